/*
 * Connects the shared StarSDK flow to UCGameSdk. The handler overrides start login, logout,
 * payment and role-data upload through UCGameSdk.defaultSdk(). The static receiver turns the SDK's
 * event callbacks into StarSDK init, login, logout and pay messages. Payment takes two steps:
 * GenOrder sends the order fields and gets back a sign, then the same fields plus that sign go to
 * the SDK's pay call. Login, logout, pay, role upload and the exit callback all use the shared
 * currentActivity, so it must be set before they run.
 */
package com.xl.lrbattle.uc;

import android.content.Intent;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.xl.lrbattle.StarSDK;
import com.xl.utils.ReqTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK_uc extends StarSDK{

	/**
	 * Static, so one subscriber serves every instance; each annotated method forwards one SDK
	 * outcome to the StarSDK singleton.
	 */
	public static SDKEventReceiver receiver = new SDKEventReceiver() {
		//初始化成功的回调
        @Subscribe(event = 1)
        private void onInitSucc() {
        	// Init success is posted to UnityPlayerActivity.handler and runs on that handler's
        	// thread, while init failure below is sent directly on the callback's thread.
        	UnityPlayerActivity.handler.post(new Runnable() {
        		@Override
        		public void run() {
        			StarSDK.getInstance().SendInitMessage("0");
        		}
        	});
        }
        //初始化失败的回调
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            StarSDK.getInstance().SendInitMessage("-1");
        }
        //登录成功的回调
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
        	// Login success passes only the sid, as the third argument, with an empty second
        	// argument and no error text; failure passes its description as the fourth.
        	StarSDK.getInstance().SendLoginMessage("0", "", sid, null);
        }
        //登录失败的回调
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
        	StarSDK.getInstance().SendLoginMessage("-1", null, null, desc);
        }
        //登出成功的回调
        @Subscribe(event = 13)
        private void onLogoutSucc() {
        	StarSDK.getInstance().SendLogoutMessage("0");
        }
        //登出失败的回调
        @Subscribe(event = 14)
        private void onLogoutFailed() {
        	StarSDK.getInstance().SendLogoutMessage("-1");
        }
        //退出时的回调
        @Subscribe(event = 15)
        private void onExit(String desc) {
            // 在回调中执行游戏的退出代码
        	currentActivity.finish();
            // After finishing the activity, the home screen is started with CLEAR_TOP and the
            // process is killed, so the app runs nothing after this callback.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        //退出取消时的回调
        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            // 当用户关闭退出对话框时触发
        }
        //创建订单成功的回调
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Success is only logged; this callback never sends a pay success message.
            dumpOrderInfo(orderInfo);
            Log.i("UCSDK", "onCreateOrderSucc");
            // 没有订单信息时按充值失败处理
            if(orderInfo == null)
            	StarSDK.getInstance().SendPayMessage("-1", "充值失败");
        }
        //用户在支付界面中退出时的回调
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            dumpOrderInfo(orderInfo);
            Log.i("UCSDK", "onPayUserExit");
            // Leaving the pay screen sends a pay cancel with "0", not a pay failure.
            StarSDK.getInstance().SendPayCancelMessage("0");
        }
	};
	
	/**
	 * The four fields are joined without separators into one log line; a null order logs nothing.
	 */
	static void dumpOrderInfo(OrderInfo orderInfo){
        if(orderInfo == null)
            return;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
        sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
        sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
        sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));

        Log.i("UCSDK", "callback orderInfo = " + sb);
    }

	@Override
	protected void OnInitHandler() {
		// Reports init success at once without calling UCGameSdk.
		SendInitMessage("0");
	}

	@Override
	protected void OnLoginHandler() {
		// On either exception the stack trace is printed and login "-1" is sent.
		try {
			UCGameSdk.defaultSdk().login(currentActivity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			SendLoginMessage("-1", null, null, e.getMessage());
		} catch (AliNotInitException e) {
			e.printStackTrace();
			SendLoginMessage("-1", null, null, e.getMessage());
		}
	}

	@Override
	protected void OnLogoutHandler() {
		// Same handling as login: either SDK exception is printed and sent as logout "-1".
		try {
			UCGameSdk.defaultSdk().logout(currentActivity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			SendLogoutMessage("-1");
		} catch (AliNotInitException e) {
			e.printStackTrace();
			SendLogoutMessage("-1");
		}
	}

	@Override
	protected void OnPayHandler() {
		//沙盒环境下按1分钱支付
        if(mSandbox) {
        	// Replaced before the map is built, so both the signed order and the pay request use
        	// 0.01.
        	payInfo.price = "0.01";
        }
		// The GenOrder callback reuses these same fields, so the values that were signed are the
		// values paid.
		final Map<String,String> paramMap =new HashMap<String, String>();
		paramMap.put("callbackInfo", "extra");
		paramMap.put("notifyUrl", this.getNotifyURL("PayUC"));
		paramMap.put("amount", payInfo.price);
		paramMap.put("cpOrderId", payInfo.cporderid);
		paramMap.put("accountId", payInfo.openid);
	      
		//新建JSONObject
		JSONObject jo = new JSONObject(paramMap);
		
		//生成订单，拿回签名后再发起支付
		GenOrder(new ReqTask.Delegate() {
			
			@Override
			public void execute(String resultJson) {
				JSONObject jo;
				try {
					System.out.println("resultJson:"+resultJson);
					// If resultJson is not valid JSON, or pay throws, pay "-1" is sent. A missing
					// "sign" becomes "" through optString.
					jo = new JSONObject(resultJson);
					
					SDKParams sdkParams = new SDKParams();
					Map<String, Object>	mapTemp= new HashMap<String, Object>();
					// Copied into a Map<String, Object> for SDKParams.putAll, then the returned
					// sign and a fixed MD5 signType are added.
					mapTemp.putAll(paramMap);
					sdkParams.putAll(mapTemp);
					sdkParams.put("sign", jo.optString("sign"));
					sdkParams.put("signType", "MD5");
					try {
						// Any exception from pay, not only the SDK's own ones, becomes pay "-1".
						UCGameSdk.defaultSdk().pay(currentActivity, sdkParams);
					} catch (Exception e) {
						e.printStackTrace();
						SendPayMessage("-1", "充值失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SendPayMessage("-1", "充值失败");
				}
			}
		}, jo.toString());
	}

	@Override
	protected void OnSubmitExtendDataHandler(){
		// 通过这个函数上传数据到sdk服务器
		SDKParams sdkParams = new SDKParams();

		sdkParams.put("roleId", extendInfo.userId);
		sdkParams.put("roleName", extendInfo.userName);
		// Long.parseLong throws NumberFormatException for text that is not a whole number, and
		// that exception is not caught here.
		sdkParams.put("roleLevel", Long.parseLong(extendInfo.userLv));
		sdkParams.put("roleCTime", Long.parseLong(extendInfo.userCreateT));
		sdkParams.put("zoneId", extendInfo.userServerId);
		sdkParams.put("zoneName", extendInfo.userServerName);
		// Unlike login and logout, an SDK exception here is only printed and no message is sent.
		try {
			UCGameSdk.defaultSdk().submitRoleData(currentActivity, sdkParams);
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
}
