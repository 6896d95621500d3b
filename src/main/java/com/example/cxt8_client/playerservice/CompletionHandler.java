package com.example.cxt8_client.playerservice;

import android.content.Context;
import android.util.Log;

import com.example.cxt8_client.AppState;

class CompletionHandler extends BasePlayer {

	final PlaybackThread player;

	CompletionHandler(PlaybackThread player, Context context) {
		super(context);
		this.player = player;
	}

	@Override
	void onPlayEnd(boolean active) {

		// The progress timer always stops; notification and advancing happen only while this
		// player has not been released.
		player.stopProgressTimer();
		if (active) {
			if (player.callback != null) {
				player.callback.notifyStopping();
			}
			Log.e("mp3player", "player_completion init!");
			// At duan 2 or above, the callback picks the next CD; below that, the player advances
			// itself.
			if (AppState.duan >= 2) {
				if (player.callback != null) {
					player.callback.notifyCdNext();
				}
			} else {
				player.sendAction(PlayerAction.duan_next);
			}
		}
	}
}
