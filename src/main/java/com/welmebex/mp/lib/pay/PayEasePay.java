/*
 * Starts a payment from a host app: a createOrder overload turns order data into a parameter map,
 * and submitOrder stores card and device details on the instance and hands the map to a background
 * PayRequestTask. startPay is the other entry point: it checks the network and then runs
 * PayStatusTask, which queries the order status. toNext later opens the card-number or pay-way
 * screen chosen by payMode. Much of the state is global: the constructor and startPay write
 * AppConfig fields and the static payHandler, so the latest instance's values apply to every
 * instance.
 */
package com.welmebex.mp.lib.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welmebex.mp.lib.domain.FsMessage;
import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.ui.CardNoInputUI;
import com.welmebex.mp.lib.ui.PayWayCheckUI;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.NetworkUtils;
import com.welmebex.mp.lib.utils.SignUtils;
import com.welmebex.mp.lib.utils.ViewUtils;
import com.welmebex.mp.pay.R;

import java.io.InputStream;
import java.util.HashMap;

public class PayEasePay {
	private static final String TAG = PayEasePay.class.getName();

	Context context;

	String md5Key;

	private String cardNo = null;

	private boolean cardChange = false;

	private String androidId;

	private String merchantUser;

	OrderDetail orderDetail;

	String ymd;

	String merUrl;

	String moneyType;

	String pin;

	String bankFlag;

	String password;

	String phone;

	String idCard;

	String certType;

	String vipFlag;

	String address;

	String location;

	String macAddress;

	String signedData;

	String deviceId;

	/**
	 * Static, so each new PayEasePay replaces the handler for all instances.
	 */
	public static Handler payHandler;

	FsMessage fsMessage;

	int payMode = 1;

	protected static void reset() {

	}

	/**
	 * 
	 * @param mContext
	 *            context
	 * @param pHandler
	 *            常量Handler
	 * @param merURL
	 *            商家服务器查询地址
	 * @param md5Key
	 * @param payMode
	 *            支付方式（1、2、3，其他值按1处理）
	 */
	public PayEasePay(Context mContext, Handler pHandler, String md5Key,
			String merURL, int payMode) {
		this.context = mContext;
		payHandler = pHandler;
		AppConfig.merUrl = merURL;
		this.md5Key = md5Key;
		// Only 1, 2 and 3 are kept; for example 0 or 4 becomes 1, while 2 stays 2.
		if(payMode > 3 || payMode <= 0){
			payMode = 1;
		}
		this.payMode = payMode;
	}

	/**
	 * 
	 * @param merchantId
	 *            商家id
	 * @param orderId
	 *            订单号
	 * @param goodsPrice
	 *            商品价格
	 * @param goodsUrl
	 *            商品地址
	 * @param goods
	 *            商品名
	 * @param goodsType
	 *            商品类型
	 * @param goodsNum
	 *            订购商品数
	 * @param goodPrice
	 *            一件商品的价格
	 * @param cardNo
	 *            卡号
	 * @param selfAccount
	 *            是否保存卡
	 * @param orderTitle
	 *            订单附注
	 */
	public void createOrder(String merchantId, String orderId,
			String goodsPrice, String goodsUrl, String goods, String goodsType,
			String goodsNum, String goodPrice, String cardNo,
			boolean selfAccount, String orderTitle) {

		// goods and goodsType are accepted but never put in the map, and this overload sends no
		// v_pmode or v_merdata keys.
		HashMap params = new HashMap();

		params.put("v_mid", merchantId);

		params.put("v_oid", orderId);

		params.put("v_amount", goodsPrice);

		params.put("v_userref", goodsUrl);

		params.put("v_itemquantity", goodsNum);

		params.put("v_itemunitprice", goodPrice);

		submitOrder(params, merchantId, orderId, cardNo, goodsPrice,
				selfAccount, orderTitle);

	}

	/**
	 * 
	 * @param merchantId
	 *            商家id
	 * @param orderId
	 *            订单号
	 * @param goodsPrice
	 *            商品价格
	 * @param goodsUrl
	 *            商品地址
	 * @param goods
	 *            商品名
	 * @param goodsType
	 *            商品类型
	 * @param goodsNum
	 *            订购商品数
	 * @param goodPrice
	 *            一件商品的价格
	 * @param cardNo
	 *            卡号
	 * @param selfAccount
	 *            是否保存卡
	 * @param orderTitle
	 *            订单附注
	 * @param merData
	 *            用户自定义域
	 */
	public void createOrder(String merchantId, String orderId,
			String goodsPrice, String goodsUrl, String goods, String goodsType,
			String goodsNum, String goodPrice, String cardNo,
			boolean selfAccount, String orderTitle, String merData) {

		HashMap params = new HashMap();

		params.put("v_mid", merchantId);

		params.put("v_oid", orderId);

		params.put("v_amount", goodsPrice);

		params.put("v_userref", goodsUrl);

		params.put("v_itemquantity", goodsNum);

		params.put("v_itemunitprice", goodPrice);

		// 支付方式
		params.put("v_pmode", "904");// 交易方式

		// merData is stored as given, so a null value yields a "v_merdata" key mapped to null.
		params.put("v_merdata", merData);

		submitOrder(params, merchantId, orderId, cardNo, goodsPrice,
				selfAccount, orderTitle);

	}

	/**
	 * 
	 * @param merchantId
	 *            商家id
	 * @param orderId
	 *            订单号
	 * @param goodsPrice
	 *            商品价格
	 * @param goodsUrl
	 *            商品地址
	 * @param goods
	 *            商品名
	 * @param goodsType
	 *            商品类型
	 * @param goodsNum
	 *            订购商品数
	 * @param goodPrice
	 *            一件商品的价格
	 * @param cardNo
	 *            卡号
	 * @param selfAccount
	 *            是否保存卡
	 * @param orderTitle
	 *            订单标题
	 * @param merData1
	 *            用户自定义域1
	 * @param merData2
	 *            用户自定义域2
	 * @param merData3
	 *            用户自定义域3
	 * @param merData4
	 *            用户自定义域4
	 * @param merData5
	 *            用户自定义域5
	 * @param merData6
	 *            用户自定义域6
	 * @param merData7
	 *            用户自定义域7
	 */
	public void createOrder(String merchantId, String orderId,
			String goodsPrice, String goodsUrl, String goods, String goodsType,
			String goodsNum, String goodPrice, String cardNo,
			boolean selfAccount, String orderTitle, String merData1,
			String merData2, String merData3, String merData4,
			String merData5, String merData6, String merData7) {

		HashMap params = new HashMap();

		params.put("v_mid", merchantId);

		params.put("v_oid", orderId);

		params.put("v_amount", goodsPrice);

		params.put("v_userref", goodsUrl);

		// This overload sends seven numbered merdata keys but no v_itemquantity or
		// v_itemunitprice, even though goodsNum and goodPrice are passed in.
		params.put("v_merdata1", merData1);
		params.put("v_merdata2", merData2);
		params.put("v_merdata3", merData3);
		params.put("v_merdata4", merData4);
		params.put("v_merdata5", merData5);
		params.put("v_merdata6", merData6);
		params.put("v_merdata7", merData7);

		// v_merdata always gets "admin" here, not a caller value; submitOrder sets merchantUser to
		// the same value again.
		merchantUser = "admin";
		// 用户自定义域
		params.put("v_merdata", merchantUser);

		submitOrder(params, merchantId, orderId, cardNo, goodsPrice,
				selfAccount, orderTitle);

	}

	private void submitOrder(HashMap params, String merchantId,
			String orderId, String cardNo, String goodsPrice,
			boolean selfAccount, String orderTitle) {
		// A null cardNo keeps the card from an earlier order on this same instance instead of
		// clearing it.
		if (cardNo != null) {
			this.cardNo = cardNo;
		}
		// Always replaced by the latest selfAccount and passed on to the next screen as
		// "cardchange".
		cardChange = selfAccount;

		AppConfig.merchantId = merchantId;

		AppConfig.orderId = orderId;

		ymd = KeyUtils.getYMD();
		// Copied from the global AppConfig.merUrl, so a later constructor call with another URL
		// also changes what this instance uses.
		merUrl = AppConfig.merUrl;
		merchantUser = "admin";
		moneyType = "0";

		pin = "0000";

		bankFlag = "0";

		password = "123456";

		phone = "13800000000";

		idCard = "110101199001010011";

		certType = "01";

		vipFlag = "0";

		address = "Address";

		location = "116.353688,39.92867";

		// 如果androidId没有获得到，再获取一次
		if (androidId == null) {
			// androidId is cached on the instance, so the settings lookup runs only once unless it
			// returned null.
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		try {
			// Any exception here, such as a missing Wi-Fi service, is only printed and leaves
			// macAddress at its previous value. replace strips the separators, so "aa:bb:cc"
			// becomes "aabbcc".
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String preMacAddress = wm.getConnectionInfo().getMacAddress();
			macAddress = preMacAddress.replace(":", "");

		} catch (Exception e) {
			e.printStackTrace();
		}

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// If there is no telephony device ID (null or ""), ANDROID_ID is used instead.
		if (deviceId == null || "".equals(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		// 0 means no active network. Mobile is mapped to 2 because ConnectivityManager.TYPE_MOBILE
		// is itself 0 and would otherwise look like "none". Wi-Fi maps to 1, and any other type
		// keeps its raw constant. Only 0 stops the request.
		int netType = info == null ? 0
				: (info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : (info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : info
						.getType()));
		// network yes no Check
		boolean isConnect = true;

		if (netType == 0) {
			// The order is not resent after the user changes settings; the caller has to start it
			// again.
			new AlertDialog.Builder(context).setMessage(R.string.set_network)
					.setNegativeButton(context.getString(R.string.cancel), null)
					.setPositiveButton(R.string.go_setting, new GoSettingListener(this))
					.create().show();
			isConnect = false;
		}
		if (isConnect) {
			// Runs asynchronously with this instance, so results come back through fields on this
			// object.
			new PayRequestTask(this, params, goodsPrice, orderId, merchantId, orderTitle)
					.execute();
		}
	}

	// 用证书对数据签名
	static void signOrder(PayEasePay pay, String data) {
		try {
			// The certificate asset is reopened on every call. Any failure is only printed, and
			// signedData keeps whatever value it held before.
			InputStream stream = pay.context.getAssets().open("payease_cfca_888.pfx");
			pay.signedData = SignUtils.sign(data, stream,
					"{62640F84-6E5F-4386-A405-721C9B3548C9}", "123456", "123456");
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads orderDetail, so it must be set before this is called. Mode 1 uses startActivity, which
	 * works from any Context. Modes 2 and 3 cast context to Activity, so there it must be an
	 * Activity, and the host gets the result with request code 200.
	 */
	final void toNext() {

		switch (payMode) {
		case 1:
			Intent toCardNoInputUI = new Intent(context, CardNoInputUI.class);
			toCardNoInputUI.putExtra("orderDetail", orderDetail);
			toCardNoInputUI.putExtra("cardno", cardNo);
			toCardNoInputUI.putExtra("cardchange", cardChange);
			toCardNoInputUI.putExtra("theMd5Key", md5Key);

			// AppConfig.orderId holds the order id from the most recent submitOrder call, not
			// necessarily this instance's order.
			toCardNoInputUI.putExtra("v_bankoid", AppConfig.orderId);
			context.startActivity(toCardNoInputUI);
			break;
		case 2:
			Intent toPayStrategyUI = new Intent(context, PayWayCheckUI.class);
			toPayStrategyUI.putExtra("orderDetail", orderDetail);
			toPayStrategyUI.putExtra("cardno", cardNo);
			toPayStrategyUI.putExtra("cardchange", cardChange);
			toPayStrategyUI.putExtra("theMd5Key", md5Key);
			// Mode 2 differs from mode 3 in two ways: it passes this isAutoCheck marker and sends
			// no v_bankoid.
			toPayStrategyUI.putExtra("isAutoCheck", "isAutoCheck");
			((Activity) context).startActivityForResult(toPayStrategyUI, 200);
			break;
		case 3:
			Intent toPayWayCheckUI = new Intent(context, PayWayCheckUI.class);
			toPayWayCheckUI.putExtra("orderDetail", orderDetail);
			toPayWayCheckUI.putExtra("cardno", cardNo);
			toPayWayCheckUI.putExtra("cardchange", cardChange);
			toPayWayCheckUI.putExtra("theMd5Key", md5Key);
			toPayWayCheckUI.putExtra("v_bankoid", AppConfig.orderId);
			((Activity) context).startActivityForResult(toPayWayCheckUI, 200);
			break;
		default:
			break;

		}

	}

	protected final void showToast(final String showMsg) {
		ViewUtils.getMyToast(context, showMsg, true);
	}

	/**
	 * 支付按钮
	 * 
	 * @param merchantId
	 * @param orderId
	 * @param md5Key
	 * @param merURL
	 */
	public void startPay(String merchantId, String orderId, String md5Key,
			String merURL) {

		// Goes to the global config, which is separate from the md5Key the constructor stored on
		// this instance.
		AppConfig.md5Key = md5Key;
		// Check network. If it fails, it prompts the user to set up a network.
		// If it succeeds, it queries the order status.
		if (NetworkUtils.getNetworkState(context) != 0) {

			// merURL is passed as the task's mac argument, so it is sent as v_mac, while the URL
			// from the constructor lives in AppConfig.merUrl.
			new PayStatusTask(this, merchantId, orderId, merURL).execute();

		} else {

			// No status query is made on this path; the listeners get this instance so they can
			// act on it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					context);
			builder.setTitle(R.string.net_tip);
			builder.setMessage(R.string.no_network);
			builder.setPositiveButton(R.string.ok, new NoNetworkOkListener(this));
			builder.setNegativeButton(R.string.cancel, new NoNetworkCancelListener(this));
			builder.create().show();

		}

	}

}
