/*
 * Keeps WebView navigation inside the site, shows or hides the player bar by page type, and shows
 * a bundled error page when a load fails.
 */
package com.example.cxt8_client;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AppWebViewClient extends WebViewClient {
	final mactivity activity;
	
	AppWebViewClient(final mactivity act)
	{
		super();
		this.activity = act;
	}
	
	@Override  
    public void onReceivedError(WebView view, int errorCode, String description,String failingUrl){
		// Remembering the failing page lets JsBridge.reload retry it from the error page.
		AppState.pageUrl = view.getUrl();
		view.stopLoading();    
		view.clearView();  
		view.loadUrl("file:///android_asset/WebViewError.html");  
		
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,final String url){
		Pattern playPagePattern = Pattern.compile("capter_\\d+/play_\\d+\\.html$",Pattern.CASE_INSENSITIVE);
		if(playPagePattern.matcher(url).find()){
			activity.playerBar.setVisibility(View.INVISIBLE);
		}else{
			activity.playerBar.setVisibility(View.VISIBLE);
		}
		Pattern sitePattern = Pattern.compile("^(http|https)\\://(\\w+)\\.audiosite.example/",Pattern.CASE_INSENSITIVE);
		Matcher matcher = sitePattern.matcher(url);
		if (matcher.find()){
			AppState.pageUrl = url;
			view.loadUrl(url);
			}
		else{
			Log.e("MainActivity", "Error Url:" + url);
		}
		// Returning true for every URL means WebView never navigates on its own. Only site URLs
		// are loaded here; others are logged and dropped, though the bar's visibility has already
		// changed by then.
		return true;
		
	}
}
