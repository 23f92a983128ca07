/*
 * StarSDK is the single bridge between Unity and a channel's sign-in and billing SDK. getInstance
 * builds the UC subclass on first use. Each public call stores its arguments in payInfo or
 * extendInfo and then runs the subclass handler, which reads them there. Handlers answer through
 * the Send*Message helpers, each of which sends Unity one JSON object holding a status and any
 * non-null fields. Init sets mSandbox before OnInitHandler runs. GenOrder and getNotifyURL both
 * build their addresses from the same manifest server URL.
 */
package com.xl.lrbattle;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.uc.StarSDK_uc;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The channel SDK that Unity calls. Each public call fills its data and runs the channel's
 * handler; results go back to Unity's "StarSDK" object as one JSON message each.
 */
public abstract class StarSDK {

	/**
	 * UnityPlayerActivity.onCreate sets this. ReqTask posts its answer through it, so it must be
	 * set before any GenOrder call.
	 */
	public static Activity currentActivity;
	/**
	 * This is one instance per process, kept across calls and, in tests, across test methods.
	 */
	private static StarSDK instance;

	protected boolean mSandbox;
	/**
	 * Each Pay overwrites these fields, so a handler sees only the latest call's values.
	 */
	public PayInfo payInfo = new PayInfo();
	public ExtendInfo extendInfo = new ExtendInfo();

	public static class PayInfo {
		public String price;
		public String cporderid;
		public String openid;
	}

	public static class ExtendInfo {
		public String userId;
		public String userName;
		public String userLv;
		public String userCreateT;
		public String userServerId;
		public String userServerName;
	}

	/**
	 * The channel is fixed here: the first call always builds a StarSDK_uc.
	 */
	public static StarSDK getInstance() {
		if (instance == null)
			instance = new StarSDK_uc();
		return instance;
	}

	public void Init() {
		// parseBoolean gives true only for "true", ignoring case; null or any other text gives
		// false.
		mSandbox = Boolean.parseBoolean(StarUtils.getSandbox());
		OnInitHandler();
	}

	public void Login() {
		OnLoginHandler();
	}

	public void Logout() {
		OnLogoutHandler();
	}

	public void Pay(String price, String cporderid, String openid) {
		payInfo.price = price;
		payInfo.cporderid = cporderid;
		payInfo.openid = openid;
		OnPayHandler();
	}

	public void SubmitExtendData(String userId, String userName, String userLv, String userCreateT,
			String userServerId, String userServerName) {
		extendInfo.userId = userId;
		extendInfo.userName = userName;
		extendInfo.userLv = userLv;
		extendInfo.userCreateT = userCreateT;
		extendInfo.userServerId = userServerId;
		extendInfo.userServerName = userServerName;
		OnSubmitExtendDataHandler();
	}

	protected abstract void OnInitHandler();
	protected abstract void OnLoginHandler();
	protected abstract void OnLogoutHandler();
	protected abstract void OnPayHandler();
	protected abstract void OnSubmitExtendDataHandler();

	public void SendInitMessage(String status) {
		SendUnityMessage("OnInit", status);
	}

	/**
	 * Null fields are left out. For example, ("-1", null, null, "bad") gives
	 * {"status":"-1","msg":"bad"}.
	 */
	public void SendLoginMessage(String status, String uid, String token, String msg) {
		SendUnityMessage("OnLogin", status, "uid", uid, "token", token, "msg", msg);
	}

	public void SendLogoutMessage(String status) {
		SendUnityMessage("OnLogout", status);
	}

	public void SendPayMessage(String status, String msg) {
		SendUnityMessage("OnPay", status, "msg", msg);
	}

	public void SendPayCancelMessage(String status) {
		SendUnityMessage("OnPayCancel", status);
	}

	/** fields are name, value pairs; a null value is left out. */
	private void SendUnityMessage(String method, String status, String... fields) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", status);
		// Fields are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException when it
		// reaches the last name.
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null)
				map.put(fields[i], fields[i + 1]);
		}
		// Key order in the JSON text is not fixed, because it comes from a HashMap.
		UnityPlayer.UnitySendMessage("StarSDK", method, new JSONObject(map).toString());
	}

	/** The order server's address, from the manifest's Star_ServerURL. */
	protected String getServerURL() {
		return StarUtils.getMeta("Star_ServerURL");
	}

	public String getNotifyURL(String name) {
		return getServerURL() + "notify/" + name;
	}

	/** Posts the order to the order server; delegate gets its answer on the UI thread. */
	public void GenOrder(ReqTask.Delegate delegate, String json) {
		// This returns at once. If the request fails with an IOException, the network alert shows
		// and the delegate is never called.
		new ReqTask(delegate, getServerURL() + "GenOrder", json).start();
	}
}
