/*
 * Collects a bank card number and, when the session config asks for it, the holder's identity
 * details, then submits a signed card request. initData loads the content layout, starts the
 * timeout timer, resolves the merchant and order ids, and loads and sorts the country list from a
 * raw JSON resource; initViews then fills the order summary and identity fields from AppConfig.
 * Clicks open the country picker (request code 101) or an id-type chooser, reset the timeout and,
 * for the submit button, build a PayRequest run through runWithLoading. A payment result returned
 * by a later screen is forwarded to PayEasePay.payHandler before every screen in the flow is
 * finished.
 */
package com.welmebex.mp.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmebex.mp.lib.response.ResultCallback;
import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.lib.domain.Branch;
import com.welmebex.mp.lib.domain.Country;
import com.welmebex.mp.lib.domain.CountryList;
import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.CurrencyUtils;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.StreamUtils;
import com.welmebex.mp.lib.views.CardNoFormatWatcher;
import com.welmebex.mp.pay.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardNoInputUI extends BaseUI {
	TextWatcher cardNoWatcher;
	EditText cardNoEdit;
	EditText addressEdit;
	EditText nameEdit;
	EditText countryEdit;
	EditText idTypeEdit;
	EditText idNumberEdit;
	EditText telEdit;
	private TextView orderNumberView;
	private TextView orderNameView;
	private LinearLayout orderNameLayout;
	String countryCode;
	String idType;
	private CountryList countryList;
	private TextView orderCountView;
	private Button submitButton;
	private TextView bankListView;
	protected Button cancelButton;
	protected Button helpButton;
	protected ImageView titleImage;
	public boolean submitting = false;
	private String orderId;
	private String merchantId;
	String pendingCodeDefault = "00";
	private String cardNo;
	protected Intent resultIntent;
	/**
	 * Starts at 600; every handled click resets it to this value and posts timeoutTask again one
	 * second later.
	 */
	int timeoutCounter = 10 * 60;
	Handler timerHandler = new Handler();
	Runnable timeoutTask = new TimeoutTask(this);
	private Handler messageHandler = new MessageHandler(this);

	/**
	 * Parses a raw resource of the form
	 * {"nation":[{"country","code","branch":[{"code","province"}]}]} into a CountryList, one
	 * Country per array entry in file order.
	 */
	private CountryList loadNationList(int rawResId)
  {

    String str = StreamUtils.readAll(getApplicationContext().getResources()
        .openRawResource(rawResId));
    CountryList countryList = new CountryList();
    try {
      JSONObject nationJson = new JSONObject(str);
      JSONArray jsonArray = nationJson.getJSONArray("nation");
      for (int i = 0; i < jsonArray.length(); i++) {
        nationJson = jsonArray.getJSONObject(i);
        Country country = new Country();
        // Null or absent fields are skipped, leaving that Country field at its default.
        if (!nationJson.isNull("country"))
          country.name = nationJson.getString("country");
        if (!nationJson.isNull("code"))
          country.code = nationJson.getString("code");
        if (!nationJson.isNull("branch")) {
          JSONArray branchArray = nationJson.getJSONArray("branch");
          for (int j = 0; j < branchArray.length(); j++) {
            Branch branch = new Branch();
            JSONObject jsonObject = branchArray.getJSONObject(j);
            if (!jsonObject.isNull("code"))
              branch.code = jsonObject.getString("code");
            if (!jsonObject.isNull("province"))
              branch.province = jsonObject.getString("province");
            country.addBranch(branch);
          }
        }
        countryList.addCountry(country);
      }
    } catch (JSONException jsonException) {
      jsonException.printStackTrace();
    }
    return countryList;
  }
	/**
	 * Linear search by code; returns null when no country matches, which leaves the country field
	 * empty.
	 */
	private String getCountryName(String code) {
		List countries = countryList.countries;
		for (int i = 0; i < countries.size(); i++) {
			if (code.equals(((Country) countries.get(i)).code)) {
				return ((Country) countries.get(i)).name;
			}
		}
		return null;

	}
	@Override
	@SuppressLint("NewApi")
	protected final void initViews() {
		this.cardNoEdit = ((EditText) findViewById(R.id.etPECardNo));
		// Card no input is enabled or disabled.
		cardNo = getIntent().getExtras().getString("cardno");
		if (cardNo != null) {
			// The field shows the masked number, while the real number stays in cardNo for
			// submission; "cardchange" decides whether the user may edit it.
			this.cardNoEdit.setText(KeyUtils.getCardNoMask(cardNo));
			boolean cardChange = getIntent().getExtras().getBoolean("cardchange");
			this.cardNoEdit.setEnabled(cardChange);
			this.cardNoWatcher = new CardNoTextWatcher(this);
			this.cardNoEdit.addTextChangedListener(cardNoWatcher);
		}
		// initialize input elements.
		this.addressEdit = ((EditText) findViewById(R.id.peIdAddress));
		this.countryEdit = ((EditText) findViewById(R.id.peIdCountry));
		this.nameEdit = ((EditText) findViewById(R.id.peIdName));
		this.idNumberEdit = ((EditText) findViewById(R.id.peIdNumber));
		this.telEdit = ((EditText)findViewById(R.id.peIdTel));
		this.idTypeEdit = ((EditText) findViewById(R.id.peIdType));
		this.orderNumberView = ((TextView) findViewById(R.id.peEtOrderNumber));
		this.orderNameView = ((TextView) findViewById(R.id.peEtOrderName));
		this.orderCountView = ((TextView) findViewById(R.id.peEtOrderCount));
		this.bankListView = ((TextView) findViewById(R.id.bank_list));
		try
		{	
			if(AppConfig.sessionConfig.bankList != null && AppConfig.sessionConfig.bankList.length() > 0)
			{	
				// A non-empty bank list from the session config is shown under a fixed label;
				// otherwise the view is hidden, and any exception here is only logged.
				bankListView.setText("支持银行列表:  "+AppConfig.sessionConfig.bankList);
				try{
					String bankList = AppConfig.sessionConfig.bankList;
					String strFull = bankList.replace(",华夏银行", "");
					String strNew2 = strFull.replace(",华夏银行广州分行", "");
					String strNew3 = strNew2.replace(",广发银行股份有限公司", "");
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				bankListView.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		this.orderNameLayout = (LinearLayout) findViewById(R.id.peLyOrderName);
		LinearLayout telLayout = (LinearLayout)findViewById(R.id.peLyTel);
		LinearLayout addressLayout = (LinearLayout) findViewById(R.id.peLyAddress);
		LinearLayout nameLayout = (LinearLayout) findViewById(R.id.peLyName);
		LinearLayout numberLayout = (LinearLayout) findViewById(R.id.peLyNumber);
		LinearLayout countryLayout = (LinearLayout) findViewById(R.id.peLyCountry);
		final LinearLayout typeLayout = (LinearLayout) findViewById(R.id.peLyType);
		// Country and address rows start hidden; only the branch below may show the remaining
		// identity rows.
		countryLayout.setVisibility(View.GONE);
		addressLayout.setVisibility(View.GONE);
		this.submitButton = ((Button) findViewById(R.id.btnPESubmit));
		// Set the default value.
		String strType = "0";
		// Falls back to "0", which hides every identity row, when no session config is present.
		if(AppConfig.sessionConfig != null )
		{
			strType = AppConfig.sessionConfig.idEnabled;
		}
		
		// show or hide the identity fields according to the session config value.
		if (strType.equals("0")) {
			telLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			numberLayout.setVisibility(View.GONE);
			countryLayout.setVisibility(View.GONE);
			typeLayout.setVisibility(View.GONE);
		} else if (AppConfig.orderDetail != null) {
			addressEdit.setText(AppConfig.orderDetail.getIdaddress());
			idType = AppConfig.orderDetail.getIdtype();
			countryCode = AppConfig.orderDetail.getIdcountry();
			if (AppConfig.orderDetail != null) {
				countryEdit.setText(getCountryName(AppConfig.orderDetail.getIdcountry()));
				nameEdit.setText(AppConfig.orderDetail.getIdname());
				idNumberEdit.setText(AppConfig.orderDetail.getIdnumber());
				telEdit.setText(AppConfig.orderDetail.getOrdtel());
				String orderIdType = AppConfig.orderDetail.getIdtype();
				// Maps order id-type codes "01" to "05" onto entries 0 to 4 of KeyUtils.getIDS();
				// any other code leaves the field blank.
				if (orderIdType.equals("01"))
					idTypeEdit.setText(KeyUtils.getIDS()[0]);
				else if (orderIdType.equals("02"))
					idTypeEdit.setText(KeyUtils.getIDS()[1]);
				else if (orderIdType.equals("03"))
					idTypeEdit.setText(KeyUtils.getIDS()[2]);
				else if (orderIdType.equals("04"))
					idTypeEdit.setText(KeyUtils.getIDS()[3]);
				else if (orderIdType.equals("05"))
					idTypeEdit.setText(KeyUtils.getIDS()[4]);
			}
		}
		orderNumberView.setText(orderId);
		// Shows the amount prefixed with the currency symbol for the order's money type.
		if (AppConfig.orderDetail != null) orderCountView.setText(CurrencyUtils.getCurrencySymbol(AppConfig.orderDetail
				.getMoneytype()) + AppConfig.orderDetail.getAmount());
		try{
			// "0" hides the merchant-name row; otherwise the site name is preferred and the
			// merchant name used when it is empty, and any exception also hides the row.
			String isShowMerName = AppConfig.orderDetail.getIsshowmername();	
			if (isShowMerName.equals("0"))
			{
				orderNameLayout.setVisibility(View.GONE);
			}
			else
			{
				String sitename = AppConfig.orderDetail.getSitename();
				if(sitename != null && sitename.isEmpty() == false && sitename.length() > 0)
				{
					orderNameView.setText(sitename);
				}
				else
				{
					String merName = AppConfig.orderDetail.getMername();
					orderNameView.setText(merName);
				}
			}
		}
		catch(Exception ex)
		{
			orderNameLayout.setVisibility(View.GONE);
			ex.printStackTrace();
		}

	}

	@Override
	protected final void initData() {
		// Loads the screen layout into the base content frame first, so initViews can find its
		// fields.
		setContentView(R.layout.payease_ui_mp_cardnoinput);
		// Begins the timeout countdown one second after the screen is created.
		timerHandler.postDelayed(timeoutTask, 1000);
		// 初始化merchantId,orderId;
		if (AppConfig.orderDetail == null) {
			merchantId = AppConfig.merchantId;
			orderId = AppConfig.orderId;
		} else {
			merchantId = AppConfig.orderDetail.getMid();
			orderId = AppConfig.orderDetail.getOid();
		}
		countryList = loadNationList(R.raw.national);
		List countries = countryList.countries;
		// Sorts the list in place by comparing every pair (i, j>i) and swapping when the later
		// name should come first, so the country picker is ordered by name character by character.
		for (int i = 0; i < countries.size() - 1; i++) {
			for (int j = i + 1; j < countries.size(); j++) {
				String name1 = ((Country) countries.get(i)).name;
				String name2 = ((Country) countries.get(j)).name;
				// Starts true when name1 is no longer than name2, so a name that is a prefix of
				// the other, or equal to it, keeps its place; the first differing character then
				// decides, e.g. "ab" vs "b" starts false but 'a' < 'b' sets it true and no swap
				// happens.
				boolean changed = name1.length() <= name2.length();
				int length;
				if (name1.length() < name2.length())
					length = name1.length();
				else
					length = name2.length();
				for (int k = 0; k < length; k++) {
					char c1 = name1.charAt(k);
					char c2 = name2.charAt(k);
					if (c1 > c2) {
						changed = false;
						break;
					}
					if (c1 < c2) {
						changed = true;
						break;
					}
				}
				// changed false means name1 sorts after name2, so the two entries are exchanged.
				if (!changed) {
					Country country = (Country) countries.get(i);
					countries.set(i, countries.get(j));
					countries.set(j, country);
				}
			}
		}
	}

	@Override
	protected final void hideBackButton() {
		// The card screen never shows the header back image; leaving goes through onBackPressed
		// instead.
		this.backImage.setVisibility(View.GONE);
	}

	@Override
	protected final void bindListeners() {
		// This formatter is attached even when no card number was passed in.
		cardNoEdit.addTextChangedListener(new CardNoFormatWatcher(cardNoEdit));
		submitButton.setOnClickListener(this);
		countryEdit.setOnClickListener(this);
		idTypeEdit.setOnClickListener(this);
	}

	/**
	 * Replaces BaseUI's handling entirely, so pending tasks are not replayed on this screen.
	 */
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		if (reqCode == 101) {
			if (intent != null) {
				int i = intent.getIntExtra("position", 0);
				// The picker returns an index into the same countryList passed to it, defaulting
				// to 0 when "position" is absent.
				countryCode = ((Country) countryList.countries.get(i)).code;
				countryEdit.setText(((Country) countryList.countries.get(i)).name);
			}
		} else {
			if (intent != null) {
				// "success", "fail" and "cancel" map to message codes 2, 1 and 4; any other value
				// leaves what at 0.
				String strPayResult = intent.getExtras().getString("pay_result");
				Message message = Message.obtain();
				if(strPayResult.equalsIgnoreCase("success"))
					message.what = 2;
				else if(strPayResult.equalsIgnoreCase("fail"))
					message.what = 1;
				else if(strPayResult.equalsIgnoreCase("cancel"))
					message.what = 4;
				PayEasePay.payHandler.sendMessage(message);
				// Closes every screen of the flow once the result has been handed on.
				BaseUI.finishAll();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving; the positive button runs ExitListener, the negative one just
		// dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip_out)
				.setMessage(R.string.pay_no_complete)
				.setPositiveButton(R.string.out, new ExitListener(this))
				.setNegativeButton(R.string.continue_pay,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Close dialog and keep running.
								return;
							}
						}).create().show();
	}

	public void onClick(View view) {
		// Passes the whole country list to the picker and waits under request code 101, which
		// onActivityResult treats as a country choice.
		if (view.getId() == R.id.peIdCountry) {
			Intent intent = new Intent(this, CountrySideUI.class);
			intent.putExtra("form", countryList);
			startActivityForResult(intent, 101);
		} else if (view.getId() == R.id.peIdType)
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.selece_card_type))
					.setSingleChoiceItems(KeyUtils.getIDS(), 0,
							new IdTypeListener(this)).setCancelable(false)
					.show();
		// While timeoutCounter is negative, every click only shows the timeout message and nothing
		// is submitted.
		if (timeoutCounter < 0)Toast.makeText(getApplicationContext(), R.string.timeout, Toast.LENGTH_LONG).show();
		else {
			timeoutCounter = 10 * 60;
			timerHandler.postDelayed(timeoutTask, 1000);
		// 判断是否点的是交易提交按钮
		if (view.getId() == R.id.btnPESubmit
				&& !TextUtils.isEmpty(cardNoEdit.getText().toString().trim())) {
			// Reached only for the submit button with a non-blank card field.
			PayRequest request = new PayRequest();
			request.context = context;
			String strMid = "";
			String strOid = "";
			String cardNumber = "";
			if (AppConfig.orderDetail == null) {
				strMid = AppConfig.merchantId;
				strOid = AppConfig.orderId;
			} else {
				strMid = AppConfig.orderDetail.getMid();
				strOid = AppConfig.orderDetail.getOid();
			}

			// Strips the spaces used for display grouping before signing and sending.
			cardNumber = cardNoEdit.getText().toString().trim()
					.replaceAll(" ", "");
			// A masked number still in the field means the user kept the passed-in card, so the
			// unmasked cardNo is sent.
			if (cardNumber.contains("*")) {
				cardNumber = cardNo;
			}
			// Signs mid, oid, card number and the enctype "0" concatenated in that order, e.g.
			// "123" + "A1" + "6222" + "0" hashes "123A162220".
			String strSign = KeyUtils.getMD5Str(strMid + strOid + cardNumber + "0");
			HashMap params = new HashMap();
			params.put("v_mid", strMid);
			params.put("v_oid", strOid);
			params.put("v_cardno", cardNumber);
			params.put("v_enctype", "0");
			params.put("v_mac", strSign);
			params.put("v_version", "2.3.0");

			request.params = params;
			// The endpoint is AppConfig.baseUrl followed by AppConfig.apiPath.
			request.url = AppConfig.baseUrl.concat(AppConfig.apiPath);
			request.body = new ResultCallback();
			// Passes false, which runWithLoading stores in the base class's loading flag.
			runWithLoading(request, new PaySubmitCallback(this),false);
		}
		}
	}
}
