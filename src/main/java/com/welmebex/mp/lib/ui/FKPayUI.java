/*
 * Collects a billing address for a card payment and submits it together with the order fields
 * passed in by intent. initData parses the country list from a raw JSON resource. NationLoadThread
 * then sorts that list off the UI thread, and PayHandler sets ready and presets the country; until
 * then every click only shows "waiting". The country and province pickers are separate activities
 * whose results arrive in onActivityResult, which updates selectedPosition, countryCode and
 * provinceCode. Submit checks each field, merges the address into params through collectParams and
 * sends a PayRequest with SubmitCallback.
 */
package com.welmebex.mp.lib.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.lib.domain.Branch;
import com.welmebex.mp.lib.domain.Country;
import com.welmebex.mp.lib.domain.CountryList;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.StreamUtils;
import com.welmebex.mp.pay.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FKPayUI extends BaseUI {
	

	/**
	 * Index into nationList.countries after sorting. PayHandler shows the country at this index
	 * once sorting ends, and the province picker receives it so it can list that country's
	 * branches.
	 */
	int selectedPosition = 234;
	private EditText provinceInput;
	/**
	 * Code of the picked branch. It is cleared to "" when the country changes, which makes
	 * collectParams fall back to the typed province.
	 */
	private String provinceCode;
	private TextView provinceTextView;
	TextView countryTextView;
	private ImageView provinceImage;
	private Button submitButton;
	private EditText postInput;
	private EditText emailInput;
	private EditText cityInput;
	private EditText streetInput;
	private EditText telInput;
	/**
	 * Order fields from the intent's "map" extra; collectParams adds the billing fields to this
	 * same map.
	 */
	private HashMap<String, String> params;
	String countryCode;
	/**
	 * Set only by PayHandler after the sort; until then onClick ignores every tap except to show
	 * "waiting".
	 */
	boolean ready = false;
	Handler handler = new PayHandler(this);
	CountryList nationList;
	
	/**
	 * Reads a JSON object whose "nation" array holds objects with optional "country", "code" and
	 * "branch" keys, and each branch has optional "code" and "province" keys. Missing or null keys
	 * leave the field unset. A country with no "branch" key gets no branches, which
	 * onActivityResult treats as a free-text province.
	 */
	private CountryList loadNation(int resId) {
		String json = StreamUtils.readAll(getApplicationContext().getResources().openRawResource(resId));

		CountryList form = new CountryList();
		JSONArray nationArr;
		try {
			nationArr = new JSONObject(json).getJSONArray("nation");
			for (int i = 0; i < nationArr.length(); i++) {
				JSONObject o = nationArr.getJSONObject(i);
				Country n = new Country();
				if (!o.isNull("country")) {
					n.name = o.getString("country");
				}
				if (!o.isNull("code")) {
					n.code = o.getString("code");
				}
				if (!o.isNull("branch")) {
					JSONArray arr = o.getJSONArray("branch");
					for (int j = 0; j < arr.length(); j++) {
						Branch b = new Branch();
						JSONObject branch = arr.getJSONObject(j);
						if (!branch.isNull("code")) {
							b.code = branch.getString("code");
						}
						if (!branch.isNull("province")) {
							b.province = branch.getString("province");
						}
						n.addBranch(b);
					}
				}
				form.addCountry(n);
			}
		} catch (JSONException e) {
			// On malformed JSON the countries added so far are kept and returned, so the list can
			// be partial but is never null.
			e.printStackTrace();
		}

		return form;
	}

	/**
	 * Every billing value is read as typed, because the checks already ran in onClick. A branch
	 * code wins over the typed province, so after a branch is picked the hidden text field is
	 * ignored.
	 */
	@SuppressLint("NewApi")
	private HashMap<String, String> collectParams() {
		try {
			params.put("v_billstreet", streetInput.getText().toString());
			params.put("v_billcity", cityInput.getText().toString());
			if (provinceCode !=null && !provinceCode.isEmpty() && provinceCode.length() > 0) {
				params.put("v_billstate", provinceCode);
			} else {
				params.put("v_billstate", provinceInput.getText().toString());
			}
			params.put("v_billpost", postInput.getText().toString());
			params.put("v_billcountry", countryCode);
			params.put("v_billphone", telInput.getText().toString());
			params.put("v_billemail", emailInput.getText().toString());
		} catch (Exception e) {
			
			// Any exception is only printed, and the map is returned with whatever fields were put
			// before it.
			e.printStackTrace();
		}

		return params;
	}

	@Override
	protected final void initViews() {
		// These lookups only find the views once initData has set the fkpay_ui layout, so initData
		// must run before initViews.
		provinceInput = (EditText) findViewById(R.id.fk_province);
		provinceTextView = (TextView) findViewById(R.id.fk_province_tv);
		countryTextView = (TextView) findViewById(R.id.fk_country_tv);
		provinceImage = (ImageView) findViewById(R.id.province_img);
		submitButton = (Button) findViewById(R.id.peBtnSubmit);
		postInput = (EditText) findViewById(R.id.fk_post);
		emailInput = (EditText) findViewById(R.id.fk_email);
		cityInput = (EditText) findViewById(R.id.fk_city);
		streetInput = (EditText) findViewById(R.id.fk_street);
		telInput = (EditText) findViewById(R.id.pfk_tel);
	}

	@Override
	protected final void initData() {
		setContentView(R.layout.fkpay_ui);
		params = (HashMap<String, String>) getIntent().getSerializableExtra(
				"map");

		// Parsed synchronously so that nationList exists before the sorting thread reads it.
		nationList = loadNation(R.raw.national);

		// The thread sorts the same list in place; PayHandler then reads it by selectedPosition.
		new NationLoadThread(this).start();

	}

	@Override
	protected final void hideBackButton() {

	}

	@Override
	protected final void bindListeners() {
		provinceTextView.setOnClickListener(this);
		countryTextView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode, because both pickers are launched with
		// request 101. Result 101 returns a Branch under "province", and 102 returns an index
		// under "position".
		switch (resultCode) {
		case 101:
			Branch branch = (Branch) data.getSerializableExtra("province");
			provinceTextView.setText(branch.province);
			provinceCode = branch.code;
			break;
		case 102:
			// Defaults to 0 when the extra is absent.
			int tempPosition = data.getIntExtra("position", 0);
			// Picking a different country clears the old province from both widgets and drops its
			// code, so a branch from the previous country can't be submitted.
			if (selectedPosition != tempPosition) {
				provinceInput.setText("");
				provinceTextView.setText("");
				provinceCode = "";
			}

			selectedPosition = tempPosition;

			// Countries without branches get a free-text field; countries with branches get the
			// picker text view and its arrow image. For example, a country whose JSON lacked
			// "branch" shows provinceInput, and collectParams then sends the typed text because
			// provinceCode is "".
			if (nationList.countries.get(selectedPosition).branches == null
					|| nationList.countries.get(selectedPosition).branches
							.size() == 0) {
				provinceImage.setVisibility(View.GONE);
				provinceTextView.setVisibility(View.GONE);
				provinceInput.setVisibility(View.VISIBLE);
			} else {
				provinceImage.setVisibility(View.VISIBLE);
				provinceInput.setVisibility(View.GONE);
				provinceTextView.setVisibility(View.VISIBLE);
			}

			countryCode = nationList.countries.get(selectedPosition).code;
			countryTextView.setText(nationList.countries
					.get(selectedPosition).name);
			break;
		}

	}
    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
		if(ready){
		    int id = v.getId();
            if (id == R.id.fk_province_tv) {
                Intent intent = new Intent(this, NationSideUI.class);
                // The picker gets the whole list plus the current index so it can offer that
                // country's branches.
                intent.putExtra("form", nationList);
                intent.putExtra("position", selectedPosition);
                startActivityForResult(intent, 101);
            } else if (id == R.id.fk_country_tv) {
                Intent intent2 = new Intent(this,
                        CountrySideUI.class);
                intent2.putExtra("form", nationList);
                startActivityForResult(intent2, 101);
            } else if (id == R.id.peBtnSubmit) {
                // Fields are checked in screen order, and only the first empty one is reported.
                if((countryTextView.getText().toString()!=null)&&(countryTextView.getText().toString().length()>0)){
                        if(((provinceTextView.getText().toString()!=null) &&(provinceTextView.getText().toString().length()>0))|| ((provinceInput.getText().toString()!=null) &&(provinceInput.getText().toString().length()>0))){
                            if((cityInput.getText().toString()!=null)&&(cityInput.getText().toString().length()>0)){
                                if((streetInput.getText().toString()!=null)&&(streetInput.getText().toString().length()>0)){
                                    if((postInput.getText().toString()!=null)&&(postInput.getText().toString().length()>0)){
                                        if((telInput.getText().toString()!=null)&&(telInput.getText().toString().length()>0)){
                                            if((emailInput.getText().toString()!=null)&&(emailInput.getText().toString().length()>0)){
                                                String tempString =countryTextView.getText().toString();
                                                String regex = null;
                                                if(tempString!=null){
                                                    // The postal pattern is chosen by the displayed
                                                    // country name. In the United States "12345" or
                                                    // "12345-6789" passes, and in Canada "K1A 0B1"
                                                    // passes (upper case, one space). Elsewhere 1 to 10
                                                    // letters or digits pass, so "AB 12" fails there
                                                    // because of the space.
                                                    if(tempString.equals("United States of America")){
                                                        regex ="^((\\d{5}-\\d{4})|(\\d{5}))$";
                                                    }else if(tempString.equals("Canada")){
                                                        regex = "^[A-Z]\\d[A-Z]\\s\\d[A-Z]\\d$";
                                                    }else{
                                                        regex = "^[a-zA-Z0-9]{1,10}$";
                                                    }												
                                                }
                                                String postText = postInput.getText().toString();
                                                String emailText = emailInput.getText().toString();
                                                
                                                Boolean postIsRight = Pattern.matches(regex, postText);
                                                Boolean emailIsRight = Pattern.matches("^[A-Za-z0-9._%-]+@[A-Za-z0-9.-]+\\.[a-zA-Z]{2,4}$", emailText);
                                                
                                                if(postIsRight && emailIsRight){
                                                    PayRequest req = new PayRequest();
                                                    
                                                    req.context = context;
                                                    // collectParams is called only after all checks
                                                    // pass, so params gains billing fields only on a
                                                    // valid submit.
                                                    req.params = collectParams();
                                                    // The request address is baseUrl followed by
                                                    // payPath.
                                                    req.url = AppConfig.baseUrl
                                                            .concat(AppConfig.payPath);
                                                    req.body = new PayRequestBody();
                                                    
                                                    runWithLoading(req, new SubmitCallback(this), false);
                                                }else{
                                                    Toast.makeText(this, "please input the right message", Toast.LENGTH_SHORT).show();
                                                }
                                                
                                            }else{
                                                Toast.makeText(this, "Email should not be empty", Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            Toast.makeText(this, "Telephone should not be empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        Toast.makeText(this, "Post should not be empty", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(this, "Street should not be empty", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(this, "City should not be empty", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(this, "Province should not be empty", Toast.LENGTH_SHORT).show();
                        }
                    
                }else{
                    Toast.makeText(this, "Country should not be empty", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
		// Shown until the background sort finishes and PayHandler sets ready.
		Toast.makeText(this, "waiting", Toast.LENGTH_SHORT).show();
	}
    }
}
