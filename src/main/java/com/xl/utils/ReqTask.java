package com.xl.utils;

import com.xl.lrbattle.StarSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a body to a URL off the UI thread and hands the answer to the delegate on the UI thread.
 * A network failure shows the network alert instead.
 */
public class ReqTask extends Thread {

	public interface Delegate {
		void execute(String result);
	}

	private final Delegate delegate;
	private final String url;
	private final String body;

	public ReqTask(Delegate delegate, String url, String body) {
		this.delegate = delegate;
		this.url = url;
		this.body = body;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream outs = conn.getOutputStream();
			outs.write(body.getBytes("UTF-8"));
			outs.close();
			InputStream ins = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int a;
			while ((a = ins.read(buf)) != -1) {
				answer.write(buf, 0, a);
			}
			ins.close();
			final String result = answer.toString("UTF-8");
			StarSDK.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					delegate.execute(result);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			StarUtils.showNetWordAlert();
		}
	}
}
