/*
 * Logs each page JavaScript alert and confirms it at once; returning true means WebView shows no
 * dialog and the page's script resumes.
 */
package com.example.cxt8_client;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AlertChromeClient extends WebChromeClient {
	final mactivity activity;
	AlertChromeClient(final mactivity act)
	{
		super();
		this.activity = act;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Log.e("alert",message);
		result.confirm();
		return true;
	}
}
