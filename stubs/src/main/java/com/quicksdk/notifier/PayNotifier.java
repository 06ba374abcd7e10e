// Stand-in for QuickSDK, which can't be had here.
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

	void onFailed(String cpOrderID, String msg, String desc);

	void onCancel(String cpOrderID);
}
