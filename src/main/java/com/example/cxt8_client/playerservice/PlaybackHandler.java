/*
 * Runs each PlayerAction on the playback thread's looper: it maps Message.what back to the action
 * and calls the thread's open, play and pause steps, updating AppState.duan where the action needs
 * it.
 */
package com.example.cxt8_client.playerservice;

import android.os.Message;

import com.example.cxt8_client.AppState;

class PlaybackHandler extends PlayerHandler {
	@Override
	public void handleMessage(Message msg) {

		// what holds the ordinal set by PlaybackThread.sendAction.
		PlayerAction action = PlayerAction.values()[msg.what];

		if (action == PlayerAction.open) {
			AppState.loadAll(playback.context);

			int status;
			// peekData is null when the message carries no bundle; then the position saved in
			// AppState is reopened.
			if (msg.peekData() != null) {
				int ciid_param = msg.getData().getInt("ciid");
				long cdid_param = msg.getData().getLong("cdid");
				int duan_param = msg.getData().getInt("duan");
				AppState.duan = duan_param;
				// An OPEN from PlayerController has no m extra, so mode arrives as 0.
				int mode_param = msg.getData().getInt("m");
				status = playback.openCd(ciid_param, cdid_param, duan_param,
						mode_param, false);
			} else {
				status = playback.openCurrent(false);
			}

			// On success play() finds playing already true and only starts the prepared player.
			if (status != -1) {
				playback.play();
			}

		} else if (action == PlayerAction.play) {
			playbackThread.play();

		} else if (action == PlayerAction.stop) {
			playbackThread.pause();

		} else if (action == PlayerAction.duan_next) {
			AppState.duan += 1;
			if (playback.callback != null) {
				playback.callback.notifyDuanChanged();
			}
			int status = playback.openCurrent(false);
			if (status != -1) {
				playback.play();
			}

		} else if (action == PlayerAction.cd_next) {
			AppState.duan = 0;
			// isNext true is passed to getPlayInfo; on failure pause still stops the timer and
			// reports stopping.
			int status = playbackThread.openCurrent(true);
			if (status == -1) {
				playback.pause();
			} else {
				playback.play();
			}

		} else if (action == PlayerAction.exit) {
			playbackThread.pause();
			if (playbackThread.player != null) {
				playbackThread.player.release();
			}
			// Quitting the looper ends PlaybackThread.run.
			this.getLooper().quit();
		}
	}

	PlaybackHandler(PlaybackThread playback, PlaybackThread playbackThread) {
		super(playbackThread);
		this.playback = playback;
	}

	final PlaybackThread playback;
}
