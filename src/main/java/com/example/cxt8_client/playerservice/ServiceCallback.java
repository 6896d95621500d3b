/*
 * Turns playback-thread events into broadcasts on the serviceBroadcast action that mactivity
 * listens for, with a PlayerEvent ordinal in the command extra plus event data. Events arrive on
 * the playback thread, and notifyPosition also on the progress Timer thread. notifyCdNext instead
 * posts cd_next back to the playback thread.
 */
package com.example.cxt8_client.playerservice;

import android.content.Intent;

import com.example.cxt8_client.AppState;
import com.example.cxt8_client.PlayerEvent;

class ServiceCallback extends PlayerCallback {
	final PlayerService service;

	ServiceCallback(PlayerService service) {
		this.service = service;
	}

	@Override
	public void notifyPlaying() {
		/* send player state through broadcast receiver */
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.example.cxt8_client.serviceBroadcast");
		// owner must be the PlayerService set in onCreate; its base context sends the broadcast.
		broadcastIntent.putExtra("command",
				PlayerEvent.OnPlaying.ordinal());
		((PlayerService) this.owner)
				.getBaseContext().sendBroadcast(broadcastIntent);
	}

	@Override
	void notifyPosition(double position) {
		/* send player state through broadcast receiver */
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.example.cxt8_client.serviceBroadcast");
		broadcastIntent.putExtra("command",
				PlayerEvent.OnPlayPositionChanging.ordinal());
		// position is the fraction pos/duration from ProgressTimerTask, or 0.0 when openCd starts
		// a new track.
		broadcastIntent.putExtra("position", position);
		((PlayerService) this.owner)
				.getBaseContext().sendBroadcast(broadcastIntent);
	}
	
	@Override
	void notifyError(int errorCode) {
		/* send player state through broadcast receiver */
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.example.cxt8_client.serviceBroadcast");
		broadcastIntent.putExtra("command", PlayerEvent.OnPlayError.ordinal());
		// state carries the status from getPlayInfo that was not 1.
		broadcastIntent.putExtra("state", errorCode);
		((PlayerService) this.owner)
				.getBaseContext().sendBroadcast(broadcastIntent);
	}

	@Override
	public void notifyStopping() {
		/* send player state through broadcast receiver */
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.example.cxt8_client.serviceBroadcast");
		broadcastIntent.putExtra("command", PlayerEvent.OnStoping.ordinal());
		((PlayerService) this.owner)
				.getBaseContext().sendBroadcast(broadcastIntent);
	}

	@Override
	public void notifyCdNext() {
		// Nothing is switched here; the cd change happens later on the playback thread.
		service.playbackThread.sendAction(PlayerAction.cd_next);
	}

	@Override
	public void notifyCdChanged() {
		// The save runs on its own thread, so it may still be writing when the broadcast goes out.
		new SaveStateThread(service,((PlayerService) this.owner).getBaseContext()).start();
		/* send player state through broadcast receiver */
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.example.cxt8_client.serviceBroadcast");
		broadcastIntent.putExtra("command",
				PlayerEvent.OnPlayingCDIDChanage.ordinal());
		// cdid and cdname are read from AppState, which openCd updated just before calling this.
		broadcastIntent.putExtra("cdid", AppState.cdid);
		broadcastIntent.putExtra("cdname", AppState.cdName);
		((PlayerService) this.owner)
				.getBaseContext().sendBroadcast(broadcastIntent);
	}

	@Override
	public void notifyDuanChanged() {
		new SaveStateThread(service,((PlayerService) this.owner).getBaseContext()).start();
		/* send player state through broadcast receiver */
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.example.cxt8_client.serviceBroadcast");
		broadcastIntent.putExtra("command",
				PlayerEvent.OnDuanChanaged.ordinal());
		// duan is already incremented by the duan_next handling.
		broadcastIntent.putExtra("duan", AppState.duan);
		((PlayerService) this.owner)
				.getBaseContext().sendBroadcast(broadcastIntent);
	}
}
