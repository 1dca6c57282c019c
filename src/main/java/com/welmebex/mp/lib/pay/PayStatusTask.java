/*
 * Queries a payment order's status off the UI thread. onPreExecute shows a progress dialog and
 * builds the request map. doInBackground sends that map and pull-parses the XML reply into an
 * FsMessage. onPostExecute closes the dialog and then either chains an OrderQueryTask or shows a
 * toast. params is built on the UI thread before doInBackground reads it, so the two must keep
 * that order. The parsed message is shared by writing it to both the PayEasePay instance and
 * AppConfig.
 */
package com.welmebex.mp.lib.pay;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welmebex.mp.lib.domain.FsMessage;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.HttpUtils;
import com.welmebex.mp.lib.utils.ViewUtils;
import com.welmebex.mp.pay.R;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class PayStatusTask extends AsyncTask {

	PayStatusTask(PayEasePay payEase, String merchantId, String orderId,
			String mac) {
		this.payEase = payEase;
		this.merchantId = merchantId;
		this.orderId = orderId;
		this.mac = mac;
	}

	final PayEasePay payEase;
	private ProgressDialog progressDialog;
	private HashMap params;
	private final String merchantId;
	private final String orderId;
	/**
	 * Holds whatever startPay passed as merURL, and is sent as v_mac.
	 */
	private final String mac;

	private Void requestStatus() {
		try {

			HttpResponse response = HttpUtils.request(params);
			// Only an HTTP 200 reply is parsed; a null response or any other status leaves
			// payEase.fsMessage as it was.
			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();

				// The charset comes from the entity's Content-Type header.
				String charSet = EntityUtils.getContentCharSet(entity);
				InputStream inputStream = entity.getContent();

				XmlPullParser parser = XmlPullParserFactory.newInstance()
						.newPullParser();
				parser.setInput(inputStream, charSet);

				int eventType = parser.getEventType();
				FsMessage message = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						// Tag names match exactly and are case-sensitive. Each "fsmessage" tag
						// starts a new object, so if there are several, only the last one is kept.
						// nextText reads an element's text and moves to its end tag, and unknown
						// tags are skipped.
						if ("fsmessage".equals(parser.getName())) {
							message = new FsMessage();

						} else if ("status".equals(parser.getName())) {
							message.status = parser.nextText();

						} else if ("statusdesc".equals(parser.getName())) {
							message.statusDesc = parser.nextText();

						} else if ("mid".equals(parser.getName())) {
							message.mid = parser.nextText();

						} else if ("fraudservice".equals(parser.getName())) {
							message.fraudService = parser.nextText();

						} else if ("datamodel".equals(parser.getName())) {
							message.dataModel = parser.nextText();

						} else if ("preauthservice".equals(parser.getName())) {
							message.preAuthService = parser.nextText();

						} else if ("cbpservice".equals(parser.getName())) {
							message.cbpService = parser.nextText();
						} else if ("sign".equals(parser.getName())) {
							message.sign = parser.nextText();
						} else if ("clientkey".equals(parser.getName())) {
							message.clientKey = parser.nextText();
						} else if ("upmpbank".equals(parser.getName())) {
							message.upmpBank = parser.nextText();
						} else if ("serviceoption".equals(parser.getName())) {
							message.serviceOption = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					}

					eventType = parser.next();
				}
				payEase.fsMessage = message;

				AppConfig.fsMessage = payEase.fsMessage;

				// clientKey is also copied out separately, for code that reads
				// AppConfig.clientKey.
				AppConfig.clientKey = payEase.fsMessage.clientKey;

			}
		} catch (Exception e) {
			// Network and parse errors are only printed; the task still returns null, and
			// onPostExecute decides what to do from the fields.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object args[]) {
		return requestStatus();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ViewUtils.dismissDia(progressDialog);
		// A non-null dataModel is treated as a valid status reply; anything else leads to the busy
		// toast.
		if (payEase.fsMessage != null && payEase.fsMessage.dataModel != null) {
			new OrderQueryTask(payEase, merchantId, orderId).execute();

		} else {

			Toast.makeText(payEase.context, "Server busy, please try again later", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected final void onPreExecute() {

		progressDialog = ViewUtils.showProgress(payEase.context, null,
				payEase.context.getString(R.string.search_deal), true, false);

		params = new HashMap();
		params.put("v_mid", merchantId);
		params.put("v_oid", orderId);
		params.put("v_mac", mac);
		// The access network value is made by joining two AppConfig parts, prefix first.
		params.put("ACCESS_NETWORK", AppConfig.statusNetworkPrefix + AppConfig.statusNetworkSuffix);
	}

}
