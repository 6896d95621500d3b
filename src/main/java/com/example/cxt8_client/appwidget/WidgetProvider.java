/*
 * Widget provider that ties the home-screen widget to the player: it redraws the widget on system
 * update requests and on a CIIDChanged player event, and stops PlayerService when the last widget
 * is removed.
 */
package com.example.cxt8_client.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.cxt8_client.AppState;
import com.example.cxt8_client.PlayerEvent;
import com.example.cxt8_client.playerservice.PlayerService;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onDisabled(Context context) {
		// Called once the last instance of this widget is removed; the player service is stopped
		// with it.
		Log.e("PlayerService", "stopservice");
		Intent service = new Intent(context, PlayerService.class);
		context.stopService(service);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		Log.e("appwidget_small", "onEnable");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without a command extra give -1 and skip the player-event handling; otherwise
		// the value is a PlayerEvent ordinal.
		int commandInt = intent.getIntExtra("command", -1);
		PlayerEvent command = null;

		if (commandInt != -1) {
			command = PlayerEvent.values()[commandInt];

			if (command == PlayerEvent.CIIDChanged) {
				AppState.loadPlayState(context);
				AppWidgetManager gm = AppWidgetManager.getInstance(context);
				// Looks up every placed instance of this provider so all of them are redrawn.
				int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
				AppWidgetOperator.updateWidget(context, gm, appWidgetIds);
			}
		}
		
		// Still passed on so the base class dispatches the standard widget broadcasts to onUpdate,
		// onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager gm,
			int[] appWidgetIds) {
		Log.e("appwidget_small", "cxt8_appwidget_onupdate");
		AppWidgetOperator.updateWidget(context, gm, appWidgetIds);
		super.onUpdate(context, gm, appWidgetIds);
	}
}
