// Stand-in for QuickSDK, which can't be had here.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo userinfo);

	void onCancel();

	void onFailed(String msg, String desc);
}
