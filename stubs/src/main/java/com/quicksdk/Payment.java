// Stand-in for QuickSDK's billing, which can't be had here: every order fails as not paid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "not paid", "no billing service here");
	}
}
