/*
 * Redraws the small home-screen widget from saved play state: it reloads that state, builds fresh
 * views, fills in the book picture and book name, and pushes them to the given widget ids.
 */
package com.example.cxt8_client.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.cxt8_client.AppState;
import com.example.cxt8_client.BookPicCache;
import com.example.cxt8_client.R;

import java.io.IOException;

public class AppWidgetOperator {

	public static void updateWidget(Context context, AppWidgetManager gm,
			int[] appWidgetIds) {
		Log.e("appwidget_operator", "appwidget book info updated.");
		AppState.loadPlayState(context);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_small);
		
		/* show book pic */
		Bitmap bmp = null;
		// A failed picture read is only logged; the image view is then left unset in this update.
		try {
			bmp = BookPicCache.loadPicBitmap(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bmp != null) {
			views.setImageViewBitmap(R.id.appwidget_bookpic, bmp);
		}

		/* show book name */
		views.setTextViewText(R.id.btmplayer_bookname, AppState.bookName);

		// One call updates every id in the array with the same views.
		gm.updateAppWidget(appWidgetIds, views);
		Toast.makeText(context, "update_appwidget", Toast.LENGTH_SHORT)
				.show();
	}
}
