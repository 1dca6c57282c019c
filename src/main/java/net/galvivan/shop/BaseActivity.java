/*
 * Base for activities that share a header with a back button and title, and a check that sends
 * users without a key to LoginActivity.
 */
package net.galvivan.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.galvivan.shop.ui.mine.LoginActivity;

public class BaseActivity extends Activity {

	protected ImageView ivBack;
	protected TextView tvCommonTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Call after setContentView with a layout holding ivBack and tvCommonTitle, since both are
	 * looked up by id here; the back icon finishes this activity.
	 */
	protected void setCommonHeader(String title) {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCommonTitle = (TextView) findViewById(R.id.tvCommonTitle);
		tvCommonTitle.setText(title);
	}
	
	protected Boolean isLogin(Context context,String key){
		Boolean isLogin = true;
		// A null key and an empty key both count as logged out: the login screen opens and false
		// is returned.
		if (key == null || key.equals("")) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			isLogin = false;
		}
		return isLogin;
	};
	
}
