// Stand-in for the Egret launcher runtime, which can't be had here.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
}
