/*
 * Tests of the update check that mactivity runs on its own thread. The server announces version 4
 * by default, which brings up a dialog whose buttons either open the download or only close it;
 * version 3 brings up none. dialogOf waits for the dialog and checks its title and message before
 * the test presses a button.
 */
package com.example.cxt8_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check against the stand-in site's update.ashx. */
public class UpdateCheckTest extends Host {

	AlertDialog dialogOf(mactivity main) throws InterruptedException {
		// The check answers on its own thread and the dialog is shown through the main looper, so
		// waitFor is needed to drive both.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("程序更新", shadowOf(dialog).getTitle().toString());
		assertEquals("新版本已发布，请下载更新。", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void newerVersionShowsTheDialogWhoseOkOpensTheDownload() throws Exception {
		mactivity main = startMain();
		AlertDialog dialog = dialogOf(main);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://3g.audiosite.example/cxt8_client/cxt8_client.apk", view.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelOnlyClosesTheDialog() throws Exception {
		mactivity main = startMain();
		AlertDialog dialog = dialogOf(main);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void leavingTheScreenBeforeTheAnswerShowsNothing() throws Exception {
		startMain().finish();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() == null);
	}

	@Test
	public void versionThreeOrLessShowsNothing() {
		site.updateVersion = 3;
		mactivity main = startMain();
		// Called directly rather than started as a thread, so the answer is handled before the
		// looper is idled and nothing needs waiting for.
		new UpdateCheckThread(main).checkUpdate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
