/*
 * Keeps pending payments in the private SharedPreferences file Star_Payment_XML, one entry per
 * payment. Each entry's key is its filename and its value is the JSON of SaveLocalData. saveFile
 * writes an entry, getUnshipPayment returns one entry at a time after dropping those older than
 * three days, and deleteUnshipPayment removes one entry by key.
 */
package com.xl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLocal {

	static final String Star_Payment_XML = "Star_Payment_XML";
	static final String Star_Payment_Time = "Star_Payment_Time";
	static final String Star_Payment_FileName = "Star_Payment_FileName";

	
	/**
	 * Stored value of one pending payment; toJson and SetJsonData round-trip both fields, and a
	 * missing field reads back as an empty string.
	 */
	static public class SaveLocalData{
		
		public String time;		//秒
		public String filename;	//文件名
		
		public void SetJsonData(JSONObject json){
			this.time = json.optString("time");
			this.filename = json.optString("filename");
		}
		
		public boolean Finish(){
			return true;
		}
		
		public JSONObject toJson(){
			JSONObject json = new JSONObject();
			try {
				json.put("time", this.time);
				json.put("filename", this.filename);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		
	}
	
	//获取当前所有未完成的支付
	static public Map<String, ?> getUnshipPayments(Context ctx){
		SharedPreferences xml = ctx.getSharedPreferences(Star_Payment_XML, ctx.MODE_PRIVATE);
		return xml.getAll();
	}
	
	//获取一条未完成的支付
	static public JSONObject getUnshipPayment(Context ctx){
		SharedPreferences xml = ctx.getSharedPreferences(Star_Payment_XML, ctx.MODE_PRIVATE);
		Map<String, ?> data =  xml.getAll();
		String curkey = "";
		String curvalue = "";
		
        Iterator entries = data.entrySet().iterator();  
        while (entries.hasNext()) {    
           Map.Entry entry = (Map.Entry) entries.next();    
           System.out.println("getUnshipPayment:Key = " + entry.getKey() + ", Value = " + entry.getValue());
           curkey = (String)entry.getKey();
           curvalue = (String)entry.getValue();
           // Stops at the first entry, in the map's iteration order, whose key and value are both
           // non-empty; if none qualifies, the last entry seen fails the check below and null is
           // returned, as for an empty file.
           if(!curkey.isEmpty() && !curvalue.isEmpty()){
        	   break;
           }
        }
       if(curkey.isEmpty() || curvalue.isEmpty()){
        	return null;
    	}
       
       JSONObject json = null;
		try {
			json = new JSONObject(curvalue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json == null) return null;
			
		
		SaveLocalData localData = new SaveLocalData();
		localData.SetJsonData(json);
		// Seconds cast to int; the stored time must be decimal text, or Integer.valueOf throws
		// NumberFormatException.
		int curtime = (int)(System.currentTimeMillis()/1000);
		int oldtime = Integer.valueOf(localData.time);
		
		//超过3天的记录直接删除，继续取下一条
		if(curtime - oldtime >= 3*24*60*60){
			//删除本地记录
			deleteUnshipPayment(ctx, curkey);
			// Three days is 259200 seconds, so an entry saved at 1000 is dropped once the clock
			// reaches 260200; each recursion first deletes one entry, so the calls stop at a fresh
			// entry or an empty file.
			return getUnshipPayment(ctx);
		}
		return json;
	}
	

	static public void deleteUnshipPayment(Context ctx, String filename ){
		if(filename == null) return;
		SharedPreferences xml = ctx.getSharedPreferences(Star_Payment_XML, ctx.MODE_PRIVATE);
		SharedPreferences.Editor xmlEditor = xml.edit();
		xmlEditor.remove(filename);
		xmlEditor.commit();
	}
	
	static public JSONObject getDataByFileName(Context ctx, String filename){
		SharedPreferences xml = ctx.getSharedPreferences(Star_Payment_XML, ctx.MODE_PRIVATE);
		JSONObject jso = null;
		String value = xml.getString(filename, null);
		if(value != null){
			try {
				jso = new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jso;
	}

	/**
	 * 保存数据到XML
	 */
	static public void saveFile(Context ctx, SaveLocalData localData){
		String value = localData.toJson().toString();
		System.out.println("saveFile:key=" + localData.filename+ ",value="+value);
		SharedPreferences xml = ctx.getSharedPreferences(Star_Payment_XML, ctx.MODE_PRIVATE);
		SharedPreferences.Editor xmlEditor = xml.edit();
		// Overwrites any entry with the same filename; commit writes synchronously and its result
		// is ignored.
		xmlEditor.putString(localData.filename, value);
		xmlEditor.commit();
	}
}
