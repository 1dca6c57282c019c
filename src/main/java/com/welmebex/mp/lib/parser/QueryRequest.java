package com.welmebex.mp.lib.parser;

import com.welmebex.mp.lib.response.ResultCallback;

/**
 * 结果查询应答的解析器
 */
public class QueryRequest extends ResultCallback {
}
