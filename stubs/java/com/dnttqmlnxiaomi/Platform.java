// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi;

import com.dnttqmlnxiaomi.notifier.ExitNotifier;
import com.dnttqmlnxiaomi.notifier.InitNotifier;
import com.dnttqmlnxiaomi.notifier.LoginNotifier;
import com.dnttqmlnxiaomi.notifier.LogoutNotifier;
import com.dnttqmlnxiaomi.notifier.PayNotifier;
import com.dnttqmlnxiaomi.notifier.SwitchAccountNotifier;

/** Holds the game's notifiers, which the other stand-in classes answer. */
public class Platform {
	private static final Platform INSTANCE = new Platform();

	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;
	ExitNotifier exitNotifier;

	public static Platform getInstance() {
		return INSTANCE;
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}

	/** This channel shows its own exit dialog (see Sdk.exit). */
	public boolean isShowExitDialog() {
		return true;
	}
}
