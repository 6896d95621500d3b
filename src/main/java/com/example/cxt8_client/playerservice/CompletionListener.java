/*
 * Forwards the MediaPlayer's end-of-playback event to its BasePlayer, passing the player's active
 * flag as it is at that moment.
 */
package com.example.cxt8_client.playerservice;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.onPlayEnd(owner.active);
	}

	CompletionListener(BasePlayer player) {
		owner = player;
	}

	final BasePlayer owner;
}
