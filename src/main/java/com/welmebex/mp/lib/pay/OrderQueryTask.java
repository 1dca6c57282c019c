/*
 * Queries the payment server for one order in the background and decides whether the payment flow
 * may go on. onPreExecute shows a progress dialog and builds the request map from the merchant id,
 * the order id and an MD5 of the two joined. doInBackground posts that map through HttpUtils,
 * pull-parses the XML reply into an OrderDetail and stores it on the shared PayEasePay.
 * onPostExecute copies the result into AppConfig and runs signature, status and service-type
 * checks. It calls pay.toNext() only when all of them pass; each failure shows a toast and stops.
 */
package com.welmebex.mp.lib.pay;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.HttpUtils;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.ViewUtils;
import com.welmebex.mp.pay.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 订单查询异步请求
 */
final class OrderQueryTask extends AsyncTask {
    /**
     * Shared payment object. Its orderDetail is written on the worker thread and read in
     * onPostExecute, and its context, fsMessage, showToast and toNext drive the UI outcome.
     */
    final PayEasePay pay;
    private final String merchantId;
    private final String orderId;
    /**
     * Built in onPreExecute on the UI thread and only read afterwards by fetchOrderDetail.
     * AsyncTask runs onPreExecute first, so the map is complete when the request goes out.
     */
    private Map params;
    /**
     * Shown in onPreExecute and dismissed first thing in onPostExecute, whatever the outcome.
     */
    private ProgressDialog progressDialog;

    OrderQueryTask(PayEasePay pay, String merchantId, String orderId) {
        super();
        this.pay = pay;
        this.merchantId = merchantId;
        this.orderId = orderId;
    }

    /**
     * Always returns null; the result travels through pay.orderDetail instead. Any exception from
     * the network or the XML is caught and printed. pay.orderDetail then stays as it was, and
     * onPostExecute treats a null value as a failed request.
     */
    private Void fetchOrderDetail() {
        try {
            HttpResponse response = HttpUtils.request(params);
            // Only an HTTP 200 reply is parsed. A null response or any other status falls through
            // to the final return without touching pay.orderDetail.
            if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                HttpEntity entity = response.getEntity();
                // The charset named by the response is handed to the parser. When the entity
                // declares none this is null, and the XmlPullParser contract then leaves encoding
                // detection to the parser.
                String charset = EntityUtils.getContentCharSet(entity);
                InputStream content = entity.getContent();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(content, charset);
                OrderDetail detail = null;
                // The loop has no end condition. It ends only by returning at END_DOCUMENT or by
                // an exception reaching the catch.
                for (int eventType = parser.getEventType(); ; eventType = parser.next()) {
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        // The reply is verified only after the whole document is read. oid,
                        // pstatus, amount and moneytype are joined in that order and checked
                        // against sign by KeyUtils.getMd5ReStr, whose result becomes the detail's
                        // flag. For oid "A1", pstatus "0", amount "10.00" and moneytype "0" the
                        // checked text is "A1010.000"; a missing field joins as "null".
                        detail.setFlag(KeyUtils.getMd5ReStr(detail.getOid() + detail.getPstatus() + detail.getAmount() + detail.getMoneytype(), detail.getSign()));
                        // This is the only place this class assigns pay.orderDetail, and it
                        // happens only after a full parse.
                        pay.orderDetail = detail;

                        return null;
                    }
                    // Only start tags carry fields; text, end tags and other events are skipped.
                    if (eventType != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // ordermessage opens a fresh OrderDetail, so it must come before any field
                    // tag. Every other recognised tag fills a field of the current detail through
                    // nextText(), which consumes the element's text up to its end tag. Unknown
                    // tags are ignored, and a repeated tag overwrites the earlier value.
                    if ("ordermessage".equals(parser.getName())) {
                        detail = new OrderDetail();
                    } else if ("status".equals(parser.getName())) {
                        detail.setStatus(parser.nextText());
                    } else if ("statusdesc".equals(parser.getName())) {
                        detail.setStatusdesc(parser.nextText());
                    } else if ("mid".equals(parser.getName())) {
                        detail.setMid(parser.nextText());
                    } else if ("oid".equals(parser.getName())) {
                        detail.setOid(parser.nextText());
                    } else if ("orderindex".equals(parser.getName())) {
                        detail.setOrderindex(parser.nextText());
                    } else if ("pmode".equals(parser.getName())) {
                        detail.setPmode(parser.nextText());
                    } else if ("pstatus".equals(parser.getName())) {
                        detail.setPstatus(parser.nextText());
                    } else if ("pstring".equals(parser.getName())) {
                        detail.setPstring(parser.nextText());
                    } else if ("amount".equals(parser.getName())) {
                        detail.setAmount(parser.nextText());
                    } else if ("moneytype".equals(parser.getName())) {
                        detail.setMoneytype(parser.nextText());
                    } else if ("isvirement".equals(parser.getName())) {
                        detail.setIsvirement(parser.nextText());
                    } else if ("sign".equals(parser.getName())) {
                        detail.setSign(parser.nextText());
                    } else if ("paydate".equals(parser.getName())) {
                        detail.setPaydate(parser.nextText());
                    } else if ("merdata".equals(parser.getName())) {
                        detail.setMerdata(parser.nextText());
                    } else if ("rcvname".equals(parser.getName())) {
                        detail.setRcvname(parser.nextText());
                    } else if ("cardno".equals(parser.getName())) {
                        detail.setCardno(parser.nextText());
                    } else if ("errorcode".equals(parser.getName())) {
                        detail.setErrorcode(parser.nextText());
                    } else if ("erroraction".equals(parser.getName())) {
                        detail.setErroraction(parser.nextText());
                    } else if ("responsetimes".equals(parser.getName())) {
                        detail.setResponsetimes(parser.nextText());
                    } else if ("orderimage".equals(parser.getName())) {
                        detail.setOrderimage(parser.nextText());
                    } else if ("rcvaddr".equals(parser.getName())) {
                        detail.setRcvaddr(parser.nextText());
                    } else if ("ordmail".equals(parser.getName())) {
                        detail.setOrdmail(parser.nextText());
                    } else if ("idtype".equals(parser.getName())) {
                        detail.setIdtype(parser.nextText());
                    } else if ("idnumber".equals(parser.getName())) {
                        detail.setIdnumber(parser.nextText());
                    } else if ("orderdate".equals(parser.getName())) {
                        detail.setOrderdate(parser.nextText());
                    } else if ("mername".equals(parser.getName())) {
                        detail.setMername(parser.nextText());
                    } else if ("servicetype".equals(parser.getName())) {
                        detail.setServicetype(parser.nextText());
                    } else if ("ordtel".equals(parser.getName())) {
                        detail.setOrdtel(parser.nextText());
                    } else if ("producttype".equals(parser.getName())) {
                        detail.setProducttype(parser.nextText());
                    } else if ("idname".equals(parser.getName())) {
                        detail.setIdname(parser.nextText());
                    } else if ("idcountry".equals(parser.getName())) {
                        detail.setIdcountry(parser.nextText());
                    } else if ("idaddress".equals(parser.getName())) {
                        detail.setIdaddress(parser.nextText());
                    } else if ("userref".equals(parser.getName())) {
                        detail.setUserref(parser.nextText());
                    } else if ("billstreet".equals(parser.getName())) {
                        detail.setBillstreet(parser.nextText());
                    } else if ("billcity".equals(parser.getName())) {
                        detail.setBillcity(parser.nextText());
                    } else if ("billstate".equals(parser.getName())) {
                        detail.setBillstate(parser.nextText());
                    } else if ("billpost".equals(parser.getName())) {
                        detail.setBillpost(parser.nextText());
                    } else if ("billcountry".equals(parser.getName())) {
                        detail.setBillcountry(parser.nextText());
                    } else if ("billphone".equals(parser.getName())) {
                        detail.setBillphone(parser.nextText());
                    } else if ("billemail".equals(parser.getName())) {
                        detail.setBillemail(parser.nextText());
                    } else if ("shipstreet".equals(parser.getName())) {
                        detail.setShipstreet(parser.nextText());
                    } else if ("shipcity".equals(parser.getName())) {
                        detail.setShipcity(parser.nextText());
                    } else if ("shipstate".equals(parser.getName())) {
                        detail.setShipstate(parser.nextText());
                    } else if ("shippost".equals(parser.getName())) {
                        detail.setShippost(parser.nextText());
                    } else if ("shipcountry".equals(parser.getName())) {
                        detail.setShipcountry(parser.nextText());
                    } else if ("shipphone".equals(parser.getName())) {
                        detail.setShipphone(parser.nextText());
                    } else if ("shipemail".equals(parser.getName())) {
                        detail.setShipemail(parser.nextText());
                    } else if ("merdata1".equals(parser.getName())) {
                        detail.setMerdata1(parser.nextText());
                    } else if ("merdata2".equals(parser.getName())) {
                        detail.setMerdata2(parser.nextText());
                    } else if ("merdata3".equals(parser.getName())) {
                        detail.setMerdata3(parser.nextText());
                    } else if ("merdata4".equals(parser.getName())) {
                        detail.setMerdata4(parser.nextText());
                    } else if ("merdata5".equals(parser.getName())) {
                        detail.setMerdata5(parser.nextText());
                    } else if ("merdata6".equals(parser.getName())) {
                        detail.setMerdata6(parser.nextText());
                    } else if ("merdata7".equals(parser.getName())) {
                        detail.setMerdata7(parser.nextText());
                    } else if ("merdata8".equals(parser.getName())) {
                        detail.setMerdata8(parser.nextText());
                    } else if ("merdata9".equals(parser.getName())) {
                        detail.setMerdata9(parser.nextText());
                    } else if ("merdata10".equals(parser.getName())) {
                        detail.setMerdata10(parser.nextText());
                    } else if ("merdata11".equals(parser.getName())) {
                        detail.setMerdata11(parser.nextText());
                    } else if ("merdata12".equals(parser.getName())) {
                        detail.setMerdata12(parser.nextText());
                    } else if ("merdata13".equals(parser.getName())) {
                        detail.setMerdata13(parser.nextText());
                    } else if ("merdata14".equals(parser.getName())) {
                        detail.setMerdata14(parser.nextText());
                    } else if ("merdata15".equals(parser.getName())) {
                        detail.setMerdata15(parser.nextText());
                    } else if ("merdata16".equals(parser.getName())) {
                        detail.setMerdata16(parser.nextText());
                    } else if ("merdata17".equals(parser.getName())) {
                        detail.setMerdata17(parser.nextText());
                    } else if ("merdata18".equals(parser.getName())) {
                        detail.setMerdata18(parser.nextText());
                    } else if ("merdata19".equals(parser.getName())) {
                        detail.setMerdata19(parser.nextText());
                    } else if ("traveltype".equals(parser.getName())) {
                        detail.setTraveltype(parser.nextText());
                    } else if ("travelroute".equals(parser.getName())) {
                        detail.setTravelroute(parser.nextText());
                    } else if ("traveldeparttime".equals(parser.getName())) {
                        detail.setTraveldeparttime(parser.nextText());
                    } else if ("isshowmername".equals(parser.getName())) {
                        detail.setIsshowmername(parser.nextText());
                    } else if ("sitename".equals(parser.getName())) {
                        detail.setSitename(parser.nextText());
                    } else if ("rmbamount".equals(parser.getName())) {
                        detail.setRmbamount(parser.nextText());
                    } else if ("itemquantity".equals(parser.getName())) {
                        // The itemquantity and itemunitprice tags fill the product item count and
                        // product item price, not fields of the same name.
                        detail.setProductItemCount(parser.nextText());
                    } else if ("itemunitprice".equals(parser.getName())) {
                        detail.setProductItemPrice(parser.nextText());
                    } else if ("csk_merdate".equals(parser.getName())) {
                        // The csk_ tags fill their own fields. csk_merdate and csk_gotourl drop
                        // the prefix, and csk_rcvname goes to a field kept apart from the plain
                        // rcvname.
                        detail.setMerdate(parser.nextText());
                    } else if ("csk_gotourl".equals(parser.getName())) {
                        detail.setGotourl(parser.nextText());
                    } else if ("csk_rcvname".equals(parser.getName())) {
                        detail.setCskRcvName(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The arguments are unused; the request comes from the params field built in onPreExecute.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchOrderDetail();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread after the background fetch. The dialog is dismissed before any
        // outcome, so it never outlives the query.
        ViewUtils.dismissDia(progressDialog);
        // The detail, possibly null, is copied into the global AppConfig before any check runs.
        // That copy is therefore set even when the flow stops below.
        AppConfig.orderDetail = pay.orderDetail;
        // Null here means no complete reply was parsed: a failed request, a non-200 status or a
        // parse exception.
        if (pay.orderDetail == null) {
            pay.showToast(pay.context.getString(R.string.data_request_failed));
            return;
        }
        String servicetype = pay.orderDetail.getServicetype();
        // A missing service type becomes an empty string so the contains tests below cannot throw.
        // An empty service type then passes only when serviceOption is "0".
        if (servicetype == null) {
            pay.orderDetail.setServicetype(servicetype = "");
        }
        if (servicetype != null) {
            // needBillInfo is cleared only when the service type contains "8" and the bill city is
            // non-empty; otherwise it keeps its previous value. For service type "8,9" with a bill
            // city set, it becomes false. contains is a substring test, so "18" also counts as
            // containing "8".
            if ((servicetype.contains("8")) && (pay.orderDetail.getBillcity() != null) && (!pay.orderDetail.getBillcity().isEmpty()) && (pay.orderDetail.getBillcity().length() > 0)) {
                AppConfig.needBillInfo = false;
            }
            // reset runs before the checks, so it happens whether or not the order passes them.
            PayEasePay.reset();
            // flag holds the signature check made after parsing; a mismatch stops here.
            if (!pay.orderDetail.isFlag()) {
                pay.showToast(pay.context.getString(R.string.data_check_error));
                return;
            }
            // Only status "0" goes on. Any other value shows the deal state error with the
            // server's statusdesc appended.
            if (!"0".equals(pay.orderDetail.getStatus())) {
                pay.showToast(pay.context.getString(R.string.deal_state_error) + pay.orderDetail.getStatusdesc());
                return;
            }
            // pstatus must also be "0"; this message carries no description.
            if (!"0".equals(pay.orderDetail.getPstatus())) {
                pay.showToast(pay.context.getString(R.string.deal_state_error));
                return;
            }
            // Each serviceOption from "1" to "6" requires certain codes in the order's service
            // type, tested as substrings. "1" needs 9, "2" needs 8 and 9, "3" needs 10, "4" needs
            // 10 and 8, "5" needs 8, and "6" needs 8 and 11. For option "2" with service type
            // "8,9" both tests pass; "8" alone fails. Option "0" skips the test, and any other
            // value, null included, returns with no message.
            if ("1".equals(pay.fsMessage.serviceOption)) {
                if (!pay.orderDetail.getServicetype().contains("9")) {
                    // These errors use a plain Toast with fixed English text, not pay.showToast
                    // and a string resource.
                    Toast.makeText(pay.context, "Merchant configuration error!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("2".equals(pay.fsMessage.serviceOption)) {
                if ((!pay.orderDetail.getServicetype().contains("8")) || (!pay.orderDetail.getServicetype().contains("9"))) {
                    Toast.makeText(pay.context, "Merchant configuration error!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("3".equals(pay.fsMessage.serviceOption)) {
                if (!pay.orderDetail.getServicetype().contains("10")) {
                    Toast.makeText(pay.context, "Merchant configuration error!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("4".equals(pay.fsMessage.serviceOption)) {
                if ((!pay.orderDetail.getServicetype().contains("10")) || (!pay.orderDetail.getServicetype().contains("8"))) {
                    Toast.makeText(pay.context, "Merchant configuration error!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("5".equals(pay.fsMessage.serviceOption)) {
                if (!pay.orderDetail.getServicetype().contains("8")) {
                    Toast.makeText(pay.context, "Merchant configuration error!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("6".equals(pay.fsMessage.serviceOption)) {
                if ((!pay.orderDetail.getServicetype().contains("8")) || (!pay.orderDetail.getServicetype().contains("11"))) {
                    Toast.makeText(pay.context, "Merchant configuration error!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (!"0".equals(pay.fsMessage.serviceOption)) {
                return;
            }
        }
        // Reached only when every check above has passed.
        pay.toNext();
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground and shows the search message with no title.
        progressDialog = ViewUtils.showProgress(pay.context, null, pay.context.getString(R.string.search_deal), true, false);
        params = new HashMap();
        params.put("v_mid", merchantId);
        params.put("v_oid", orderId);
        // v_mac is the MD5 of the merchant id followed directly by the order id. For mid "1001"
        // and oid "A1" the hashed text is "1001A1".
        String md5Str = KeyUtils.getMD5Str(merchantId + orderId);
        params.put("v_mac", md5Str);
        // ACCESS_NETWORK joins the two query address parts from AppConfig. HttpUtils receives it
        // in the same map as the form fields.
        params.put("ACCESS_NETWORK", AppConfig.queryNetworkPrefix + AppConfig.queryNetworkSuffix);
    }
}
