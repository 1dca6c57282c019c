/*
 * Shows a goods list for one of several time slots, with the slots fetched from the server and
 * built as radio tabs at run time. onCreate copies the search filters from the Intent into fields,
 * and initViews wires the back and search buttons and starts loadingGoodsListData. The load
 * callback adds one RadioButton per time slot and then calls showGoodsList with an empty slot.
 * Checking a tab recolours the tabs and calls showGoodsList with that slot. showGoodsList keeps a
 * single GoodsListFragmentFkqg and pushes the current filters into it.
 */
package net.galvivan.shop.ui.type;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.galvivan.shop.R;
import net.galvivan.shop.bean.GoodsList;
import net.galvivan.shop.http.RemoteDataHandler;
import net.galvivan.shop.http.RemoteDataHandler.Callback;
import net.galvivan.shop.http.ResponseData;
import net.galvivan.shop.ui.home.SearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListfkqgActivity extends FragmentActivity implements OnClickListener,OnCheckedChangeListener {

	
	private RadioGroup main_tab_group;
	private RadioButton radiobuttonall;
	/**
	 * Time-slot entries from the last successful load. Each entry's start_time doubles as the id
	 * of its tab button, so onCheckedChanged can find the buttons again.
	 */
	private ArrayList<GoodsList> list;

	/**
	 * GoodsListFragment fragment
	 */
	private GoodsListFragmentFkqg goodsListFragment;
    
	private String gc_id;
	private String gc_name;
	private String barcode;
	private String keyword;
	private String b_id;
	private String anniu_new;
	
	private FragmentManager fragmentManager;

	/**
	 * 商品排序
	 */
	private String order;

	/**
	 * Never read or changed in the code shown.
	 */
	private boolean orderFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_fkqg);
		fragmentManager = getSupportFragmentManager();
		gc_id = getIntent().getStringExtra("gc_id");
		gc_name = getIntent().getStringExtra("gc_name");
		barcode = getIntent().getStringExtra("barcode");
		keyword = getIntent().getStringExtra("keyword");
		b_id = getIntent().getStringExtra("b_id");
		anniu_new = getIntent().getStringExtra("anniu_new");
		initViews();
	}
	/**
	 * With only one fragment, this hides it before it is shown again. On the first call the field
	 * is still null and nothing happens.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (goodsListFragment != null) {
			transaction.hide(goodsListFragment);
		}
	}

	/**
	 * astart_time is the chosen slot's start_time as a string, or "" for the first display after
	 * loading. The fragment's fields are public and are written directly, so they must be set
	 * before it loads.
	 */
	public void showGoodsList(String astart_time) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		if (goodsListFragment == null) {
			goodsListFragment = new GoodsListFragmentFkqg();
			// 若fragment为空的默认显示所有商品
			goodsListFragment.gc_id = gc_id;
			goodsListFragment.gc_name = gc_name;
			goodsListFragment.keyword = keyword;
			goodsListFragment.b_id = b_id;
			goodsListFragment.anniu_new = anniu_new;
			goodsListFragment.astart_time = astart_time;
			Log.e("alltimes", astart_time+ "66666666");
			// Resets paging so a new slot starts at its first page rather than where the previous
			// one stopped.
			goodsListFragment.pageno = 1;
			goodsListFragment.order = order;

			// 我们的条形码设置
			goodsListFragment.barcode = barcode;
			// A newly added fragment is not told to load here. Only the existing-fragment branch
			// below calls loadingGoodsListData, after its fields have been overwritten.
			transaction.add(R.id.content, goodsListFragment);
			
			
		} else {

			// Fragment存在，那么我们就不要重复创建，就显示出来就可以了
			transaction.show(goodsListFragment);
			goodsListFragment.gc_id = gc_id;
			goodsListFragment.gc_name = gc_name;
			goodsListFragment.keyword = keyword;
			goodsListFragment.b_id = b_id;
			goodsListFragment.anniu_new = anniu_new;
			goodsListFragment.astart_time = astart_time;
			Log.e("alltimes", astart_time+ "66666666");
			goodsListFragment.pageno = 1;
			goodsListFragment.order = order;
			goodsListFragment.barcode = barcode;
			// 重新加载查询
			goodsListFragment.loadingGoodsListData();
		}
		// This runs from the network callback, possibly after the activity state is saved, so a
		// plain commit could throw. This variant commits anyway and accepts that the change may be
		// lost on restore.
		transaction.commitAllowingStateLoss();
	}
	private void initViews() {
		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
		
		TextView textGoodsTabTitleName = (TextView) findViewById(R.id.textGoodsTabTitleName);
		ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
		ImageView search = (ImageView) findViewById(R.id.search);

		textGoodsTabTitleName.setText((gc_name == null) ? "" : gc_name);
		imageBack.setOnClickListener(this);
		search.setOnClickListener(this);
		main_tab_group.setOnCheckedChangeListener(this);
		// Tabs cannot be built until this request returns, so the layout starts with no time-slot
		// buttons.
		loadingGoodsListData();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Resets every slot button to black before the checked one turns red. This needs list to
		// be filled already, which holds once the load has created the buttons that can fire this.
		for(int i = 0; i < list.size(); i++){
			radiobuttonall = (RadioButton) findViewById(Integer.valueOf(list.get(i).getStart_time()));
			radiobuttonall.setTextColor(Color.BLACK);
		}
		// The checked id is the slot's start_time, because the buttons were given that id, so it
		// is passed on as the slot filter.
		String checkid = String.valueOf(checkedId);
		radiobuttonall = (RadioButton) findViewById(checkedId);
		radiobuttonall.setTextColor(Color.RED);
		showGoodsList(checkid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBack:
			finish();
			break;
		case R.id.search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	public void loadingGoodsListData() {
		String url = "http://shop.example/mobile/index.php?act=goods&op=goods_list&is_app=1&curpage=1&page=10&key=4&anniu_new=1";
		RemoteDataHandler.asyncDataStringGet(url, new Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						SimpleDateFormat sdr = new SimpleDateFormat("HH");	
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
						WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
						Display display=manager.getDefaultDisplay();
						int width=display.getWidth();
						
						JSONObject jsonObject = new JSONObject(json);
						String alltimes = jsonObject.getString("alltimes");
						RadioButton radiobutton;
						// Treats an empty string, "array" or "[]" as no slots and shows the
						// no-results toast instead of building tabs.
						if (!"".equals(alltimes) && !alltimes.equals("array") && alltimes != null && !alltimes.equals("[]")) {
							list = GoodsList.newInstanceList(alltimes);
							for(int i = 0; i < list.size(); i++){
								 radiobutton = new RadioButton(GoodsListfkqgActivity.this);  
								 // The view id is the start_time parsed as an int, so start_time
								 // must be a decimal that fits in an int.
								 radiobutton.setId(Integer.valueOf(list.get(i).getStart_time()));
								 // start_time is in seconds and Date needs milliseconds: 3600
								 // becomes 3,600,000. The label then shows only the hour, through
								 // the "HH" format.
								 Date date = new Date(Long.valueOf(list.get(i).getStart_time()).longValue()*1000);				   
								 String date1 = sdr.format(date);		
								 radiobutton.setText(date1+"点");  
								 // Splits the screen width evenly among the tabs. A 1080-pixel
								 // screen with 4 slots gives each button 270 pixels, with integer
								 // division dropping any remainder.
								 radiobutton.setWidth(width / list.size());  
								 radiobutton.setHeight(173);  
								 radiobutton.setTextSize(15);  
								 radiobutton.setTextColor(Color.BLACK);  
								 radiobutton.setGravity(Gravity.CENTER);  
								 // A transparent drawable hides the radio circle, so only the text
								 // acts as the tab.
								 radiobutton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));  
								 main_tab_group.addView(radiobutton); 
							}
							// The first display is unfiltered by time, and no tab is checked yet.
							showGoodsList("");
						} else {
							Toast.makeText(GoodsListfkqgActivity.this, "没有查询结果", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GoodsListfkqgActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(GoodsListfkqgActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
