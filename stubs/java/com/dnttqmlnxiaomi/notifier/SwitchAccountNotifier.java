// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi.notifier;

import com.dnttqmlnxiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);
	void onFailed(String msg, String traceInfo);
	void onCancel();
}
