/*
 * Sends player commands from the UI to PlayerService: each method builds an intent with the
 * cxt8.PlayerService action and a PlayerCommand ordinal, then calls startService, which starts the
 * service if needed and delivers the intent to onStartCommand.
 */
package com.example.cxt8_client.playerservice;

import android.content.Context;
import android.content.Intent;

public class PlayerController {
	Context context;

	public PlayerController(Context baseContext) {
		this.context = baseContext;
	}

	public void sendPlay2() {
		Intent service = new Intent(context, PlayerService.class);
		service.setAction("cxt8.PlayerService");
		service.putExtra("cxt8.PlayerService.Action", PlayerCommand.PLAY2.ordinal());
		context.startService(service);
	}
	
	/**
	 * Always opens at duan 0; no mode extra is put, so the service reads 0 for it.
	 */
	public void sendOpen(int ciid, long cdid) {
		Intent service = new Intent(context, PlayerService.class);
		service.setAction("cxt8.PlayerService");
		service.putExtra("cxt8.PlayerService.Action", PlayerCommand.OPEN.ordinal());
		service.putExtra("ciid", ciid);
		service.putExtra("cdid", cdid);
		service.putExtra("duan", 0);
		context.startService(service);
	}


	public void sendStop() {
		Intent service = new Intent(context, PlayerService.class);
		service.setAction("cxt8.PlayerService");
		service.putExtra("cxt8.PlayerService.Action", PlayerCommand.STOP.ordinal());
		context.startService(service);
	}
	
	public void sendNextCd() {
		Intent service = new Intent(context, PlayerService.class);
		service.setAction("cxt8.PlayerService");
		service.putExtra("cxt8.PlayerService.Action", PlayerCommand.NEXTCD.ordinal());
		context.startService(service);
	}
}
