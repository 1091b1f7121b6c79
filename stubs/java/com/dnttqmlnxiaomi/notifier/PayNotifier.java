// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
	void onFailed(String cpOrderID, String msg, String traceInfo);
	void onCancel(String cpOrderID);
}
