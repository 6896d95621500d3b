/*
 * Reacts to player broadcasts by updating AppState and the activity's player bar or WebView. The
 * command extra is an ordinal of PlayerEvent, so the sender and the enum order must agree.
 */
package com.example.cxt8_client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackReceiver extends BroadcastReceiver {
	 
	final mactivity activity;
	PlaybackReceiver(final mactivity act)
	{
		super();
		this.activity = act;
	}
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final int eventval = intent.getIntExtra("command", -1);
		// Intents without a command extra, or with a different action, are ignored.
		if(eventval != -1){
			if(!intent.getAction().equals("com.example.cxt8_client.serviceBroadcast"))
				return;
			// An ordinal outside the enum throws ArrayIndexOutOfBoundsException.
			PlayerEvent evt = PlayerEvent.values()[eventval];
			switch(evt)
			{
				case CIIDChanged:
					AppState.loadPlayState(context);
					activity.playerBar.refresh();
					break;
				
				case OnPlaying:
					activity.playerBar.setplaystate(true);
					break;
				
				case OnStoping:
					activity.playerBar.setplaystate(false);
					break;
				
				case OnPlayPositionChanging:
					AppState.position = intent.getDoubleExtra("position", -1);
					activity.playerBar.updateProgress();
					break;
				
				case OnPlayingCDIDChanage:
					AppState.cdid = intent.getLongExtra("cdid", -1);
					AppState.cdName = intent.getStringExtra("cdname");
					activity.playerBar.refresh();
					break;
					
				case OnDuanChanaged:
					AppState.duan = intent.getIntExtra("duan", -1);
					break;
				
				// Codes 12 and 11, the same ones getPlayInfo answers with an empty url, send the
				// WebView to the login page or to the purchase page for the current cd. Other
				// codes are ignored.
				case OnPlayError:
					int state = intent.getIntExtra("state", 0);
					if(state == 12)
					{
						activity.webView.loadUrl("http://" + AppState.host + "/member/login.aspx");
						break;
					}
					if(state == 11)
					{
						activity.webView.loadUrl("http://" + AppState.host + "/buy.aspx?cdid=" + AppState.cdid);
						break;
					}
					break;
			}
		}
	}
	
}
