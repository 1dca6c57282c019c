/*
 * Shows goods as name and price rows in a two-line list. The host sets the public filter fields
 * and pageno, then calls loadingGoodsListData. That method builds the query URL and fetches on a
 * background thread, and back on the main thread it replaces the rows and refreshes the adapter.
 */
package net.galvivan.shop.ui.type;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galvivan.shop.R;
import net.galvivan.shop.bean.GoodsList;
import net.galvivan.shop.http.RemoteDataHandler;
import net.galvivan.shop.http.RemoteDataHandler.Callback;
import net.galvivan.shop.http.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疯狂抢购商品列表
 */
public class GoodsListFragmentFkqg extends Fragment {
	public String gc_id;
	public String gc_name;
	public String keyword;
	public String b_id;
	public String anniu_new;
	public String astart_time;
	/**
	 * 1-based page, sent as curpage; each request asks for 10 rows, which replace the shown list
	 * rather than being appended.
	 */
	public int pageno = 1;
	public String order;
	public String barcode;

	private ListView goodsListView;
	/**
	 * Backing list shared with the adapter, so it is changed in place and the adapter is then
	 * notified.
	 */
	private List<Map<String, String>> goodsData = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		goodsListView = (ListView) inflater.inflate(R.layout.goods_list_fkqg, container, false);
		adapter = new SimpleAdapter(getActivity(), goodsData, android.R.layout.simple_list_item_2,
				new String[] { GoodsList.Attr.GOODS_NAME, GoodsList.Attr.GOODS_PRICE },
				new int[] { android.R.id.text1, android.R.id.text2 });
		goodsListView.setAdapter(adapter);
		loadingGoodsListData();
		return goodsListView;
	}

	private static String param(String name, String value) {
		// Skips null or empty filters, e.g. pageno 2 with only gc_id 5 set gives
		// curpage=2&page=10&gc_id=5.
		return value == null || value.equals("") ? "" : "&" + name + "=" + value;
	}

	/**
	 * 按当前条件加载商品
	 */
	public void loadingGoodsListData() {
		// The order field goes out as the key parameter and astart_time as start_time.
		String url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&curpage=" + pageno + "&page=10"
				+ param("gc_id", gc_id) + param("keyword", keyword) + param("b_id", b_id) + param("anniu_new", anniu_new)
				+ param("start_time", astart_time) + param("key", order) + param("barcode", barcode);
		RemoteDataHandler.asyncDataStringGet(url, new Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// The fragment may have been detached before the answer arrives, and then the
				// result is dropped.
				if (getActivity() == null) {
					return;
				}
				// After a failed request the previous rows stay on screen.
				if (data.getCode() != 200) {
					Toast.makeText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
					return;
				}
				// Cleared before parsing, so a bad goods_list leaves an empty list rather than
				// stale rows.
				goodsData.clear();
				try {
					for (GoodsList goods : GoodsList.newInstanceList(new JSONObject(data.getJson()).getString("goods_list"))) {
						Map<String, String> row = new HashMap<String, String>();
						row.put(GoodsList.Attr.GOODS_NAME, goods.getGoods_name());
						row.put(GoodsList.Attr.GOODS_PRICE, "￥" + goods.getGoods_price());
						goodsData.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
