// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi;

import android.app.Activity;
import android.util.Log;

import com.dnttqmlnxiaomi.entity.GameRoleInfo;
import com.dnttqmlnxiaomi.entity.OrderInfo;

/** No billing here: every order is answered unpaid. */
public class Payment {
	private static final Payment INSTANCE = new Payment();

	public static Payment getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.i("ChannelSdk", "pay " + orderInfo + " role " + roleInfo);
		Platform.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
	}
}
