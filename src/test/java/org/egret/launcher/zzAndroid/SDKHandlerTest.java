/*
 * Drives the app through the Egret launcher and QuickSDK stubs under Robolectric. Each test calls
 * a native interface by name, as the game's JavaScript would, and idles the main looper so that
 * queued work runs. It then reads the outcome from the log. Replies to the game are read back from
 * the NativeLauncher log as a call name followed by Base64 JSON that carries callType and sdkcode.
 * Dialogs that the stubs show are found through ShadowAlertDialog and clicked.
 */
package org.egret.launcher.zzAndroid;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.quicksdk.Sdk;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Each test runs through the app launched from its launcher entry; the SDK's state carries over. */
@RunWith(RobolectricTestRunner.class)
public class SDKHandlerTest {
	/**
	 * This is a role prefix in relaxed JSON: keys and values are unquoted, and it ends with a
	 * comma and no closing brace. ROLE_DATA and ORDER extend it, and each call site adds the
	 * closing "}".
	 */
	private static final String ROLE = "{serverId:1,serverName:s,gameRoleName:张三,gameRoleID:r,gameUserLevel:9,"
			+ "vipLevel:2,gameUserBalance:0,partyName:p,";
	private static final String ROLE_DATA = ROLE + "roleCreateTime:1,partyId:7,gameRoleGender:f,gameRolePower:5,"
			+ "partyRoleId:1,partyRoleName:n,professionId:3,profession:m,friendlist:''";
	/**
	 * The text ends at "count:", so callers supply the count and the brace. ORDER + "1}" gives
	 * count 1, and ORDER + "'three'}" gives a string.
	 */
	private static final String ORDER = ROLE + "cpOrderID:o-1,productName:g,amount:6,goodsID:g,extrasParams:'',count:";
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Starting from the manifest's launcher intent checks that the launcher entry is
		// MainActivity. If it is not, the cast below throws ClassCastException.
		Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs onCreate through resume, so Sdk init has already sent its result before any
		// test body runs.
		activity = (MainActivity) Robolectric.buildActivity(start, intent).setup().get();
	}

	private void game(String name, String message) {
		// This runs the registered callback synchronously. In the stub an unregistered name has no
		// entry, so the call throws NullPointerException.
		activity.launcher.call(name, message);
		// Runs whatever was posted to the main looper, such as showing a dialog, before the test
		// asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Tests compare this count before and after a call to show that the call added no entry.
	 */
	private int logs(String tag) {
		return ShadowLog.getLogsForTag(tag).size();
	}

	/** Decodes the last message that the game got and checks its callType and sdkcode. */
	private JSONObject assertSent(String callType, int sdkcode) throws Exception {
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(NativeLauncher.TAG);
		// The stub logs name + " " + message, so element 0 is the call name. The limit of 2 keeps
		// the whole payload in element 1.
		String[] message = sent.get(sent.size() - 1).msg.split(" ", 2);
		assertEquals("callJSNativeFunc", message[0]);
		// Decoding as UTF-8 keeps non-ASCII names such as 张三 intact for the userName check.
		JSONObject json = new JSONObject(new String(Base64.decode(message[1], Base64.DEFAULT), StandardCharsets.UTF_8));
		assertEquals(callType, json.getString("callType"));
		assertEquals(sdkcode, json.getInt("sdkcode"));
		return json;
	}

	private void click(int button, String account) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Passing null leaves the field alone, which suits dialogs without one, such as the exit
		// prompt. android.R.id.edit is the id the User stub gives its field.
		if (account != null) {
			((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
		}
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The User stub reports a sign-in through the login notifier when nobody is signed in and
	 * through the switch-account notifier otherwise. The caller therefore names the expected
	 * callType.
	 */
	private JSONObject login(String account, String callType) throws Exception {
		game("SDKLoginNative", "");
		click(BUTTON_POSITIVE, account);
		JSONObject user = assertSent(callType, 0);
		assertEquals(account, user.getString("userName"));
		assertFalse(user.getString("userId").isEmpty());
		return user;
	}

	@Test
	public void startSendsInitSuccess() throws Exception {
		// Init already ran during launch(), so the last log entry is its reply.
		assertSent("init", 0);
	}

	@Test
	public void initAndRoleDataCallsAreAcceptedWithNoReply() {
		// This baseline means only these two calls count, and an unchanged total shows that
		// neither sent a reply.
		int sent = logs(NativeLauncher.TAG);
		game("SDKInitNative", "");
		game("SDKRoleDataNative", ROLE_DATA + "}");
		assertEquals(sent, logs(NativeLauncher.TAG));
	}

	@Test
	public void failedInitIsSentAndMakesExitFail() throws Exception {
		// The empty product code makes the stub fail init and clears its initialized flag, which
		// makes the next exit fail.
		Sdk.getInstance().init(activity, "", "product-key");
		assertSent("init", -1);
		game("SDKExitNative", "");
		// Exit asks first, and confirming reaches Sdk.exit, which fails here. The activity is then
		// not finished.
		click(BUTTON_POSITIVE, null);
		assertSent("exit", -1);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginCancelledFailedAndDone() throws Exception {
		// This ensures nobody is signed in. Its reply is not checked because it depends on what
		// earlier tests left behind.
		game("SDKLogoutNative", "");
		game("SDKLoginNative", "");
		// Cancelling ignores the typed name. With nobody signed in it reaches the login cancel and
		// is sent as sdkcode -1.
		click(BUTTON_NEGATIVE, "张三");
		assertSent("login", -1);
		game("SDKLoginNative", "");
		// The stub rejects an empty name as a failure, which is sent as -2, so cancel and failure
		// are told apart.
		click(BUTTON_POSITIVE, "");
		assertSent("login", -2);
		assertFalse(login("张三", "login").getString("token").isEmpty());
	}

	@Test
	public void logoutOnlyWhenSignedIn() throws Exception {
		// Resets to signed out so that the next login reports "login" rather than "switchAccount".
		game("SDKLogoutNative", "");
		login("张三", "login");
		game("SDKLogoutNative", "");
		assertSent("logout", 0);
		// Nobody is signed in now, so the stub's logout fails and is sent as -1.
		game("SDKLogoutNative", "");
		assertSent("logout", -1);
	}

	@Test
	public void loginWhileSignedInSwitchesAccount() throws Exception {
		game("SDKLogoutNative", "");
		JSONObject first = login("张三", "login");
		JSONObject second = login("李四", "switchAccount");
		// The stub derives userId from a name-based UUID, so "张三" and "李四" give different ids.
		// Each sign-in also gets a fresh random token.
		assertNotEquals(first.getString("userId"), second.getString("userId"));
		assertNotEquals(first.getString("token"), second.getString("token"));
		game("SDKLoginNative", "");
		// While someone is signed in, cancel goes to the switch-account notifier and is sent as
		// switchAccount -1.
		click(BUTTON_NEGATIVE, null);
		assertSent("switchAccount", -1);
	}

	@Test
	public void roleDataReachesTheSdkOnlyWithIsCreate() {
		game("SDKsetDataNative", ROLE_DATA + ",isCreate:true}");
		String role = ShadowLog.getLogsForTag("QuickSDK").get(0).msg;
		// GameRoleInfo prints as a map of key=value pairs. "friendlist=" shows that the empty
		// friend list was still passed on, and the ending shows the isCreate flag.
		assertTrue(role, role.contains("gameRoleName=张三") && role.contains("friendlist=") && role.endsWith("isCreate true"));
		game("SDKsetDataNative", ROLE_DATA + "}");
		// The call without isCreate adds no "QuickSDK" entry, so the count stays at 1.
		assertEquals(1, logs("QuickSDK"));
	}

	@Test
	public void exitAsksFirst() {
		game("SDKExitNative", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
		click(BUTTON_NEGATIVE, null);
		// The negative button only closes the prompt.
		assertFalse(activity.isFinishing());
		game("SDKExitNative", "");
		click(BUTTON_POSITIVE, null);
		// Init succeeded during launch, so the stub's exit succeeds and the activity finishes.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payReachesBillingOnlyWithAnIntCount() {
		// This baseline lets get(logged) below pick the first entry this test adds under "ganga".
		int logged = logs("ganga");
		game("SDKPayNative", ORDER + "1}");
		String result = ShadowLog.getLogsForTag("ganga").get(logged).msg;
		// The Payment stub always fails, so the result starts with 支付失败 and carries the order id.
		assertTrue(result, result.startsWith("支付失败") && result.contains("cpOrderID:o-1"));
		game("SDKPayNative", ORDER + "'three'}");
		// A quoted, non-integer count adds no entry, so that order never reached billing.
		assertEquals(logged + 1, logs("ganga"));
	}
}
