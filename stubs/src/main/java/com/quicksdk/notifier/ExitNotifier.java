// Stand-in for QuickSDK, which can't be had here.
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String msg, String desc);
}
