/*
 * Checks the shop's screens and HTTP helpers against ShopApi, which each test starts with the
 * bundled JSON data before any screen is built. Screens load over the network on other threads, so
 * tests wait with Wait.until while the main looper runs before they read adapters and views. The
 * tests cover flash-sale slots and their goods, empty and failed flash-sale loads, review tabs
 * with paging and pull-to-refresh, the common header with its login redirect, JsonUtil's parsing
 * rules, and a request that cannot connect.
 */
package net.galvivan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.galvivan.shop.common.JsonUtil;
import net.galvivan.shop.custom.XListView;
import net.galvivan.shop.http.RemoteDataHandler;
import net.galvivan.shop.http.ResponseData;
import net.galvivan.shop.ui.home.SearchActivity;
import net.galvivan.shop.ui.mine.LoginActivity;
import net.galvivan.shop.ui.mine.OrderListActivity;
import net.galvivan.shop.ui.type.GoodsListfkqgActivity;
import net.galvivan.shop.ui.type.PinJiaDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

	@Before
	public void startShop() throws Exception {
		ShopApi.start("stubs/shop-data.json");
	}

	private static ListView goodsList(Activity activity) {
		return (ListView) activity.findViewById(R.id.goodsList);
	}

	/**
	 * Formats a row as its name and price, the form that the assertions compare.
	 */
	private static String row(ListView list, int position) {
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(position);
		return row.get("goods_name") + " " + row.get("goods_price");
	}

	@Test
	public void flashSaleShowsSlotsByHourAndTheCheckedSlotsGoods() throws Exception {
		final GoodsListfkqgActivity activity = Robolectric.buildActivity(GoodsListfkqgActivity.class).setup().get();
		final RadioGroup slots = (RadioGroup) activity.findViewById(R.id.main_tab_group);
		// Checks that the list exists before reading its adapter, since the view may not be in the
		// layout yet.
		Wait.until(() -> goodsList(activity) != null && goodsList(activity).getAdapter().getCount() == 3);
		assertEquals(2, slots.getChildCount());
		SimpleDateFormat hour = new SimpleDateFormat("HH");
		// Formats the same instant in the default time zone, so the slot label matches wherever
		// the test runs.
		assertEquals(hour.format(new Date(1765872000000L)) + "点", ((RadioButton) slots.getChildAt(0)).getText());
		assertEquals("保温杯 ￥39.00", row(goodsList(activity), 0));

		RadioButton second = (RadioButton) slots.getChildAt(1);
		second.performClick();
		Wait.until(() -> goodsList(activity).getAdapter().getCount() == 1);
		assertEquals("电饭煲 ￥199.00", row(goodsList(activity), 0));
		// The checked slot turns red and the other slot black.
		assertEquals(Color.RED, second.getCurrentTextColor());
		assertEquals(Color.BLACK, ((RadioButton) slots.getChildAt(0)).getCurrentTextColor());

		activity.findViewById(R.id.search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.imageBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flashSaleWithoutSlotsOrWithAFailedLoadSaysSo() throws Exception {
		File data = File.createTempFile("shop", ".json");
		// Goods without start_time give no slots, so the screen reports no results; a start_time
		// that is not a timestamp then makes the load fail with load_error.
		Files.write(data.toPath(), "{\"goods\":[{\"goods_id\":\"1\",\"goods_name\":\"a\"}]}".getBytes());
		ShopApi.start(data.getPath());
		Robolectric.buildActivity(GoodsListfkqgActivity.class).setup();
		Wait.until(() -> "没有查询结果".equals(ShadowToast.getTextOfLatestToast()));

		Files.write(data.toPath(), "{\"goods\":[{\"start_time\":\"soon\"}]}".getBytes());
		ShopApi.start(data.getPath());
		final Activity activity = Robolectric.buildActivity(GoodsListfkqgActivity.class).setup().get();
		Wait.until(() -> activity.getString(R.string.load_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reviewsShowTheCountsAndEachTabsList() throws Exception {
		Intent intent = new Intent().putExtra("good_id", "101");
		// After recreation, container must still hold a single child rather than gaining another.
		ActivityController<PinJiaDetailActivity> turned = Robolectric.buildActivity(PinJiaDetailActivity.class, intent).setup();
		turned.recreate();
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.container)).getChildCount());
		final Activity activity = Robolectric.buildActivity(PinJiaDetailActivity.class, intent).setup().get();
		final TextView good = (TextView) activity.findViewById(R.id.goodComments);
		Wait.until(() -> good.getText().toString().equals("好评12"));
		assertEquals("中评1", ((TextView) activity.findViewById(R.id.normalComments)).getText().toString());
		assertEquals("差评1", ((TextView) activity.findViewById(R.id.badComments)).getText().toString());
		// The adapter has two rows beyond the comments, the last being the load-more footer, so 10
		// comments count as 12.
		Wait.until(() -> comments(activity).getCount() == 10 + 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the looper runs, the first row, which holds no comment, is laid out with no
		// height.
		assertEquals(0, comments(activity).getView(0, null, null).getHeight());

		((RadioButton) activity.findViewById(R.id.badComments)).performClick();
		Wait.until(() -> comments(activity).getCount() == 1 + 2);
		TextView name = (TextView) comments(activity).getView(1, null, null).findViewById(R.id.tv_username1);
		assertEquals("小郑的评论", name.getText().toString());
	}

	private static ListAdapter comments(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listViewID);
		// Returns an empty adapter while the list or its adapter is missing, so wait conditions
		// can call getCount without a null check.
		return list == null || list.getAdapter() == null ? new android.widget.ArrayAdapter<String>(activity, 0) : list.getAdapter();
	}

	@Test
	public void reviewListPullsToRefreshAndLoadsMoreUntilTheLastPage() throws Exception {
		final Activity activity = Robolectric.buildActivity(PinJiaDetailActivity.class, new Intent().putExtra("good_id", "101")).setup().get();
		Wait.until(() -> comments(activity).getCount() == 12);
		XListView list = (XListView) activity.findViewById(R.id.listViewID);
		ListAdapter adapter = list.getAdapter();
		// The last adapter row is the load-more footer; clicking it asks for the next page.
		TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, list);
		TextView row = (TextView) adapter.getView(1, null, list).findViewById(R.id.content);
		assertEquals("第1条好评", row.getText().toString());

		SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
		// With an empty trust store every HTTPS handshake fails its certificate check, so the next
		// page request fails and the screen shows 网络异常. The finally block puts the default factory
		// back so later requests succeed.
		KeyStore none = KeyStore.getInstance("PKCS12");
		none.load(null, null);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(none);
		SSLContext untrusted = SSLContext.getInstance("TLS");
		untrusted.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(untrusted.getSocketFactory()); // the shop can't be reached
		try {
			footer.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Wait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(tls);
		}
		// After a failure the footer still offers to load more, and the next click adds two
		// comments.
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Wait.until(() -> comments(activity).getCount() == 14);
		// A click past the last page shows the no-more toast and hides the footer.
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(android.view.View.GONE, footer.getVisibility());

		// A drag down from y 10 to 400 triggers pull-to-refresh, which reloads the first page and
		// shows the footer again.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Wait.until(() -> comments(activity).getCount() == 12);
		assertEquals(android.view.View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void baseHeaderShowsTheTitleAndAnEmptyKeyOpensLogin() {
		Intent intent = new Intent().putExtra("title", "全部订单");
		Activity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
		assertEquals("全部订单", ((TextView) activity.findViewById(R.id.tvCommonTitle)).getText().toString());
		// With no login key, the screen opens LoginActivity as soon as it starts.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ivBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void jsonUtilKeepsNestedJsonAsTextAndIgnoresNonObjects() {
		// Numbers become strings and nested values stay as JSON text; an array or null gives an
		// empty map, and text that is not a JSON array gives an empty list.
		Map<String, String> map = JsonUtil.parseJsonStr("{\"code\":200,\"datas\":{\"a\":[1]}}");
		assertEquals("200", map.get("code"));
		assertEquals("{\"a\":[1]}", map.get("datas"));
		assertTrue(JsonUtil.parseJsonStr("[1]").isEmpty());
		assertTrue(JsonUtil.parseJsonStr(null).isEmpty());
		assertEquals("x", JsonUtil.parseJsonStrToListmap("[{\"n\":\"x\"},{}]").get(0).get("n"));
		assertTrue(JsonUtil.parseJsonStrToListmap("oops").isEmpty());
	}

	@Test
	public void aRequestThatCannotBeMadeAnswersAFailureCode() throws Exception {
		final ResponseData[] answer = new ResponseData[1];
		// The host cannot be reached, yet the callback still fires, with a code other than 200.
		RemoteDataHandler.asyncDataStringGet("http://shop.example:9/mobile/index.php", data -> answer[0] = data);
		Wait.until(() -> answer[0] != null);
		assertTrue(answer[0].getCode() != 200);
	}
}
