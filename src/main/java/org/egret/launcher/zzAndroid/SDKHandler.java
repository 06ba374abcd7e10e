/*
 * Bridges an Egret native launcher's JavaScript side to the QuickSDK user, payment and exit APIs.
 * setNativeLauncher must run before anything else: it stores the activity and launcher in the
 * singleton, registers the named interfaces that JS calls into, and installs the QuickSDK
 * notifiers. JS requests arrive as JSON strings, are turned into GameRoleInfo or OrderInfo objects
 * and passed to QuickSDK. Results come back through the notifiers and go out through sendToJs as
 * Base64-encoded JSON tagged with callType and sdkcode. The callbacks reach the activity and
 * launcher through getInstance(), so they act on the pair stored by the latest setNativeLauncher
 * call.
 */
package org.egret.launcher.zzAndroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class SDKHandler {
	private static SDKHandler _instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * the fields set by setNativeLauncher are shared by all callers.
	 */
	public static SDKHandler getInstance() {
		if (_instance == null) {
			_instance = new SDKHandler();
		}
		return _instance;
	}

	/**
	 * If the channel shows its own exit dialog, control goes straight to Sdk exit. Otherwise a
	 * local confirm dialog is shown, and only its positive button calls exit; the negative button
	 * has no listener and just closes the dialog. Whether the game actually closes is decided
	 * later in ExitNotifier.
	 */
	public void exit() {
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(getInstance().nativeActivity);
		} else {
			new AlertDialog.Builder(getInstance().nativeActivity)
					.setTitle("退出")
					.setMessage("是否退出游戏?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Sdk.getInstance().exit(SDKHandler.getInstance().nativeActivity);
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Both stay null until setNativeLauncher runs, so exit() and sendToJs must only be called
	 * after it.
	 */
	private NativeActivity nativeActivity = null;
	private NativeLauncher launcher = null;

	/**
	 * Call once the activity and launcher exist. Each setExternalInterface name is the string JS
	 * uses to call in, and the notifiers set here are the only path by which SDK results reach JS.
	 */
	public void setNativeLauncher(NativeActivity activity, NativeLauncher launcher) {
		this.nativeActivity = activity;
		this.launcher = launcher;
		// The JS call does nothing here; the init result reaches JS only through InitNotifier.
		this.launcher.setExternalInterface("SDKInitNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
			}
		});

		this.launcher.setExternalInterface("SDKLoginNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				// The login result is not returned here; it comes back asynchronously through
				// LoginNotifier.
				User.getInstance().login(SDKHandler.getInstance().nativeActivity);
			}
		});

		this.launcher.setExternalInterface("SDKLogoutNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				User.getInstance().logout(SDKHandler.getInstance().nativeActivity);
			}
		});

		this.launcher.setExternalInterface("SDKExitNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				// Goes through exit() so the JS request follows the same dialog choice as a native
				// exit.
				SDKHandler.getInstance().exit();
			}
		});

		this.launcher.setExternalInterface("SDKRoleDataNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
			
			}
		});

		this.launcher.setExternalInterface("SDKPayNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				// Every key below is required. A missing key or a wrong type makes getString,
				// getInt or getBoolean throw, and the catch then only prints the stack trace: no
				// payment starts and JS receives no reply.
				try {
					JSONObject jsonObject=new JSONObject(message);

					GameRoleInfo roleInfo = new GameRoleInfo();
					roleInfo.setServerID(jsonObject.getString("serverId"));//区服id
					roleInfo.setServerName(jsonObject.getString("serverName"));//区服名称
					roleInfo.setGameRoleName(jsonObject.getString("gameRoleName"));//角色名
					roleInfo.setGameRoleID(jsonObject.getString("gameRoleID"));//角色id
					roleInfo.setGameUserLevel(jsonObject.getString("gameUserLevel"));//角色等级
					roleInfo.setVipLevel(jsonObject.getString("vipLevel"));//vip等级
					// The JS key is gameUserBalance even though the setter is setGameBalance; the
					// key names are the contract with the JS side.
					roleInfo.setGameBalance(jsonObject.getString("gameUserBalance"));//游戏帐户余额
					roleInfo.setPartyName(jsonObject.getString("partyName"));//所属帮派

					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setCpOrderID(jsonObject.getString("cpOrderID"));//订单号
					orderInfo.setGoodsName(jsonObject.getString("productName"));//商品名称
					// getInt also accepts numbers sent as numeric strings and truncates fractions,
					// so "amount": 6.9 becomes 6.
					orderInfo.setCount(jsonObject.getInt("count"));//商品数量
					orderInfo.setAmount(jsonObject.getInt("amount"));//商品价格
					orderInfo.setGoodsID(jsonObject.getString("goodsID"));
					orderInfo.setExtrasParams(jsonObject.getString("extrasParams"));//额外参数

					// The outcome arrives in PayNotifier, which only logs it, so JS gets no pay
					// result from this bridge.
					Payment.getInstance().pay(SDKHandler.getInstance().nativeActivity, orderInfo, roleInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		this.launcher.setExternalInterface("SDKsetDataNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				try {
					JSONObject jsonObject=new JSONObject(message);
					GameRoleInfo roleInfo = new GameRoleInfo();

					roleInfo.setServerID(jsonObject.getString("serverId"));//区服id
					roleInfo.setServerName(jsonObject.getString("serverName"));//区服名称
					roleInfo.setGameRoleName(jsonObject.getString("gameRoleName"));//角色名
					roleInfo.setGameRoleID(jsonObject.getString("gameRoleID"));//角色id
					roleInfo.setGameBalance(jsonObject.getString("gameUserBalance"));//游戏帐户余额
					roleInfo.setVipLevel(jsonObject.getString("vipLevel"));//vip等级
					roleInfo.setGameUserLevel(jsonObject.getString("gameUserLevel"));//角色等级
					roleInfo.setPartyName(jsonObject.getString("partyName"));//所属帮派
					// Unlike the pay message, this message must also carry the creation time,
					// party, gender, power, profession and friend list keys.
					roleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
					roleInfo.setPartyId(jsonObject.getString("partyId"));
					roleInfo.setGameRoleGender(jsonObject.getString("gameRoleGender"));
					roleInfo.setGameRolePower(jsonObject.getString("gameRolePower"));
					roleInfo.setPartyRoleId(jsonObject.getString("partyRoleId"));
					roleInfo.setPartyRoleName(jsonObject.getString("partyRoleName"));
					roleInfo.setProfessionId(jsonObject.getString("professionId"));
					roleInfo.setProfession(jsonObject.getString("profession"));
					roleInfo.setFriendlist(jsonObject.getString("friendlist"));//好友列表

					// isCreate must be a boolean or the string "true" or "false"; any other value
					// throws and the role data is not sent.
					User.getInstance().setGameRoleInfo(SDKHandler.getInstance().nativeActivity, roleInfo, jsonObject.getBoolean("isCreate"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		//设置初始化回调
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {

				Log.e("ganga", "初始化成功");
				// Init replies use sdkcode 0 for success and -1 for failure.
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","init");
				args.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(args);
			}

			@Override
			public void onFailed(String msg, String desc) {

				Log.e("ganga", "初始化失败:" + msg);
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","init");
				args.put("sdkcode", -1);
				SDKHandler.getInstance().sendToJs(args);

			}
		});

		//设置登录回调
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo userinfo) {

				// A null userinfo sends nothing, so JS waiting on login gets no reply in that
				// case.
				if (userinfo != null) {

					Log.e("ganga", "登陆成功\n" + "\rUserID:  " + userinfo.getUID()
							+ "\n\rUserName:  " + userinfo.getUserName());

					Map<String, Object> args = new HashMap<String, Object>();
					args.put("userId", userinfo.getUID());
					args.put("userName", userinfo.getUserName());
					args.put("token",userinfo.getToken());
					// Login codes: 0 success with userId, userName and token; -1 cancel; -2
					// failure.
					args.put("callType","login");
					args.put("sdkcode", 0);
					SDKHandler.getInstance().sendToJs(args);
				}

			}

			@Override
			public void onCancel() {

				Log.e("ganga", "取消登陆");
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","login");
				args.put("sdkcode", -1);
				SDKHandler.getInstance().sendToJs(args);

			}

			@Override
			public void onFailed(String msg, String desc) {

				Log.e("ganga", "账户登陆失败:" + msg);
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","login");
				args.put("sdkcode", -2);
				SDKHandler.getInstance().sendToJs(args);

			}
		});

		//设置注销回调
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {

				Log.e("ganga", "注销成功");
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","logout");
				args.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(args);

			}

			@Override
			public void onFailed(String msg, String desc) {

				Log.e("ganga", "注销失败:" + msg);
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","logout");
				args.put("sdkcode", -1);
				SDKHandler.getInstance().sendToJs(args);
			}
		});

		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userinfo) {

				if (userinfo != null) {
					Log.e("ganga", "切换账号成功\n" + "\rUserID:  " + userinfo.getUID() + "\n\rUserName:  " + userinfo.getUserName());
					// Carries the same fields as a login reply, but with callType switchAccount so
					// JS can tell a switch from a first login.
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("userId", userinfo.getUID());
					args.put("userName", userinfo.getUserName());
					args.put("token",userinfo.getToken());
					args.put("callType","switchAccount");
					args.put("sdkcode", 0);
					SDKHandler.getInstance().sendToJs(args);
				}
			}

			@Override
			public void onFailed(String msg, String desc) {
				Log.e("ganga", "切换账号失败:" + msg);
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","switchAccount");
				// Switch-account codes match login: -2 for failure here and -1 for cancel below.
				args.put("sdkcode", -2);
				SDKHandler.getInstance().sendToJs(args);

			}

			@Override
			public void onCancel() {
				Log.e("ganga", "取消切换账号");
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","switchAccount");
				args.put("sdkcode", -1);
				SDKHandler.getInstance().sendToJs(args);
			}
		});

		//设置支付回调
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

			// The pay callbacks only write to the log; none of them calls sendToJs.
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {

				Log.e("ganga", "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);

			}

			@Override
			public void onFailed(String cpOrderID, String msg, String desc) {

				Log.e("ganga", "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + msg);

			}

			@Override
			public void onCancel(String cpOrderID) {

				Log.e("ganga", "支付取消，cpOrderID:" + cpOrderID);

			}
		});

		//设置退出回调
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {

				// On exit success the activity is finished directly and no message goes to JS;
				// only failure is reported, with sdkcode -1.
				SDKHandler.getInstance().nativeActivity.finish();

			}

			@Override
			public void onFailed(String msg, String desc) {

				Log.e("ganga", "退出失败：" + msg);
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("callType","exit");
				args.put("sdkcode", -1);
				SDKHandler.getInstance().sendToJs(args);
			}
		});
	}

	/**
	 * Serializes the map to JSON, encodes it as Base64 and passes it as the single argument to the
	 * JS function callJSNativeFunc. For example, the init success map becomes
	 * {"callType":"init","sdkcode":0}; since HashMap order is not fixed, JS must read fields by
	 * key.
	 */
	private void sendToJs(Map<String, Object> args) {
		String argstr = "";
		if (args != null) {
			JSONObject json = new JSONObject(args);
			argstr = json.toString();
		}
		// getBytes uses the platform default charset, UTF-8 on Android, and Base64.DEFAULT adds
		// line breaks, so the JS side must decode with the same settings.
		launcher.callExternalInterface("callJSNativeFunc", Base64.encodeToString(argstr.getBytes(), Base64.DEFAULT));
	}

}
