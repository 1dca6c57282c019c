/*
 * Shows the final state of a payment and reports it back to PayEasePay. initData reads up to five
 * result objects from intent extras. hideBackButton, besides hiding the back image, maps them to
 * payState: 1 failed, 2 succeeded, 5 unknown or pending, 0 nothing recognised. A verification
 * result that is neither failed nor successful opens a full-screen countdown popup through
 * TimerRunnable. The submit button hands payState to PayEasePay.payHandler and closes the flow,
 * while the refresh button queries the order again.
 */
package com.welmebex.mp.lib.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.lib.parser.QueryRequest;
import com.welmebex.mp.lib.domain.PopupPayMsg;
import com.welmebex.mp.lib.domain.QuickPayMsg;
import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.domain.UpmpPayMsg;
import com.welmebex.mp.lib.domain.UpmpVerifyPay;
import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

import java.util.HashMap;

public class PEPayResultUI extends BaseUI {
	private ResultMsg resultMsg;
	private PopupPayMsg popupPayMsg;
	private QuickPayMsg quickPayMsg;
	private UpmpPayMsg upmpPayMsg;
	private UpmpVerifyPay upmpVerifyPay;
	private TextView submitButton;
	ImageView statusImage;
	TextView statusText;
	TextView oidText;
	TextView amountText;
	RelativeLayout refreshButton;

	/**
	 * Stays 0 until a result message sets it. Only 1, 2 and 5 are ever assigned, and onClick
	 * passes it on as the message code.
	 */
	int payState = 0;

	int countdown = 15;
	/**
	 * Created by TimerRunnable. While it is showing the back key is swallowed, and onDestroy
	 * dismisses it.
	 */
	PopupWindow timerPopup;
	TextView timerText;
	Handler handler = new Handler();
	/**
	 * TimerRunnable schedules this one second after the popup appears. It is posted on handler,
	 * which runs on the UI thread because it was created there.
	 */
	Runnable timerTask = new TickRunnable(this);
	
	private int tickCount = 0;

	/**
	 * Intent extra key under which initData looks for the ResultMsg.
	 */
	private String resultExtraKey = "visaPayReturnMsg";

	/**
	 * A retCode other than "0", including a null one, is a failure whatever the status. Otherwise
	 * status "30" fails, "1" is pending and "20" succeeds, and any other status leaves payState as
	 * it was.
	 */
	private void handleVerifyResult(UpmpVerifyPay msg){
		if (!"0".equals(msg.retCode)) { // 如果 retcode非零
			showDialog(msg.message);
			payState = 1;// 支付失败
			
		}  else if ("30".equals(msg.status)) {// 如果状态是最终失败
			showDialog(msg.message);
			payState = 1;// 支付失败
			}  else if ("1".equals(msg.status)) {// 如果待查询
				payState = 5;// 定单可能成功、失败或未决
			}  else if ("20".equals(msg.status)) {// 如果成功
				payState = 2;// 支付成功
			}
	}

	/**
	 * The OK button's listener is a DialogOkListener built with this activity.
	 */
	final void showDialog(String content) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(content)
				.setPositiveButton(R.string.ok, new DialogOkListener(this))
				.create().show();
	}

	final void queryOrder() {
		PayRequest req = new PayRequest();
		req.context = context;

		HashMap<String, String> params = new HashMap<String, String>();

		// The order reference comes from orderDetail when it is set, and otherwise from merchantId
		// and orderId. v_mac is the MD5 of mid followed by oid, so mid "M1" and oid "O9" give the
		// MD5 of "M1O9".
		if (AppConfig.orderDetail != null) {
			params.put("v_mid", AppConfig.orderDetail.getMid());
			params.put("v_oid", AppConfig.orderDetail.getOid());

			params.put("v_mac",
					KeyUtils.getMD5Str(AppConfig.orderDetail.getMid()	+ AppConfig.orderDetail.getOid()));
		} else {
			params.put("v_mid", AppConfig.merchantId);
			params.put("v_oid", AppConfig.orderId);

			params.put("v_mac", KeyUtils.getMD5Str(AppConfig.merchantId+AppConfig.orderId));
		}

		req.params = params;
		req.url = AppConfig.baseUrl.concat(AppConfig.queryPath);
		req.body = new QueryRequest();

		// QueryCallback receives the query result.
		runWithLoading(req, new QueryCallback(this), false);
	}

	@Override
	protected final void initViews() {
		statusText = (TextView) findViewById(R.id.peTvStatus);
		oidText = (TextView) findViewById(R.id.peTvOid);
		amountText = (TextView) findViewById(R.id.peTvAmount);
		submitButton = (TextView) findViewById(R.id.peBtnSubmit);
		statusImage = (ImageView) findViewById(R.id.peIvStatus);
		refreshButton = (RelativeLayout) findViewById(R.id.refresh_btn);
		// The refresh button starts hidden.
		refreshButton.setVisibility(View.GONE);
	}

	@Override
	protected final void initData() {
		
		setContentView(R.layout.payease_ui_mp_result);

		resultMsg = (ResultMsg) getIntent().getSerializableExtra(resultExtraKey);
		popupPayMsg = (PopupPayMsg) getIntent().getSerializableExtra("peupopPayMsg");
		quickPayMsg = (QuickPayMsg) getIntent().getSerializableExtra("peQuickPayMsg");
		upmpPayMsg = (UpmpPayMsg) getIntent().getSerializableExtra("peUpmpPayMsg");
		upmpVerifyPay = (UpmpVerifyPay) getIntent().getSerializableExtra("upmpVerifyPay");
		
	}

	@Override
	protected final void hideBackButton() {
		// Despite its name, this override also decides and shows the result. It needs the views
		// from initViews and the messages from initData to be set before it runs.
		backImage.setVisibility(View.GONE);
		
		// A verification result takes its own path and skips the other messages.
		if(upmpVerifyPay != null){
			handleVerifyResult(upmpVerifyPay);
			if(payState == 1) {// 支付失败
				statusImage.setBackgroundResource(R.drawable.payease_fail);
				statusText.setText(R.string.pay_failed);
				
				if (AppConfig.orderDetail == null) {
					amountText.setText(AppConfig.defaultAmount);
					oidText.setText(AppConfig.orderId);
				} else {
					amountText.setText(AppConfig.orderDetail.getAmount());
					oidText.setText(AppConfig.orderDetail.getOid());
				}	
			}else if(payState == 2){// 支付成功
				statusImage.setBackgroundResource(R.drawable.payease_success);
				statusText.setText(R.string.pay_success);
				
				if (AppConfig.orderDetail == null || AppConfig.orderDetail.getOid() == null) {
					amountText.setText(AppConfig.defaultAmount);
					oidText.setText(AppConfig.orderId);
				} else {
					amountText.setText(AppConfig.orderDetail.getAmount());
					oidText.setText(AppConfig.orderDetail.getOid());
				}
			}else{//支付未决，显示倒计时
				
				// Covers a pending or unrecognised verification status. View.post runs the popup
				// only after the status view is attached, since a PopupWindow needs a window to
				// anchor to; no result text is set here.
				statusText.post(new TimerRunnable(this));
				
				
				}
		}else{
		
    		// Messages are checked in a fixed order, and each recognised one overwrites payState,
    		// so the last one wins. For example, a ResultMsg with status "20" followed by a
    		// QuickPayMsg with retCode "1" ends at 1, and every failing message opens its own
    		// dialog.
    		if (resultMsg != null){
    			ResultMsg msg = resultMsg;
    			if (!"0".equals(msg.retCode)) { // 如果 retcode非零
    				
    				payState = 1;// 支付失败
    				showDialog(msg.message);
    			} else if ("30".equals(msg.status)) {// 如果状态是最终失败
    				
    				payState = 1;// 支付失败
    				showDialog(msg.message);
    			} else if ("1".equals(msg.status)) {// 如果待查询
    				
    				payState = 5;// 定单可能成功、失败或未决
    			} else if ("20".equals(msg.status)) {// 如果成功
    				
    				payState = 2;// 支付成功
    			}
    		}
    		
    		if (popupPayMsg != null){
    			PopupPayMsg msg = popupPayMsg;
    			if (!"0".equals(msg.retCode)) { // 如果 retcode非零
    				
    				payState = 1;// 支付失败
    				showDialog(msg.message);
    			} else if ("30".equals(msg.status)) {// 如果状态是最终失败
    				
    				payState = 1;// 支付失败
    				showDialog(msg.message);
    			} else if ("1".equals(msg.status)) {// 如果待查询
    				
    				payState = 5;// 定单可能成功、失败或未决
    			} else if ("20".equals(msg.status)) {// 如果成功
    				
    				payState = 2;// 支付成功
    			}
    		}
    		
    		if (quickPayMsg != null){
    			QuickPayMsg msg = quickPayMsg;
    			if (!"0".equals(msg.retCode)) { // 如果 retcode非零
    				
    				payState = 1;// 支付失败
    				showDialog(msg.message);
    			} else if ("30".equals(msg.status)) {// 如果状态是最终失败
    				
    				payState = 1;// 支付失败
    				showDialog(msg.message);
    			} else if ("1".equals(msg.status)) {// 如果待查询
    				
    				payState = 5;// 定单可能成功、失败或未决
    			} else if ("20".equals(msg.status)) {// 如果成功
    				
    				payState = 2;// 支付成功
    			}
    		}
    		
    		if (upmpPayMsg != null){
    			UpmpPayMsg msg = upmpPayMsg;
    			if (!"0".equals(msg.retCode)) { // 如果 retcode非零
    				showDialog(msg.message);
    				payState = 1;// 支付失败
    				
    			} else if ("30".equals(msg.status)) {// 如果状态是最终失败
    				showDialog(msg.message);
    				payState = 1;// 支付失败
    				
    			} else if ("1".equals(msg.status)) {// 如果待查询
    				payState = 5;// 定单可能成功、失败或未决
    			} else if ("20".equals(msg.status)) {// 如果成功
    				payState = 2;// 支付成功
    			}
    		}
    		
    		if(upmpVerifyPay != null){
    			handleVerifyResult(upmpVerifyPay);
    		}
    		
    		// With no recognised message, the status views keep their layout defaults.
    		if(payState!=0){
    			switch(payState) {
    			case(5):// 定单可能成功、失败或未决
    				statusImage.setBackgroundResource(R.drawable.payease_what);
    				statusText.setText(R.string.pay_unknown);
    				break;
    			case 2:// 支付成功
    				statusImage.setBackgroundResource(R.drawable.payease_success);
    				statusText.setText(R.string.pay_success);
    				break;
    			case 1:// 支付失败
    				statusImage.setBackgroundResource(R.drawable.payease_fail);
    				statusText.setText(R.string.pay_failed);
    				break;
    			}
    			
    			// The amount and order id fall back to AppConfig when there is no orderDetail or
    			// it has no oid.
    			if (AppConfig.orderDetail == null || AppConfig.orderDetail.getOid() == null) {
    				amountText.setText(AppConfig.defaultAmount);
    				oidText.setText(AppConfig.orderId);
    			} else {
    				amountText.setText(AppConfig.orderDetail.getAmount());
    				oidText.setText(AppConfig.orderDetail.getOid());
    			}
    		}
		}
	}

	@Override
	protected final void bindListeners() {
		submitButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
    	int id = v.getId();
        if (id == R.id.peBtnSubmit) {
            Message msg = Message.obtain();
            msg.what = payState;
            // handleMessage is called directly, so PayEasePay's handler runs synchronously before
            // finishAll instead of going through the message queue.
            PayEasePay.payHandler.handleMessage(msg);
            finishAll();
        } else if (id == R.id.refresh_btn) {
            queryOrder();
        }
    }
   
    
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    	
    	// Dismissing the popup here keeps it from outliving the activity's window.
    	if (timerPopup != null) {
    		timerPopup.dismiss();
    		timerPopup = null;
    	}
    }
  @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// the countdown popup blocks the back key
        	if (timerPopup != null && timerPopup.isShowing()) {
        		return true;
        	}
        	
          // Back without the popup closes the whole flow, and then the default back handling runs
          // too.
          finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }
   
}
