// Stand-in for the Egret launcher runtime, which can't be had here.
// It logs what the game is sent and plays the game's side of egret.ExternalInterface.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class NativeLauncher {
	public static final String TAG = "NativeLauncher";
	private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

	public NativeLauncher(Activity activity) {
	}

	/** Registers a name that the game's JavaScript can call; a second call replaces the first. */
	public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
		interfaces.put(name, callback);
	}

	/** Sends a message to the game. */
	public void callExternalInterface(String name, String message) {
		Log.i(TAG, name + " " + message);
	}

	/** The game's side: what egret.ExternalInterface.call(name, message) does in its JavaScript. */
	public void call(String name, String message) {
		interfaces.get(name).callback(message);
	}
}
