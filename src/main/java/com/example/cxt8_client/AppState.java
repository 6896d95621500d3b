/*
 * Holds process-wide static state shared by the WebView clients, the JavaScript bridge, the
 * broadcast receiver and the player bar. Parts of it are persisted through PrefStore files, one
 * per group: cookie, login, play state and browser. Every save method builds a PrefStore, which
 * first loads the existing file, so keys it does not put survive the rewrite. duan, position and
 * playing are never saved.
 */
package com.example.cxt8_client;

import android.content.Context;

public class AppState {
	public static String loginKey="";
	/**
	 * Empty until loadBrowserState runs; URLs built from it before then have no host.
	 */
	public static String host = "";
	public static int ciid = 0;
	public static long cdid = 0;
	public static int chapterNo = 0;
	public static int duan = 0;
	public static int mode = 0 ;
	public static double position = 0;
	public static String bookName;
	public static String cdName;
	public static boolean playing = false;
	
	public static String pageUrl = "";
	public static String userName = "";
	public static String nickname = "";
	
	public static String cookieStr="";
	
	public static void setLoginState(String loginkey , String userName,String nickName)
	{
		AppState.loginKey = loginkey;
		AppState.userName = userName;
		AppState.nickname = nickName;
	}
	
	public static void loadCookie(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_cookie",context); 
		cookieStr=pref.get("CookieStr", "");
	}
	
	public static void saveCookie(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_cookie",context); 
		pref.put("CookieStr", AppState.cookieStr);
		pref.saveFile();
	}
	
	public static void loadLoginState(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_lstate",context); 
		loginKey=pref.get("LoginKey", "");
		userName = pref.get("UserName","");
		nickname= pref.get("Nickname", "");
	}
	
	public static void saveLoginState(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_lstate",context); 
		pref.put("LoginKey", loginKey);
		pref.put("UserName", userName);
		pref.put("Nickname", nickname);
		pref.saveFile();
	}
	
	public static void savePlayState(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_playstate",context);
		pref.put("ciid", ciid);
		pref.put("cdid", cdid);
		pref.put("o", chapterNo);
		pref.put("m", mode);
		pref.put("BookName", bookName);
		pref.put("CDName", cdName);
		pref.saveFile();
	}
	
	public static void loadPlayState(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_playstate",context);
		// With no saved value, ciid and cdid become -1, which the player bar and showPlayPage
		// treat as nothing to play.
		ciid  = pref.get("ciid", -1);
		// The long literal selects PrefStore's long overload.
		cdid = pref.get("cdid", -1l);
		chapterNo = pref.get("o", 0);
		mode = pref.get("m", 0);
		bookName = pref.get("BookName", "");
		cdName = pref.get("CDName", "");
	}
	
	public static void loadBrowserState(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_browser",context);
		// The host is always fixed here and never read from storage; pageUrl falls back to the
		// site root.
		host = "3g.audiosite.example";
		pageUrl = pref.get("PageUrl", "http://" + host + "/");
		
	}
	
	public static void saveBrowserState(Context context)
	{
		PrefStore pref=new PrefStore("cxt8_client_browser",context);
		pref.put("PageUrl", pageUrl);
		pref.saveFile();
	}
	
	/**
	 * Load and save walk the same four groups. loadBrowserState must run before anything builds a
	 * URL from host.
	 */
	public static void loadAll(Context context)
	{
		loadPlayState(context);
		loadBrowserState(context);
		loadCookie(context);
		loadLoginState(context);
	}
	
	public static void saveAll(Context context)
	{
		savePlayState(context);
		saveBrowserState(context);
		saveCookie(context);
		saveLoginState(context);
	}
	
	public static String userAgent()
	{
		return "cxt8_client(android) 0.2";
	}
}
