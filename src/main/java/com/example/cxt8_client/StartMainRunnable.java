/*
 * Runnable that leaves the welcome screen: it starts mactivity and then finishes welcome_activity,
 * so Back does not return to it.
 */
package com.example.cxt8_client;

import android.content.Intent;

class StartMainRunnable implements Runnable {
	StartMainRunnable(welcome_activity act) {
		activity = act;
	}

	public void run() {
		Intent intent = new Intent(activity, mactivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	final welcome_activity activity;
}
