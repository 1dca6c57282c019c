/*
 * Lists the country names from the "form" extra and returns the tapped row. initData loads the
 * list, initViews fills the ListView through names(), and the click handler calls pick and then
 * finish. NationSideUI overrides names and pick to reuse the same flow for provinces.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welmebex.mp.lib.domain.Country;
import com.welmebex.mp.lib.domain.CountryList;
import com.welmebex.mp.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家：返回 resultCode 102 和 "position"
 */
public class CountrySideUI extends BaseUI {
	protected CountryList form;
	private ListView listView;

	/**
	 * Built in form.countries order, so a row's position equals the country's index in that list.
	 */
	protected List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Country country : form.countries) {
			names.add(country.name);
		}
		return names;
	}

	protected void pick(int position) {
		setResult(102, new Intent().putExtra("position", position));
	}

	@Override
	protected void initData() {
		setContentView(R.layout.payease_ui_mp_list);
		// form must be set here, before initViews calls names(); a missing extra leaves it null.
		form = (CountryList) getIntent().getSerializableExtra("form");
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.side_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names()));
	}

	@Override
	protected void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// pick sets the result before finish, so the caller receives it when this screen
				// closes.
				pick(position);
				finish();
			}
		});
	}

	@Override
	protected void hideBackButton() {
	}

	@Override
	public void onClick(View v) {
	}
}
