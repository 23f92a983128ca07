/*
 * Stand-in for the UC game SDK (sign-in and billing), not the real one. It keeps the params of
 * each call and answers through the registered receiver's @Subscribe(event = N) methods. Billing
 * answers unpaid (event 8, the user left the pay screen) unless a test sets paid.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UCGameSdk {

	private static UCGameSdk sdk = new UCGameSdk();

	private SDKEventReceiver receiver;
	private boolean inited;
	private int sessions;
	/** Only a test sets it: pay then answers paid (event 7). */
	public boolean paid;
	/** The params that each call was given, by the call's name. */
	public final Map<String, SDKParams> calls = new HashMap<String, SDKParams>();

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	/** A new SDK: no receiver, not inited, unpaid. */
	public static void reset() {
		sdk = new UCGameSdk();
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		this.receiver = receiver;
	}

	public void initSdk(Activity activity, SDKParams params) {
		inited = true;
		deliver(1, null);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("login", activity, params);
		deliver(4, "sid" + (++sessions));
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("logout", activity, params);
		deliver(13, null);
	}

	public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("pay", activity, params);
		OrderInfo order = new OrderInfo("UC" + params.get("cpOrderId"), (String) params.get("amount"), "1", "stand-in");
		deliver(paid ? 7 : 8, order);
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("submitRoleData", activity, params);
	}

	/** The user confirms the exit dialog. */
	public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check("exit", activity, params);
		deliver(15, null);
	}

	private void check(String call, Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if (!inited)
			throw new AliNotInitException();
		if (activity == null)
			throw new AliLackActivityException();
		System.out.println("UC SDK " + call + ": " + params);
		calls.put(call, params);
	}

	/** Calls the receiver's methods subscribed to event; arg goes to those that take one. */
	public void deliver(int event, Object arg) {
		for (Method method : receiver.getClass().getDeclaredMethods()) {
			Subscribe subscribe = method.getAnnotation(Subscribe.class);
			if (subscribe == null || subscribe.event() != event)
				continue;
			method.setAccessible(true);
			try {
				method.invoke(receiver, method.getParameterTypes().length == 0 ? new Object[0] : new Object[] { arg });
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
