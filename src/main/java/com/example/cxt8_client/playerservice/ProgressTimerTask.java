/*
 * Timer task that reports playback progress while the player is playing, sending only changed
 * positions.
 */
package com.example.cxt8_client.playerservice;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	@Override
	public void run() {
		if (playback.player != null && playback.player.isPlaying()) {
			int pos = playback.player.getPosition();
			if (pos != playback.currentPosition) {
				playback.currentPosition = pos;
				// Example: pos 30000 ms of a 120000 ms track gives 0.25.
				double progress = (double) pos / playback.duration;
				/* call back */
				if (playback.callback != null) {
					playback.callback.notifyPosition(progress);
				}
			}
		}
	}

	ProgressTimerTask(PlaybackThread playback) {
		this.playback = playback;
	}

	final PlaybackThread playback;
}
