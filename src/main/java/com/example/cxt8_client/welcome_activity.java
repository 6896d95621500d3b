/*
 * Shows the welcome layout, then posts StartMainRunnable to the main looper to run 2000 ms later.
 */
package com.example.cxt8_client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: shows the welcome screen, then StartMainRunnable opens the main screen.
 */
public class welcome_activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new Handler().postDelayed(new StartMainRunnable(this), 2000);
	}
}
