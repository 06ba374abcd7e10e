/*
 * Starts the game: creates the Egret launcher, hands it to SDKHandler, then initializes QuickSDK
 * with the product code and key read from string resources.
 */
package org.egret.launcher.zzAndroid;

import android.os.Bundle;

import com.quicksdk.Sdk;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeLauncher;

public class MainActivity extends NativeActivity {
	/**
	 * Package-visible so that tests in this package can make the game's calls through it.
	 */
	NativeLauncher launcher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launcher = new NativeLauncher(this);
		// The init notifier must be in place before init runs.
		SDKHandler.getInstance().setNativeLauncher(this, launcher);
		Sdk.getInstance().init(this, getString(R.string.quicksdk_product_code), getString(R.string.quicksdk_product_key));
	}
}
