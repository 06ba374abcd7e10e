// Stand-in for the Egret launcher runtime, which can't be had here.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
	interface INativeInterface {
		void callback(String message);
	}
}
