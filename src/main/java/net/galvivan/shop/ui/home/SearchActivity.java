/*
 * Shows the shared header layout with the search title and nothing else.
 */
package net.galvivan.shop.ui.home;

import android.os.Bundle;

import net.galvivan.shop.BaseActivity;
import net.galvivan.shop.R;

public class SearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_header);
		setCommonHeader("搜索");
	}
}
