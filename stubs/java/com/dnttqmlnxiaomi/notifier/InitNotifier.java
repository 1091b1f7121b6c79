// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi.notifier;

public interface InitNotifier {
	void onSuccess();
	void onFailed(String msg, String traceInfo);
}
