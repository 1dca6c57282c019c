/*
 * Shows the common header, titled by the caller's extra, after passing the stored login key to
 * BaseActivity.isLogin.
 */
package net.galvivan.shop.ui.mine;

import android.os.Bundle;

import net.galvivan.shop.BaseActivity;
import net.galvivan.shop.R;
import net.galvivan.shop.common.MyShopApplication;

/**
 * 订单列表，标题由 "title" 传入，需要登录
 */
public class OrderListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set; the key is empty when no user has logged in.
		isLogin(this, ((MyShopApplication) getApplicationContext()).getLoginKey());
		setContentView(R.layout.common_header);
		setCommonHeader(getIntent().getStringExtra("title"));
	}
}
