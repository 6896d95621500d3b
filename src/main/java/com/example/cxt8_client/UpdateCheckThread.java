/*
 * Fetches update info off the UI thread and, only when the answer is not null, posts an
 * UpdateRunnable to the activity's UI thread to show the dialog.
 */
package com.example.cxt8_client;

public class UpdateCheckThread extends Thread {
	mactivity activity;

	public UpdateCheckThread(mactivity activity) {
		this.activity = activity;
	}

	public void checkUpdate() {
		UpdateInfo info = new ApiClient().getUpdateInfo();
		if (info != null) {
			activity.runOnUiThread(new UpdateRunnable(this, info));
		}
	}

	@Override
	public void run() {
		checkUpdate();
	}
}
