/*
 * This is the game's activity. On creation it publishes itself as StarSDK.currentActivity, makes a
 * main-looper Handler, registers StarSDK_uc's receiver and inits the UC SDK. It turns the back key
 * into the SDK's exit call.
 */
package com.xl.lrbattle.uc;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.xl.lrbattle.StarSDK;

/**
 * The game's activity: it hands itself to StarSDK, inits the UC SDK and asks the SDK to exit on
 * the back key.
 */
public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {

	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StarSDK.currentActivity = this;
		handler = new Handler(getMainLooper());
		// The receiver is registered before initSdk, so the init result has somewhere to go.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(StarSDK_uc.receiver);
		UCGameSdk.defaultSdk().initSdk(this, new SDKParams());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		try {
			UCGameSdk.defaultSdk().exit(this, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
		// The back key is always consumed, even when exit throws. Finishing the activity is left
		// to the SDK's answer.
		return true;
	}
}
