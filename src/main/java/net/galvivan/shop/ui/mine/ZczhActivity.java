/*
 * Runs a phone-number registration screen: one tap asks the server to send an SMS captcha to the
 * entered number, and another submits the number, captcha and password to register. Both network
 * calls go through the single Volley queue built in onCreate. Their callbacks then update views or
 * show toasts on this screen. The captcha link is locked behind a 60-second countdown only after
 * the server confirms the SMS was sent. A successful registration stores the returned login in the
 * application object, brings up the session and closes the screen.
 */
package net.galvivan.shop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import net.galvivan.shop.http.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import net.galvivan.shop.BaseActivity;
import net.galvivan.shop.R;
import net.galvivan.shop.bean.Login;
import net.galvivan.shop.common.JsonUtil;
import net.galvivan.shop.common.MyShopApplication;

public class ZczhActivity extends BaseActivity {	
	
	TextView tv_hqyzm;
	RequestQueue requestQueue;
	
	EditText et_yzm,et_sjh,editPassword,editPasswordConfirm;
	
	Button buttonSave;
	
	/**
	 * Both click handlers write this just before use, and getPhone reads this field rather than
	 * the input box, so it must be set first.
	 */
	String phone;
	private TimeCount time;
			
	private MyShopApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zczh);
		requestQueue = Volley.newRequestQueue(this);
		myApplication = (MyShopApplication)getApplicationContext();
		// Sixty seconds in one-second ticks; it is created here because the captcha response
		// callback starts it.
		time = new TimeCount(60000, 1000);
		
		ImageView imageBack = (ImageView) this.findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_hqyzm = (TextView) this.findViewById(R.id.tv_hqyzm);
		et_yzm = (EditText) this.findViewById(R.id.et_yzm);
		et_sjh = (EditText) this.findViewById(R.id.et_sjh);
		
		editPassword = (EditText) this.findViewById(R.id.editPassword);
		editPasswordConfirm = (EditText) this.findViewById(R.id.editPasswordConfirm);
		
		buttonSave = (Button) this.findViewById(R.id.buttonSave);
		
		tv_hqyzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phone = et_sjh.getText().toString().trim();
				// The length check already covers the empty case, and any 11-character trimmed
				// text passes, since digits are not checked.
				if(!phone.equals("") && phone.length()==11){
					getPhone();
				}else{
					Toast.makeText(getApplication(), "请正确输入手机号", Toast.LENGTH_LONG).show();
				}
			}
		});
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phone = et_sjh.getText().toString().trim();
				// All four fields must be filled and the phone must be 11 characters; the captcha
				// and password fields are tested untrimmed.
				if(phone.equals("") || phone.length()!=11 || et_yzm.getText().toString().equals("")||editPassword.getText().toString().equals("")||editPasswordConfirm.getText().toString().equals("")) {
					Toast.makeText(getApplication(), "不能为空", Toast.LENGTH_LONG).show();
				}else{
					// The registration request goes out only when both password entries match
					// exactly.
					if(editPassword.getText().toString().equals(editPasswordConfirm.getText().toString())){
						regustUser();
					}else{
						Toast.makeText(getApplication(), "两次密码不一致", Toast.LENGTH_LONG).show();
					}	
				}
			}
		});
	}
	
	public void getPhone(){
		// The phone is appended to the query string without encoding, and the request is sent with
		// no form body.
		String url = "https://www.shop.example/member/index.php?act=connect_sms&op=get_captcha&nchash=1&is_app=1&type=1&phone=" +phone;
		Log.i("url", url);
		StringRequest stringRequest = new StringRequest(url, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.i("volleyError", "volleyError\uff1accccccc");
				// Only a body of exactly true counts as sent; any other text, including a JSON
				// error, falls through to the failure toast.
				if(s !=null && !s.equals("")&& s.equals("true")){
					// Starting the countdown is what makes the captcha link unclickable, through
					// onTick.
					time.start();
					tv_hqyzm.setBackgroundResource(R.color.black);
				}else{
					Toast.makeText(getApplication(), "获取失败,请核对手机号", Toast.LENGTH_LONG).show();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("volleyError", "volleyError\uff1accccccc"+volleyError.getMessage()); 
				Toast.makeText(getApplication(), "网络异常", Toast.LENGTH_LONG).show();
			}
		});
		requestQueue.add(stringRequest);
	}
		
	public void regustUser(){
		String url = "https://www.shop.example/mobile/index.php?act=login&op=register_phone";
		Log.i("url", url);
		String phone=et_sjh.getText().toString();
		String captcha=et_yzm.getText().toString();
		String passWord=editPassword.getText().toString();
		// These go out as form parameters, with the client value fixed to android.
		Map<String,String> parmes= new HashMap<String, String>();
		parmes.put("phone",phone);
		parmes.put("password",passWord);
		parmes.put("sms_captcha",captcha);
		parmes.put("client","android");
		StringRequest stringRequest = new StringRequest(url, parmes,new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Map<String, String> map= JsonUtil.parseJsonStr(arg0);
						// the response body carries the login key, so only the result code is logged
						Log.i("volleyError", "注册："+(map != null ? map.get("code") : null));
						// Success needs a parsed map whose code is the string 200; the same raw
						// body is then parsed again into a Login.
						if (null != map && !map.equals("") && map.get("code").equals("200")) {
							Login login =Login.newInstanceList(arg0);
							// The application object keeps the user name, key and member id, then
							// loads user info with that key and id, opens its socket and refreshes
							// the user, all before the broadcast and finish.
							myApplication.setUserName(login.getUsername());
							myApplication.setLoginKey(login.getKey());
							myApplication.setMemberID(login.getUserid());
							myApplication.loadingUserInfo(login.getKey(), login.getUserid());
							myApplication.getmSocket().connect();
							myApplication.UpDateUser();
							Intent mIntent = new Intent("2");  
							sendBroadcast(mIntent);
							finish();
						} else {
							Toast.makeText(getApplication(), "获取失败", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("volleyError", "volleyError\uff1accccccc"+volleyError.getMessage());
						Toast.makeText(getApplication(), "网络异常", Toast.LENGTH_LONG).show();
					}
				});
		requestQueue.add(stringRequest);
	}
	class TimeCount extends CountDownTimer {  
		public TimeCount(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}  
		@Override  
		public void onFinish() {//计时完毕时触发  
			// After the full minute the link becomes clickable again, so a new captcha can be
			// requested.
			tv_hqyzm.setText("重新验证");  
			tv_hqyzm.setClickable(true);  
			tv_hqyzm.setBackgroundResource(R.color.text_xianshi);
		}  
		@Override  
		public void onTick(long millisUntilFinished){//计时过程显示  
			tv_hqyzm.setClickable(false);  
			// Integer division drops the remainder, so 59400 ms left shows 59 seconds.
			tv_hqyzm.setText(millisUntilFinished /1000+"秒");  
		}  
	}  
}
