/*
 * Shows the shared header layout with the login title and nothing else.
 */
package net.galvivan.shop.ui.mine;

import android.os.Bundle;

import net.galvivan.shop.BaseActivity;
import net.galvivan.shop.R;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_header);
		setCommonHeader("登录");
	}
}
