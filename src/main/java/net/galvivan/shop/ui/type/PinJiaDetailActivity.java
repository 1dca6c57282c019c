/*
 * Shows a product's reviews in three tabs (good, normal, bad) and labels each tab with its count
 * from the server. onCreate calls initView first, then queryComment. initView reads the goods id
 * before showDefaultTab, so the first fragment's arguments carry it. Each tab switch builds a
 * fresh fragment that replaces the current one, passing the goods id under "key". queryComment
 * runs independently and only updates the tab labels.
 */
package net.galvivan.shop.ui.type;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import net.galvivan.shop.http.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import net.galvivan.shop.R;
import net.galvivan.shop.common.JsonUtil;
import net.galvivan.shop.common.MyShopApplication;
import net.galvivan.shop.ui.type.fragment.BadCommentFragment;
import net.galvivan.shop.ui.type.fragment.GoodCommentFragment;
import net.galvivan.shop.ui.type.fragment.NormalCommentFragment;

public class PinJiaDetailActivity extends FragmentActivity {
	private RadioGroup group;
	private RadioButton goodComments;
	private RadioButton normalComments;
	private RadioButton badComments;

	private String goodComment;
	private String normalComment;
	private String badComment;

	private String goodId;
	FragmentManager fragmentManager;
	FragmentTransaction transaction;
	/**
	 * Holds whichever comment fragment was last created. Replacing it drops the previous one, so
	 * no tab keeps its state across switches.
	 */
	private Fragment mCurrentContainerFragment;
	private MyShopApplication myApplication;
	private Bundle bundle;
	/**
	 * Created in initView before queryComment adds to it, and stopped in onDestroy.
	 */
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_jia_detail);
		initView();
		queryComment();
	}

	private void initView() {
		goodId = getIntent().getStringExtra("good_id");
		// The queue must exist before onCreate calls queryComment, which relies on initView
		// running first.
		requestQueue = Volley.newRequestQueue(this);
		myApplication = (MyShopApplication) getApplicationContext();

		goodComments = (RadioButton) findViewById(R.id.goodComments);
		normalComments = (RadioButton) findViewById(R.id.normalComments);
		badComments = (RadioButton) findViewById(R.id.badComments);

		ImageView imageBack = (ImageView) findViewById(R.id.imageBack);

		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs before the group listener is registered, so showing the default tab cannot fire the
		// listener.
		showDefaultTab();

		group = (RadioGroup) findViewById(R.id.rg);
		// 添加选择监听
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// All three cases follow the same steps and differ only in the fragment class.
				case R.id.goodComments:
					fragmentManager = getSupportFragmentManager();
					transaction = fragmentManager.beginTransaction();
					mCurrentContainerFragment = new GoodCommentFragment();
					transaction.replace(R.id.container, mCurrentContainerFragment);
					bundle = new Bundle();
					bundle.putString("key", goodId);
					// The arguments are set after replace but before commit. The fragment is not
					// attached until the transaction runs, so it still sees the goods id.
					mCurrentContainerFragment.setArguments(bundle);
					transaction.commit();
					break;

				case R.id.normalComments:
					fragmentManager = getSupportFragmentManager();
					transaction = fragmentManager.beginTransaction();
					mCurrentContainerFragment = new NormalCommentFragment();
					transaction.replace(R.id.container, mCurrentContainerFragment);
					bundle = new Bundle();
					bundle.putString("key", goodId);
					mCurrentContainerFragment.setArguments(bundle);
					transaction.commit();
					break;

				case R.id.badComments:
					fragmentManager = getSupportFragmentManager();
					transaction = fragmentManager.beginTransaction();
					mCurrentContainerFragment = new BadCommentFragment();
					transaction.replace(R.id.container, mCurrentContainerFragment);
					bundle = new Bundle();
					bundle.putString("key", goodId);
					mCurrentContainerFragment.setArguments(bundle);
					transaction.commit();
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * 显示默认的好评选项卡
	 */
	public void showDefaultTab() {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		mCurrentContainerFragment = new GoodCommentFragment();
		transaction.replace(R.id.container, mCurrentContainerFragment);
		// 传值
		bundle = new Bundle();
		bundle.putString("key", goodId);
		mCurrentContainerFragment.setArguments(bundle);
		transaction.commit();
	}

	/**
	 * 查询评价信息
	 */
	private void queryComment() {
		// The goods id goes in the query string, while the login key is sent as the "key" request
		// parameter. That differs from the fragments' "key" argument, which holds the goods id.
		String url = "https://shop.example/mobile/index.php?act=goods&op=comment_buy&goods_id=" + goodId;
		// 参数
		Map<String, String> parmes = new HashMap<String, String>();
		parmes.put("key", myApplication.getLoginKey());
		StringRequest stringRequest = new StringRequest(url, parmes, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				Log.e("=====评论======", s);
				Map<String, String> map = JsonUtil.parseJsonStr(s);
				// The response code is compared as the string "200", and then "datas" is parsed
				// again as a nested JSON map of counts.
				if ("200".equals(map.get("code"))) {
					Map<String, String> map2 = JsonUtil.parseJsonStr(map.get("datas"));
					goodComment = map2.get("good");
					normalComment = map2.get("normal");
					badComment = map2.get("bad");
					// Each count is appended to the label, so good "12" gives "好评12". A missing
					// count comes out as the text "null", because string concatenation turns null
					// into "null".
					goodComments.setText("好评" + goodComment);
					normalComments.setText("中评" + normalComment);
					badComments.setText("差评" + badComment);

				} else {
					Toast.makeText(PinJiaDetailActivity.this, "获取评价记录失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("volleyError", "volleyError：ccccccc" + volleyError.getMessage());
				// Uses the application context for the toast, so the message does not depend on
				// this activity still being shown.
				Toast.makeText(getApplication(), "网络异常", Toast.LENGTH_LONG).show();
			}
		});

		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so no further responses are delivered once the activity is destroyed.
		requestQueue.stop();
	}
}
