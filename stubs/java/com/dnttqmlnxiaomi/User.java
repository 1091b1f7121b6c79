// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.dnttqmlnxiaomi.entity.GameRoleInfo;
import com.dnttqmlnxiaomi.entity.UserInfo;

/**
 * Sign-in asks for an account name; the name is the account's uid and user name. A login while
 * another account is signed in switches to the new one.
 */
public class User {
	private static final User INSTANCE = new User();

	private UserInfo current;

	public static User getInstance() {
		return INSTANCE;
	}

	public void login(Activity activity) {
		final EditText name = new EditText(activity);
		new AlertDialog.Builder(activity)
				.setTitle("登录")
				.setView(name)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signIn(name.getText().toString().trim());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform.getInstance().loginNotifier.onCancel();
					}
				})
				.show();
	}

	private void signIn(String name) {
		Platform platform = Platform.getInstance();
		if (name.isEmpty()) {
			platform.loginNotifier.onFailed("empty account name", "");
			return;
		}
		boolean isSwitch = current != null && !current.getUID().equals(name);
		current = new UserInfo(name, name);
		if (isSwitch) {
			platform.switchAccountNotifier.onSuccess(current);
		} else {
			platform.loginNotifier.onSuccess(current);
		}
	}

	public void logout(Activity activity) {
		if (current == null) {
			Platform.getInstance().logoutNotifier.onFailed("not signed in", "");
			return;
		}
		current = null;
		Platform.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		Log.i("ChannelSdk", "setGameRoleInfo " + roleInfo + " isCreate=" + isCreate);
	}
}
