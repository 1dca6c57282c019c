/*
 * Walks the reply XML with a pull parser and copies the text of any retcode, status or message
 * element, at any depth, into a new ResultMsg.
 */
package com.welmebex.mp.lib.response;

import com.welmebex.mp.lib.domain.ResultMsg;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析网关的结果报文(retcode、status、message)
 */
public class ResultCallback {

	public ResultMsg parse(InputStream in) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "UTF-8");
		ResultMsg msg = new ResultMsg();
		// Only start tags matter. Names match case-sensitively, a repeated tag overwrites the
		// earlier value, and missing tags stay null. Example:
		// <r><retcode>0</retcode><status>20</status></r> gives retCode "0", status "20" and
		// message null.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("retcode".equals(parser.getName())) {
				msg.retCode = parser.nextText();
			} else if ("status".equals(parser.getName())) {
				msg.status = parser.nextText();
			} else if ("message".equals(parser.getName())) {
				msg.message = parser.nextText();
			}
		}
		return msg;
	}
}
