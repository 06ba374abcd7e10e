// Stand-in for QuickSDK, which can't be had here.
// Its sign-in screen is a dialog that asks for an account name; no account service is asked.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class User {
	private static final User instance = new User();
	private UserInfo current = null;

	public static User getInstance() {
		return instance;
	}

	/** While an account is signed in, the outcome goes to the switch-account notifier. */
	public void login(Activity activity) {
		final QuickSDK sdk = QuickSDK.getInstance();
		final EditText account = new EditText(activity);
		account.setId(android.R.id.edit);
		new AlertDialog.Builder(activity)
				.setTitle("登录")
				.setView(account)
				.setPositiveButton("确定", (dialog, which) -> signIn(account.getText().toString()))
				.setNegativeButton("取消", (dialog, which) -> {
					if (current == null) {
						sdk.loginNotifier.onCancel();
					} else {
						sdk.switchAccountNotifier.onCancel();
					}
				}).show();
	}

	private void signIn(String name) {
		QuickSDK sdk = QuickSDK.getInstance();
		boolean switching = current != null;
		if (name.isEmpty()) {
			if (switching) {
				sdk.switchAccountNotifier.onFailed("switch account failed", "the account name is empty");
			} else {
				sdk.loginNotifier.onFailed("login failed", "the account name is empty");
			}
			return;
		}
		// The uid is a name-based UUID, so a name always gives the same uid; the token is random
		// per sign-in, and no service issues either.
		String uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
		current = new UserInfo(uid, name, UUID.randomUUID().toString());
		if (switching) {
			sdk.switchAccountNotifier.onSuccess(current);
		} else {
			sdk.loginNotifier.onSuccess(current);
		}
	}

	public void logout(Activity activity) {
		if (current == null) {
			QuickSDK.getInstance().logoutNotifier.onFailed("logout failed", "nobody is signed in");
			return;
		}
		current = null;
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	/**
	 * Only logs; no role data is reported anywhere.
	 */
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		Log.i("QuickSDK", "role " + roleInfo + " isCreate " + isCreate);
	}
}
