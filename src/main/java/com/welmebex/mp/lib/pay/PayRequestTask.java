/*
 * Sends a payment request for one order in the background and starts the payment once the server's
 * reply checks out. onPreExecute shows a progress dialog, copies the caller's extra parameters and
 * adds values held on the shared PayEasePay. It then signs a fixed concatenation of order fields
 * in one of three ways chosen by payMode, keeping the signature in AppConfig.signature and sending
 * it as v_md5info. doInBackground posts the map and parses the XML reply into the order field.
 * onPostExecute calls pay.startPay only when that reply exists, its sign verifies and its status
 * is "0".
 */
package com.welmebex.mp.lib.pay;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welmebex.mp.lib.domain.OrderMessage;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.HttpUtils;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.SignUtils;
import com.welmebex.mp.lib.utils.ViewUtils;
import com.welmebex.mp.pay.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 支付请求信息异步请求
 */
final class PayRequestTask extends AsyncTask {
    final PayEasePay pay;
    ProgressDialog progressDialog;
    /**
     * Filled only in onPreExecute and read by fetchPayData on the worker thread.
     */
    HashMap requestParams;
    private final String amount;
    private final HashMap extraParams;
    private final String payMode;
    private final String merchantId;
    private final String orderId;
    /**
     * Set only at END_DOCUMENT. It stays null when the request fails, the status is not 200 or
     * parsing throws.
     */
    private OrderMessage order;

    PayRequestTask(PayEasePay pay, HashMap extraParams, String amount, String orderId, String merchantId, String payMode) {
        super();
        this.pay = pay;
        this.extraParams = extraParams;
        this.amount = amount;
        this.orderId = orderId;
        this.merchantId = merchantId;
        this.payMode = payMode;
    }

    /**
     * Always returns null; the parsed reply goes into the order field. Unlike the order query, tag
     * names here match regardless of case.
     */
    private Void fetchPayData() {
        try {
            HttpResponse response = HttpUtils.request(requestParams);
            if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                HttpEntity entity = response.getEntity();
                String charset = EntityUtils.getContentCharSet(entity);
                InputStream content = entity.getContent();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(content, charset);
                OrderMessage message = null;
                for (int eventType = parser.getEventType(); ; eventType = parser.next()) {
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        // The message becomes the task's result; it is null if no ordermessage
                        // element appeared.
                        order = message;
                        return null;
                    }
                    switch (eventType) {
                        default:
                            continue;
                        case XmlPullParser.START_TAG:
                            // ordermessage must come before the field tags, which fill the current
                            // message. A repeated tag overwrites the earlier value.
                            if ("ordermessage".equalsIgnoreCase(parser.getName())) {
                                message = new OrderMessage();
                            } else if ("status".equalsIgnoreCase(parser.getName())) {
                                message.status = parser.nextText();
                            } else if ("statusdesc".equalsIgnoreCase(parser.getName())) {
                                message.statusDesc = parser.nextText();
                            } else if ("mid".equalsIgnoreCase(parser.getName())) {
                                message.mid = parser.nextText();
                            } else if ("oid".equalsIgnoreCase(parser.getName())) {
                                message.oid = parser.nextText();
                            } else if ("orderdate".equalsIgnoreCase(parser.getName())) {
                                message.orderDate = parser.nextText();
                            } else if ("mername".equalsIgnoreCase(parser.getName())) {
                                message.merName = parser.nextText();
                            } else if ("merdata".equalsIgnoreCase(parser.getName())) {
                                message.merData = parser.nextText();
                            } else if ("servicetype".equalsIgnoreCase(parser.getName())) {
                                message.serviceType = parser.nextText();
                            } else if ("orderamount".equalsIgnoreCase(parser.getName())) {
                                message.orderAmount = parser.nextText();
                            } else if ("sign".equalsIgnoreCase(parser.getName())) {
                                message.sign = parser.nextText();
                            }
                            break;
                        // The check joins status, mid, oid and serviceType in that order and
                        // compares the result with sign. For status "0", mid "1001", oid "A1" and
                        // serviceType "8" the checked text is "01001A18".
                        case XmlPullParser.END_TAG:
                            // at the end of the order message, check its sign
                            if ("ordermessage".equalsIgnoreCase(parser.getName())) {
                                message.flag = KeyUtils.getMd5ReStr(message.status + message.mid + message.oid + message.serviceType, message.sign);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The arguments are unused; requestParams, built in onPreExecute, carries the request.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchPayData();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ViewUtils.dismissDia(progressDialog);
        // A null order reports a server error, and a failed sign check reports a data check error.
        // Neither case calls reset.
        if (order == null) {
            ViewUtils.getMyToast(pay.context, pay.context.getString(R.string.server_error), true);
        } else if (!order.flag) {
            pay.showToast(pay.context.getString(R.string.data_check_error));
        } else {
            // reset runs only for a reply whose sign verified, before its status is looked at.
            PayEasePay.reset();
            if (!"0".equals(order.status)) {
                ViewUtils.getMyToast(pay.context, pay.context.getString(R.string.deal_failed), false);
            } else if (!order.flag) {
                ViewUtils.getMyToast(pay.context, pay.context.getString(R.string.data_check_error), false);
            } else {
                // startPay receives the signature stored in AppConfig during onPreExecute. That is
                // the keyed MD5 digest for payMode "1" and the SignUtils result for "2".
                pay.startPay(merchantId, orderId, amount, AppConfig.signature);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = ViewUtils.showProgress(pay.context, null, pay.context.getString(R.string.loadTitle), true, false);
        requestParams = new HashMap();
        // Caller entries are copied first, so any fixed key put below with the same name replaces
        // the caller's value.
        if (extraParams != null) {
            Iterator iterator = extraParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        // The remaining keys take values from the shared PayEasePay and fixed strings. HashMap
        // accepts nulls, so an unset field is put as null.
        requestParams.put("v_rcvpost", pay.password);
        requestParams.put("v_idtype", pay.certType);
        requestParams.put("v_rcvaddr", pay.address);
        requestParams.put("v_idnumber", pay.idCard);
        requestParams.put("v_orderstatus", pay.bankFlag);
        requestParams.put("v_name", pay.macAddress);
        requestParams.put("v_moneytype", pay.moneyType);
        requestParams.put("v_ordmail", pay.location);
        requestParams.put("v_ymd", pay.ymd);
        requestParams.put("v_rcvname", pay.deviceId);
        requestParams.put("v_url", pay.merUrl);
        requestParams.put("v_rcvtel", pay.phone);
        requestParams.put("v_ordername", pay.pin);
        requestParams.put("v_viewtype", pay.vipFlag);
        requestParams.put("v_idaddress", "1234455515125");
        requestParams.put("v_idcountry", "156");
        requestParams.put("v_idname", "张三");
        requestParams.put("v_producttype", "zhangsan");
        requestParams.put("v_merdata5", "zhangsan");
        requestParams.put("v_merdata8", "uuuuu");
        // The text to sign joins moneyType, ymd, amount, deviceId, orderId, merchantId and merUrl
        // in that order, with no separators. Changing that order changes every signature.
        // AppConfig.signature first gets the keyed MD5 of this text.
        pay.signedData = pay.moneyType + pay.ymd + amount + pay.deviceId + orderId + merchantId + pay.merUrl;
        AppConfig.signature = KeyUtils.getMD5Str(pay.signedData, pay.md5Key);
        // payMode chooses what is sent as v_md5info. "1" sends the MD5 digest, and "2" replaces
        // both the signed data and AppConfig.signature with SignUtils.sign over the same text and
        // key. Any other value, null included, passes the plain text to PayEasePay.signOrder.
        if ("1".equals(payMode)) {
            pay.signedData = AppConfig.signature;
        } else if ("2".equals(payMode)) {
            pay.signedData = SignUtils.sign(pay.signedData, pay.md5Key);
            AppConfig.signature = pay.signedData;
        } else {
            PayEasePay.signOrder(pay, pay.signedData);
        }
        // v_md5info is read from pay.signedData after the branch, so it carries whatever the
        // chosen branch left there.
        requestParams.put("v_md5info", pay.signedData);
        // ACCESS_NETWORK joins the two pay address parts from AppConfig.
        requestParams.put("ACCESS_NETWORK", AppConfig.payNetworkPrefix.concat(AppConfig.payNetworkSuffix));
    }
}
