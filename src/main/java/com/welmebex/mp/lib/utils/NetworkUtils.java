/*
 * Reads the active network from ConnectivityManager and reduces it to one of three codes.
 */
package com.welmebex.mp.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0 无网络，1 WIFI，2 移动网络
 */
public class NetworkUtils {

	public static int getNetworkState(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network and a network that is not yet connected both count as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WIFI counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
