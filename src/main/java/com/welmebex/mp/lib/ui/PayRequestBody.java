package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.response.ResultCallback;

/**
 * 账单信息支付应答的解析器
 */
public class PayRequestBody extends ResultCallback {
}
