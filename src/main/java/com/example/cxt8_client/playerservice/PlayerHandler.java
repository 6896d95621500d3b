/*
 * Base Handler that keeps the playback thread; built without a Looper, it binds to the looper of
 * the thread that creates it.
 */
package com.example.cxt8_client.playerservice;

import android.os.Handler;

public abstract class PlayerHandler extends Handler {
	PlaybackThread playbackThread;

	public PlayerHandler(PlaybackThread playbackThread) {
		this.playbackThread = playbackThread;
	}
}
