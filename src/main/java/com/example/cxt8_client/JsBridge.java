/*
 * Exposes methods to page JavaScript through @JavascriptInterface, so the site can read playback
 * state, start or resume books, record login details, reload, and open system settings. Calls
 * update the static AppState and send commands through this object's own PlayerController.
 */
package com.example.cxt8_client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.cxt8_client.playerservice.PlayerController;

public class JsBridge {
	Context context;
	PlayerController playerController;
	WebView webView;
	
	public JsBridge(Context con , WebView webView)
	{
		this.context = con;
		this.webView = webView;
		playerController = new PlayerController(con);
	}
	
	//查询播放状态.返回播放进度，是否在播放，和当前的cd集数
	@JavascriptInterface
	public String getState() {
		
	    // Scales position and segment index into one integer, e.g. position 0.5 and duan 1 give
	    // 16.5 + 33 = 49 after truncation.
	    int progress = (int)(AppState.position *33 + AppState.duan* 33.0);
	    String jsonStr = "{";
	    jsonStr += "\"progress\":" + progress;
	    jsonStr += ",\"isplaying\":" + (AppState.playing ? "true":"false");
	    jsonStr += ",\"cdid\":" + AppState.cdid;
	    jsonStr += "}";
	    return jsonStr;
	}
	
	@JavascriptInterface
	public void loadbook(String ciid, String cdid,boolean isReload, String cookie) {
		Log.e("JavascriptHelper", "LoadBook ciid="+ciid + 
								",cdid=" + cdid + 
								",isReload=" + isReload);
		// A non-numeric cdid or ciid throws NumberFormatException back to the page.
		long ncdid = Long.parseLong(cdid);
		// The page passes its cookie so that later ApiClient requests, which send
		// AppState.cookieStr, carry it; it is also written to storage.
		AppState.cookieStr=cookie;
		AppState.saveCookie(context);
		// A forced reload or a different cd reopens the book and clears both ids to -1 first; the
		// same cd only resumes playback.
		if(isReload ||  AppState.cdid != ncdid)
		{
			Log.e("JavascriptHelper", "Chanage loading..");
			AppState.cdid = -1;
			AppState.ciid = -1;
			playerController.sendOpen(Integer.parseInt(ciid), Long.parseLong(cdid));
		}
		else
		{  
			playerController.sendPlay2();
		}
	}
	
	//Set login state.
	@JavascriptInterface
	public void login(String loginkey, String userName,String nickname)
	{
		Log.e("JavascriptHelper", "设置登录标识");
		// Only memory is updated; nothing here calls saveLoginState.
		AppState.setLoginState(loginkey, userName, nickname);
		Log.e("JavascriptHelper", "登 录状态写入成功");
	}
	
	@JavascriptInterface
	public void pause()
	{
		Log.e("JavascriptHelper","Invoke Player Pause");
		playerController.sendStop();
	}
	
	@JavascriptInterface
	public void play()
	{
		Log.e("JavascriptHelper","Invoke Player Play");
		playerController.sendPlay2();
	}
	
	@JavascriptInterface
	public void reload(){
		Log.e("JavascriptHelper", AppState.pageUrl);
		webView.loadUrl(AppState.pageUrl);
	}
	
	@JavascriptInterface
	public void setNetwork(){
		// Newer Android versions open the main settings screen, older ones the wireless settings.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ){
			context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
        else{
        	context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
	}
}
