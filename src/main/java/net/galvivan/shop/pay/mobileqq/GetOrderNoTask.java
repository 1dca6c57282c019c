/*
 * Fetches a QQ Wallet payment token for a shop payment number, then launches QQ Wallet payment
 * with it. A progress dialog shows while the background step calls the member_payment endpoint and
 * reads ret and token_id from the JSON reply. Back on the UI thread, the token is kept when ret is
 * 0, and onBtnMqqPay then fills a PayApi and signs it with signApi. The PayApi goes to openApi
 * only if it accepts its own parameters.
 */
package net.galvivan.shop.pay.mobileqq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.io.IOException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.galvivan.shop.R;
import net.galvivan.shop.bean.GetOrderNoResult;
import net.galvivan.shop.common.GlobalConstants;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderNoTask extends AsyncTask<Void, Void, GetOrderNoResult> {
	private ProgressDialog dialog = null;
	private Context context;
	private String pubAcc;
	private String pubAccHint;
	/**
	 * Starts as an empty string, so until a reply with ret 0 replaces it the isEmpty checks see a
	 * missing token rather than null.
	 */
	private String tokenId = "";
	private String paymentAmount;
	private IOpenApi openApi;
	private String key;
	private String pay_sn;
	private PayApi api;

	public GetOrderNoTask() {
	}

	/**
	 * Supplies key and pay_sn for the token request, and the openApi that the pay methods use to
	 * launch QQ Wallet.
	 */
	public GetOrderNoTask(Context context, IOpenApi openApi, String key,
			String pay_sn) {
		super();
		this.context = context;
		this.openApi = openApi;
		this.key = key;
		this.pay_sn = pay_sn;
	}

	public GetOrderNoTask(Context context, String tokenId, String paymentAmount) {
		this.context = context;
		this.tokenId = tokenId;
		this.paymentAmount = paymentAmount;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context,
				context.getString(R.string.getorderno_tip),
				context.getString(R.string.getorderno));
	}

	@Override
	protected GetOrderNoResult doInBackground(Void... arg0) {
		GetOrderNoResult result = new GetOrderNoResult();
		// 查询字符串
		String urlParams = "&key=" + key;
		// Every parameter starts with an ampersand because the base URL already carries act and
		// op; for key k and pay_sn 42 the tail is &key=k&pay_sn=42&payment_code=shouq.
		urlParams += "&pay_sn=" + pay_sn;
		urlParams += "&payment_code=shouq";
		HttpGet getMethod = new HttpGet(
				"http://www.shop.example/mobile/index.php?act=member_payment&op=pay"
						+ urlParams);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			String retContent = EntityUtils.toString(response.getEntity(),
					"utf-8");
			Log.i("pay_mobileqq", "HttpResponse:" + retContent);
			JSONObject json = new JSONObject(retContent);
			// getInt and getString throw JSONException when a field is absent. Since ret is stored
			// first, a reply without token_id still sets the code but leaves the token unset.
			result.setRetCode(json.getInt("ret"));
			result.setTokenId(json.getString("token_id"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Network and parse failures are only printed, so the caller always gets a result object,
		// filled as far as parsing got.
		return result;
	}

	@Override
	protected void onPostExecute(GetOrderNoResult result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.getorderno_tip))
				.setMessage(
						context.getString(R.string.getretcode)
								+ result.getRetCode()
								+ "\r\n"
								+ context.getString(R.string.orderno)
								+ result.getTokenId()).create();
		// Only ret 0 replaces tokenId; otherwise the earlier value, initially empty, stays, and
		// the payment launch below runs either way.
		if (result.getRetCode() == 0) {
			tokenId = result.getTokenId();
		}
		onBtnMqqPay();
	}

	public void mqqPay() {
		if (TextUtils.isEmpty(tokenId)) {
			Toast.makeText(context, "tokenId is null.", Toast.LENGTH_LONG)
					.show();
		}
		PayApi api = new PayApi();

		// 应用ID
		api.appId = "YOUR_APP_ID";
		// 流水号（开发者自定义）
		api.serialNumber = "" + GlobalConstants.paySerial++;
		// 支付结果回调协议
		api.callbackScheme = "qwalletYOUR_APP_ID";

		// token
		api.tokenId = tokenId;
		api.pubAcc = pubAcc;
		api.pubAccHint = pubAccHint;
		api.nonce = String.valueOf(System.currentTimeMillis()); // 随机字符串：System.currentTimeMillis()
		// 时间戳，1970年1月1日至今的秒数，即当前的时间
		api.timeStamp = System.currentTimeMillis() / 1000;
		// 商户号
		api.bargainorId = "YOUR_BARGAINOR_ID";
		// 签名
		try {
			// A signing failure is printed and the method returns before launch.
			signApi(api);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		// 拉起QQ钱包支付
		if (api.checkParams()) {
			openApi.execApi(api);
		}
	}

	// 拉起QQ钱包支付，api参数校验通过后才执行
	public void onBtnMqqPay() {
		// The toast only warns; execution continues, and checkParams decides whether payment is
		// launched.
		if (TextUtils.isEmpty(tokenId)) {
			Toast.makeText(context, "tokenId is null.", Toast.LENGTH_LONG)
					.show();
		}
		// The serial number takes the current GlobalConstants.paySerial and post-increments it, so
		// the next call gets the next number.
		PayApi api = new PayApi();

		// 应用ID
		api.appId = "YOUR_APP_ID";
		// 流水号（开发者自定义）
		api.serialNumber = "" + GlobalConstants.paySerial++;
		// 支付结果回调协议
		api.callbackScheme = "qwalletYOUR_APP_ID";
		// token
		api.tokenId = tokenId;
		api.pubAcc = "";
		api.pubAccHint = "";
		// nonce is in milliseconds while timeStamp is in whole seconds: 1234567 ms gives nonce
		// "1234567" and timeStamp 1234.
		api.nonce = String.valueOf(System.currentTimeMillis()); // 随机字符串：System.currentTimeMillis()
		// 时间戳，1970年1月1日至今的秒数，即当前的时间
		api.timeStamp = System.currentTimeMillis() / 1000;
		// 商户号
		api.bargainorId = "YOUR_BARGAINOR_ID";
		// 签名
		try {
			// Signing must follow every assignment above, since the signature covers appId,
			// bargainorId, nonce and tokenId as set there.
			signApi(api);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		// 拉起QQ钱包支付
		if (api.checkParams()) {
			openApi.execApi(api);
		}
	}

	// 本地计算签名值，注意：上线时，APP Key要保存在服务器端。产生签名的操作也要在服务器端，以防止key泄漏
	public void signApi(PayApi api) throws Exception {
		// 要签名的参数，包括appId, bargainorId, nonce, pubAcc, tokenId
		StringBuilder builder = new StringBuilder();
		// appId
		builder.append("appId=").append(api.appId);
		// bargainorId
		builder.append("&bargainorId=").append(api.bargainorId);
		// nonce
		builder.append("&nonce=").append(api.nonce);
		// pubAcc
		builder.append("&pubAcc=").append("");
		// tokenId
		builder.append("&tokenId=").append(api.tokenId);

		// 签名密钥为 appKey 后加 "&"
		String appKey = "YOUR_APP_KEY&";
		// The signed text lists the parameters alphabetically as name=value pairs, with pubAcc
		// always empty whatever api.pubAcc holds, e.g.
		// appId=A&bargainorId=B&nonce=123&pubAcc=&tokenId=T. Its UTF-8 bytes are signed with
		// HMAC-SHA1, keyed by the UTF-8 bytes of appKey.
		byte[] keyBytes = appKey.getBytes("UTF-8");
		SecretKey secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(secretKey);

		// 计算签名
		byte[] signBytes = mac.doFinal(builder.toString().getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 signature on one line with no trailing newline; a 20-byte SHA-1
		// MAC gives 28 characters.
		String sig = Base64.encodeToString(signBytes, Base64.NO_WRAP);
		// 设置签名串
		api.sig = sig;
		api.sigType = "HMAC-SHA1";
	}

}
