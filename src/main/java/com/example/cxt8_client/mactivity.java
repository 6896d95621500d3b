/*
 * Main screen: a WebView page with a bottom player bar, a JavaScript bridge and an options menu.
 * onCreate loads saved state, builds the web view, registers for the player service's broadcasts
 * and starts a background update check, whose result comes back through showUpdateDialog on the UI
 * thread. onDestroy undoes the receiver registration and saves state.
 */
package com.example.cxt8_client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.cxt8_client.playerservice.PlayerController;
import com.example.cxt8_client.playerservice.PlayerService;

public class mactivity extends Activity {
	/**
	 * Set to this in onCreate; showUpdateDialog builds its dialog on it.
	 */
	public mactivity activity;
	
	/* player handler */
	public BroadcastReceiver playerReceiver = new PlaybackReceiver(this);

	/* app version checker */
	String updateUrl = null;

	/* webView elements */
	WebView webView;
	static String baseUrl = "";

	/* player bar */
	component_btmplayer playerBar;
	PlayerController playerController;

	/* dlg */
	public void showUpdateDialog(String msg, String url) {
		// The check may answer after the user has left this screen, which then has no window.
		if (isFinishing()) {
			return;
		}
		// The url is kept in updateUrl before the dialog shows; both buttons share one listener.
		UpdateDialogListener listenerDlg = new UpdateDialogListener(this);
		updateUrl = url;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("程序更新").setMessage(msg).setPositiveButton("确定", listenerDlg)
				.setNegativeButton("取消", listenerDlg).show();
	}

	@SuppressLint("SetJavaScriptEnabled")
	void initWebView() {
		// Both views come from activity_main, so this must run after setContentView.
		webView = (WebView) findViewById(R.id.main_webbrowser);
		playerBar = (component_btmplayer) findViewById(R.id.componentbtmplayer1);
		playerBar.listener = new MainPlaybackControl(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setUserAgentString(AppState.userAgent());

		// The bridge is visible to page scripts as the global object cxt8manager.
		JsBridge bridge = new JsBridge(this, webView);
		webView.addJavascriptInterface(bridge, "cxt8manager");
		webView.setWebChromeClient(new AlertChromeClient(this));
		webView.setWebViewClient(new AppWebViewClient(this));

		// Page loading starts through the bridge, after both clients are attached.
		bridge.reload();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first, before the update check can call back into showUpdateDialog.
		activity = this;

		// create view
		super.onCreate(savedInstanceState);
		// State is loaded before initWebView, which reads AppState.userAgent().
		AppState.loadAll(getBaseContext());
		setContentView(R.layout.activity_main);
		initWebView();

		// controller for sending commands to the player service
		playerController = new PlayerController(getBaseContext());
		
		/* register playerReceiver */
		IntentFilter filter = new IntentFilter();
		// Same action that ServiceCallback uses for every player event.
		filter.addAction("com.example.cxt8_client.serviceBroadcast");
		registerReceiver(playerReceiver, filter);
		
		/* version checker */
		new UpdateCheckThread(this).start();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(playerReceiver);
		AppState.saveAll(getBaseContext());
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean returnVal = false;
		
		/* exit player */
		if (item.getItemId() == R.id.menu_exit) {
			// Exit stops the player service as well as this screen.
			Intent service = new Intent(getBaseContext(), PlayerService.class);
			getBaseContext().stopService(service);
			finish();
			returnVal = true;
		}

		/* reload webview */
		if (item.getItemId() == R.id.menu_reload) {
			/* reload web page */
			webView.reload();
			// Reload reports the item as not handled.
			returnVal = false;
		}

		return returnVal;
	}
}
