/*
 * Writes the play state from AppState on its own thread, so the caller does not wait for the save.
 */
package com.example.cxt8_client.playerservice;

import android.content.Context;

import com.example.cxt8_client.AppState;

public class SaveStateThread extends Thread {
	public Context context;
	final PlayerService service;

	public SaveStateThread(PlayerService service,Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void run() {
		AppState.savePlayState(context);
	}
}
