/*
 * Click handler for the update dialog; a positive click starts a view activity for the address
 * held in activity.updateUrl, and any other button starts nothing.
 */
package com.example.cxt8_client;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buttons of the update dialog: 确定 opens the download link kept in mactivity.updateUrl, 取消 only
 * closes the dialog.
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {
	final mactivity activity;

	UpdateDialogListener(final mactivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.updateUrl)));
		}
	}
}
