/*
 * Sends one HTTP GET or POST on a background thread and delivers the response body, or null on any
 * failure, to an ILQRespond callback on the UI thread. Post and Get store the URL, body and
 * callback in instance fields and then call RunHttpRequest. Its worker thread reads those fields
 * when it runs, so overlapping requests on one object share them.
 */
package com.draralia.http;

import android.util.Log;

import com.draralia.utils.UIThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LQHttp {
	private String 	mUrl;
	private String	mParams;
	private ILQRespond mCallback = null;
	public 	void Post(String url, String params, ILQRespond callback){
		mUrl = url;  
		mParams = params;  
		mCallback = callback;
		RunHttpRequest("POST");
	}
	
	/**
	 * Params are stored but only written for POST, so a GET must carry any query in url itself.
	 */
	public 	void Get(String url, String params, ILQRespond callback){
		mUrl = url;  
		mParams = params;  
		mCallback = callback;
		RunHttpRequest("GET");
	}
	
	private String getStringFromInputStream(InputStream is)
			throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		is.close();

		// Decodes the collected bytes with the platform default charset.
		String content = os.toString();
		os.close();
		return content;
	}
	
	/**
	 * Runs on a new thread and posts the callback to the UI thread 100 ms after the body is read.
	 * On any exception, including an error status thrown by getInputStream, the callback gets null.
	 */
	private void RunHttpRequest(final String method){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(mUrl);  
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod(method);
					conn.setReadTimeout(5000);
					conn.setConnectTimeout(10000);
					// Output must be enabled before getOutputStream is called, and only POST
					// writes a body.
					conn.setDoOutput(method.equals("POST"));
					if(method.equals("POST")){
						OutputStream out = conn.getOutputStream();
						// Body bytes use the default charset; a null mParams throws here and takes
						// the null-callback path.
						out.write(mParams.getBytes());
						out.flush();
						out.close();
					}
					int responseCode = conn.getResponseCode();
					Log.d("RunHttpRequest", "responseCode============="+responseCode);
					InputStream is = conn.getInputStream();
					final String response = getStringFromInputStream(is);
					Log.d("RunHttpRequest", "response============="+response);
					
					UIThread.runDelayed(new Runnable() {
						@Override
						public void run() {
							// mCallback is read when the posted task runs, not when the request
							// started.
							if(mCallback!=null){
								mCallback.OnRespond(response);
							}
						}
					}, 100L);
					
					
				} catch (Exception e) {
					e.printStackTrace();
					UIThread.runDelayed(new Runnable() {
						@Override
						public void run() {
							if(mCallback!=null){
								mCallback.OnRespond(null);
							}
						}
					}, 100L);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}).start();
	}
	  
	
}
