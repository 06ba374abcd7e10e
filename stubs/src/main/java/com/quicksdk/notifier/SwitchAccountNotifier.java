// Stand-in for QuickSDK, which can't be had here.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userinfo);

	void onFailed(String msg, String desc);

	void onCancel();
}
