/*
 * Drains an input stream through a 4096-byte buffer and decodes all bytes as UTF-8 text.
 */
package com.welmebex.mp.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取
 */
public class StreamUtils {

	/** 读出全部内容(UTF-8)，出错时为 "" */
	public static String readAll(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// The loop stops when read returns -1 at end of stream, and each pass copies only the
			// n bytes actually read.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
