// Stand-in for QuickSDK, which can't be had here.
// Init succeeds when a product code and key are given; exit succeeds after a successful init.
package com.quicksdk;

import android.app.Activity;
import android.text.TextUtils;

public class Sdk {
	private static final Sdk instance = new Sdk();
	private boolean initialized = false;

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		initialized = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
		if (initialized) {
			QuickSDK.getInstance().initNotifier.onSuccess();
		} else {
			QuickSDK.getInstance().initNotifier.onFailed("init failed", "product code and key are required");
		}
	}

	public void exit(Activity activity) {
		if (initialized) {
			QuickSDK.getInstance().exitNotifier.onSuccess();
		} else {
			QuickSDK.getInstance().exitNotifier.onFailed("exit failed", "the SDK is not initialized");
		}
	}
}
