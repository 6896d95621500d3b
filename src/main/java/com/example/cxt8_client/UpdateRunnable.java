/*
 * Runs on the UI thread and hands the update message and download URL to the activity that started
 * the check.
 */
package com.example.cxt8_client;

class UpdateRunnable implements Runnable {
	private final UpdateInfo info;

	UpdateRunnable(UpdateCheckThread owner, UpdateInfo info) {
		this.owner = owner;
		this.info = info;
	}

	public void run() {
		owner.activity.showUpdateDialog(info.message, info.downloadUrl);
	}

	final UpdateCheckThread owner;
}
