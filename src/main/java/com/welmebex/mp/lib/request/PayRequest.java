/*
 * The bundle LoadTask reads: url becomes ACCESS_NETWORK, params are copied and posted, and body
 * parses the reply.
 */
package com.welmebex.mp.lib.request;

import android.content.Context;

import com.welmebex.mp.lib.response.ResultCallback;

import java.util.HashMap;

/**
 * 支付页面请求：地址、参数和应答的解析器
 */
public class PayRequest {
	public Context context;
	public HashMap params;
	public String url;
	public ResultCallback body;
}
