/*
 * Helpers for the app's manifest meta-data, screen orientation, an alert dialog and file copying.
 * The getters read application meta-data through getObjectFromApplicationMetaData, using
 * StarSDK.currentActivity, so that activity must be set first. That lookup turns any failure into
 * null. GetNextActivityIntent steps through a fixed launch chain held in a static field and takes
 * each stage's activity class name from meta-data.
 */
package com.xl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.xl.lrbattle.StarSDK;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarUtils {
	
	/**
	 * Last stage handed out by GetNextActivityIntent, kept for the life of the process: "",
	 * initSdk, sdkSplash, then game.
	 */
	private static String curActivityAction = "";

	/**
	 * Each call moves the chain one stage forward. A stage whose meta-data action is missing or
	 * empty is skipped by recursing to the next stage; at game it gives null.
	 */
	public static Intent GetNextActivityIntent(Context ctx){
		String curAction = null;
		if(curActivityAction.equals("")){					//开始--initSdk
			curAction = "xinglong.initSdk.MAIN";
			curActivityAction = "initSdk";
		}else if(curActivityAction.equals("initSdk")){		//initSdk--splash
			curAction = "xinglong.sdkSplash.MAIN";
			curActivityAction = "sdkSplash";
		}else if(curActivityAction.equals("sdkSplash")){    //splash--game
			curAction = "xinglong.game.MAIN";
			curActivityAction = "game";
		}else if(curActivityAction.equals("game")){    //game
			curAction = "xinglong.game.MAIN";
		}
		
		if(curAction == null){ return null; }
		
		// Meta-data comes from StarSDK.currentActivity, while ctx only builds the Intent. Example:
		// with no initSdk entry but a sdkSplash entry, the first call skips initSdk and returns
		// the splash intent, and the next call moves to game.
		Object ACT_ACTION = StarUtils.getObjectFromApplicationMetaData(StarSDK.currentActivity, curAction);
		boolean hasNextAct = false;
		if(ACT_ACTION != null && !ACT_ACTION.equals("")){
			hasNextAct = true;
		}
		if(hasNextAct){
			String unityActivityName = ACT_ACTION.toString();
			Intent intent = null;
			try {
				// A class that cannot be loaded gives a null intent, yet the stage has already
				// advanced.
				intent = new Intent(ctx, Class.forName(unityActivityName));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return intent;
		} else if(curActivityAction.equals("game")) {
			return null;
		} else {
			return GetNextActivityIntent(ctx);
		}
	}
	
	public static String getACId() {
		// These getters call toString on the lookup result, so a missing key throws
		// NullPointerException.
		return getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_ACId").toString();
	}
	
	public static String getSandbox() {
		return getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_Sandbox").toString();
	}
	
	public static String getPlatformType() {
		return getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_PlatformType").toString();
	}
	
	public static boolean isShowSDKLogin() {
		// parseBoolean returns true only for the text true in any letter case; any other value
		// gives false.
		return Boolean.parseBoolean(getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_IsShowSDKLogin").toString());
	}
	
	public static String getMD5() {
		return getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_MD5").toString();
	}
	
	public static String getMeta(String key) {
		return getObjectFromApplicationMetaData(StarSDK.currentActivity, key).toString();
	}
	
	public static boolean getLandscape(Context ctx) {
		if (ctx == null)
			return false;

		int ori = ctx.getResources().getConfiguration().orientation; // 获取屏幕方向
		return ori == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static void showNetWordAlert()
	{
		// Dialogs are built on the UI thread, so the alert is posted there; the null listener
		// means the button only closes it.
		StarSDK.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(StarSDK.currentActivity)
						.setMessage("网络连接失败，请检查网络设置")
						.setPositiveButton("确定", null)
						.show();
			}
		});
	}
	
	public static Object getObjectFromApplicationMetaData(Activity activity, String infoName){
		Context context = null;
		Object info = null;
		try {
			context = activity.getApplicationContext();
			// Any exception, including a null activity, leaves info null.
			info = StarUtils.getObjectFromApplicationMetaData(context, infoName);
		} catch (Exception e) {
			
		}
		return info;
	}
	
	public static Object getObjectFromApplicationMetaData(Context context,String infoName){
		Object info = null;
		try {
			ApplicationInfo appInfo = StarUtils.getApplicationInfo(context);
			// A null ApplicationInfo or an app without meta-data throws here; the exception is
			// caught, so callers get null.
			info =  appInfo.metaData.get(infoName);
		} catch (Exception e) {
			// nothing to do;
		}
		return info;
	}
	
	
	public static ActivityInfo getActivityInfo(Activity activity){
		ActivityInfo actInfo = null;
		try {
			actInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return actInfo;
	}
	
	public static ApplicationInfo getApplicationInfo(Context context){
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().
					getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}
	
	public static int string2Int(String str){
		// Throws NumberFormatException for text that is not a decimal int.
		return Integer.parseInt(str);
	}
	
	public static String int2String(int i){
		return String.valueOf(i);
	}
	
	/**
	 * Copies in 1024-byte chunks. FileOutputStream truncates an existing dst. A null stream
	 * returns without creating dst. Both streams are closed, on an error too.
	 */
	public static void CopyFile(InputStream ins, String dst)  
	{
	    if (ins == null) 
	    {
	        return;
	    }
	    try (ins; FileOutputStream outs = new FileOutputStream(dst))
        {
            int a;  
            byte[] buf = new byte[1024];  
            while ((a = ins.read(buf)) != -1)  
            {  
                outs.write(buf, 0, a);  
            }  
        } catch (IOException e)
        {  
            e.printStackTrace();  
        }   
	}
	
	public static void CopyFile(String src, String dst)  
    {  
		// The source opens before dst, so a missing source throws FileNotFoundException, caught as
		// IOException, before dst is created; the streams close in reverse order.
		try (InputStream ins = new FileInputStream(src);
		     FileOutputStream outs = new FileOutputStream(dst))
		{
		    if (ins == null) 
		    {
		        return;
		    }
		    int a;  
	        byte[] buf = new byte[1024];  
	        while ((a = ins.read(buf)) != -1)  
	        {  
	            outs.write(buf, 0, a);  
	        }  
		} catch (IOException e)
		{  
			e.printStackTrace();  
		}  
    }  
	
	public static boolean isAssetsFileExists(Context cxt, String path, String file) { 
		boolean ret = false; 
		AssetManager assetManager = cxt.getAssets(); 
		String[] files = null; 
		try { 
			// Lists only the entries directly under path; the name is trimmed before an exact,
			// case-sensitive match, so " a.txt " matches an entry a.txt.
			files = assetManager.list(path);
			for (int i = 0; i < files.length; i++) { 
				if (files[i].equals(file.trim())) { 
					System.out.println(file + "存在"); 
					ret = true; 
					return ret; 
				} 
			} 
		} catch (IOException e) { 
			e.printStackTrace(); 
			System.out.println(file + "不存在"); 
			return ret; 
		} 
		System.out.println(file + "不存在"); 
		return ret; 
	}
}
