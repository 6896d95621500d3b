/*
 * Background service that owns the playback thread. onCreate loads AppState, starts the thread and
 * attaches a ServiceCallback; onStartCommand turns commands from intents into PlayerActions posted
 * to that thread; onDestroy saves state and posts exit.
 */
package com.example.cxt8_client.playerservice;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.cxt8_client.AppState;
import com.example.cxt8_client.R;
import com.example.cxt8_client.appwidget.WidgetProvider;

public class PlayerService extends Service {
	public PlayerService() {
	}

	PlaybackThread playbackThread;

	void updateWidgetText() {
		AppWidgetManager gm = AppWidgetManager.getInstance(getBaseContext());

		int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(
				getBaseContext(), WidgetProvider.class));

		// Nothing is drawn when no widget of this provider is placed.
		if (appWidgetIds.length > 0) {
			RemoteViews updateViews = new RemoteViews(getBaseContext()
					.getPackageName(), R.layout.appwidget_small);
			updateViews.setTextViewText(R.id.smallwidget_btn_next, "OK");
			gm.updateAppWidget(appWidgetIds, updateViews);
			Log.e("PlayerService", "APPWIDGET is UPDATED!YES!");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("PlayerService", "PlayerService is oncreated.");
		AppState.loadAll(getBaseContext());

		try {
			// The thread starts itself in its constructor.
			playbackThread = new PlaybackThread(getBaseContext());
		} catch (Exception ex) {
			Log.e("PlayerService", "exception=" + ex.toString());
		}

		/* set thread listener */
		playbackThread.callback = new ServiceCallback(this);
		// ServiceCallback reaches the service through owner, so this must be set before any event
		// fires.
		playbackThread.callback.setOwner(this);
	}

	@Override
	public void onDestroy() {
		Log.e("PlayerService", "PlayerService is stoped.");
		AppState.saveAll(getBaseContext());
		// exit is queued behind earlier actions, so they run before the looper quits.
		playbackThread.sendAction(PlayerAction.exit);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (intent.getAction().equals("cxt8.PlayerService")) {
			Bundle playerCommandInfo = intent.getExtras();
			int commandNum = playerCommandInfo
					.getInt("cxt8.PlayerService.Action");
			// Maps back the ordinal written by PlayerController.
			PlayerCommand command = PlayerCommand.values()[commandNum];

			switch (command) {
			case PLAY2:
				Log.e("PlayerService", "service start command : play");
				playbackThread.sendAction(PlayerAction.play);
				break;

			case OPEN:
				Log.e("PlayerService", "service start command : play");
				int ciid = playerCommandInfo.getInt("ciid", -1);
				Log.e("PlayerService", "ciid=" + ciid);
				// A new ciid is stored at once and a CacheUpdater thread is started for it; the
				// same ciid skips that.
				if (AppState.ciid != ciid) {
					AppState.ciid = ciid;
					CacheUpdater updater = new CacheUpdater(ciid,
							this.getBaseContext());
					updater.start();
				}
				
				// Example: sendOpen(5, 42) gives ciid 5, cdid 42, duan 0 and m 0, since a missing
				// int extra reads as 0.
				Bundle bundle = new Bundle();
				bundle.putLong("cdid", playerCommandInfo.getLong("cdid"));
				bundle.putInt("duan", playerCommandInfo.getInt("duan"));
				bundle.putInt("ciid", playerCommandInfo.getInt("ciid"));
				bundle.putInt("m", playerCommandInfo.getInt("m"));
				playbackThread.sendAction(PlayerAction.open, bundle);
				break;
				
			case UPDATE_APP_WIDGET:
				updateWidgetText();
				break;
				
			case STOP:
				playbackThread.sendAction(PlayerAction.stop);
				break;

			case NEXTCD:
				playbackThread.sendAction(PlayerAction.cd_next);
				break;				

			// Other commands, such as ON_PLAY or SetCookie, do nothing here.
			default:
				;
			}
		}

		Log.e("PlayerService", "PlayerService is started.(" + action + ")");
		// With START_NOT_STICKY, a killed service isn't recreated until a new start intent
		// arrives.
		return START_NOT_STICKY;
	}
}
