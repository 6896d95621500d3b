/*
 * Turns player bar actions into PlayerController commands on the activity, and opens the play page
 * for the current book.
 */
package com.example.cxt8_client;

import android.util.Log;

class MainPlaybackControl extends PlaybackControls{
	final mactivity activity;

	MainPlaybackControl(final mactivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void showPlayPage() {
		// Both ids must be at least 1, e.g. ciid 5 and cdid 7 load /s/capter_5/play_7.html;
		// otherwise the site root loads.
		if(AppState.ciid >= 1 && AppState.cdid >=1)
		{
			activity.webView.loadUrl("http://" + AppState.host + "/s/capter_" + AppState.ciid + "/play_" + AppState.cdid + ".html");
		}
		else
		{
			activity.webView.loadUrl("http://" + AppState.host + "/");
			Log.e("btm_event", "current ciid=" + AppState.ciid + ",cdid=" + AppState.cdid);	
		}
	}

	@Override
	public void play() {
		activity.playerController.sendPlay2();
	}

	@Override
	public void pause() {
		activity.playerController.sendStop();
	}

	@Override
	public void next() {
		activity.playerController.sendNextCd();
	}
}
