/*
 * Asks ConnectivityManager whether the active network is connected; having no active network
 * counts as not connected.
 */
package com.wellefen.android.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//
// 网络状态辅助类
//
public class NetworkHelper 
{
	// 当前活动的网络是否已连接
	public static boolean is_connected_of_active_network(Context context)
	{
		ConnectivityManager	manager	= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo			info	= manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
