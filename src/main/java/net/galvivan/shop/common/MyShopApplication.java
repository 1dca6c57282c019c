/*
 * Keeps the logged-in user's name, login key and member id in memory. They are loaded from the
 * private user preferences at start and written back only when UpDateUser is called. Also creates
 * one Socket.IO client for the chat server, reached through getmSocket, and can fetch the user
 * name from the shop's member endpoint.
 */
package net.galvivan.shop.common;

import android.app.Application;
import android.content.SharedPreferences;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import net.galvivan.shop.http.RemoteDataHandler;
import net.galvivan.shop.http.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局应用：保存登录用户（名称、登录 key、会员 ID）并持有聊天服务器的 socket
 */
public class MyShopApplication extends Application {
	private static final String CHAT_SERVER = "http://www.shop.example:3000";

	private SharedPreferences sp;
	private String userName;
	private String loginKey;
	private String memberID;
	private Socket mSocket;

	@Override
	public void onCreate() {
		super.onCreate();
		// Missing entries read as empty strings, so a user who never logged in has an empty login
		// key.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		userName = sp.getString("userName", "");
		loginKey = sp.getString("loginKey", "");
		memberID = sp.getString("memberID", "");
		try {
			// Only builds the client and does not connect it; an address that cannot be parsed
			// stops the app at start.
			mSocket = IO.socket(CHAT_SERVER);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 保存当前用户
	 */
	public void UpDateUser() {
		// The setters change memory only, so call this after them to persist the values.
		sp.edit().putString("userName", userName).putString("loginKey", loginKey)
				.putString("memberID", memberID).commit();
	}

	/**
	 * 加载会员信息，取得用户名
	 */
	public void loadingUserInfo(String key, String memberId) {
		String url = "http://www.shop.example/mobile/index.php?act=member_index&op=index&key=" + key;
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// Any other code, including -1 for a failed request, leaves the user name
				// unchanged; this callback runs on the main thread.
				if (data.getCode() == 200) {
					try {
						setUserName(new JSONObject(data.getJson()).getJSONObject("member_info").getString("user_name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public Socket getmSocket() {
		return mSocket;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
}
