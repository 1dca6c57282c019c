/*
 * Checks how bean factories parse JSON text. Object factories turn numbers into strings and fill
 * missing keys with empty strings; they return null for an empty object or for text that is not
 * JSON. List factories read elements in order, stop at the first element that is not an object and
 * keep those before it, and return an empty list for invalid JSON. A nested array is kept in a
 * form that the next list factory can parse again.
 */
package net.galvivan.shop.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

	@Test
	public void objectBeansNeedAnObjectWithKeysAndFillMissingOnesWithEmpty() {
		PjInfo pj = PjInfo.newInstanceList("{\"store_desccredit\":\"4.8\",\"store_servicecredit\":5}");
		assertEquals("4.8", pj.getStore_desccredit());
		assertEquals("5", pj.getStore_servicecredit());
		assertEquals("", pj.getStore_deliverycredit());
		assertNull(PjInfo.newInstanceList("{}"));
		assertNull(PjInfo.newInstanceList("not json"));

		PlInfos pl = PlInfos.newInstanceList("{\"text\":\"描述\",\"percent\":\"90%\"}");
		assertEquals("描述", pl.getText());
		assertEquals("90%", pl.getPercent());
		assertEquals("", pl.getCredit());
		assertNull(PlInfos.newInstanceList("{}"));
		assertNull(PlInfos.newInstanceList("["));
	}

	@Test
	public void listBeansStopAtTheFirstNonObjectAndKeepWhatCameBefore() {
		ArrayList<SearchList> search = SearchList.newInstanceList("[{\"name\":\"a\",\"value\":\"1\"},{\"name\":\"b\"},7,{\"name\":\"c\"}]");
		assertEquals(2, search.size());
		assertEquals("1", search.get(0).getValue());
		assertEquals("", search.get(1).getValue());
		assertTrue(SearchList.newInstanceList("{oops").isEmpty());

		ArrayList<PpList> pp = PpList.newInstanceList("[{\"ppid\":\"9\",\"goods_list\":[{\"goods_id\":\"1\"}]},\"x\"]");
		assertEquals(1, pp.size());
		assertEquals("9", pp.get(0).getPpid());
		ArrayList<PpListList> goods = PpListList.newInstanceList(pp.get(0).getGoods_list());
		assertEquals("1", goods.get(0).getGoods_id());
		assertEquals("", goods.get(0).getGoods_pic());
		assertTrue(PpListList.newInstanceList("[]").isEmpty());
	}
}
