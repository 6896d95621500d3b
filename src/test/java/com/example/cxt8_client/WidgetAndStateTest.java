/*
 * Tests that the home-screen widget shows the saved play state, follows a book the service opens,
 * redraws on an UPDATE_APP_WIDGET command and stops the service when disabled. They also test that
 * play state, last page, cookie and login are read back from storage after the in-memory AppState
 * is cleared.
 */
package com.example.cxt8_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cxt8_client.appwidget.WidgetProvider;
import com.example.cxt8_client.playerservice.PlayerCommand;
import com.example.cxt8_client.playerservice.PlayerController;
import com.example.cxt8_client.playerservice.PlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home-screen widget, and the state that survives a restart. */
public class WidgetAndStateTest extends Host {

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetShowsTheSavedBookFollowsNewBooksAndStopsThePlayerWhenRemoved() throws Exception {
		AppWidgetManager gm = AppWidgetManager.getInstance(app);
		// Robolectric's widget manager hosts one small widget, whose views the test reads through
		// getViewFor.
		int id = shadowOf(gm).createWidget(WidgetProvider.class, R.layout.appwidget_small);
		AppState.bookName = "西游记";
		AppState.savePlayState(app);
		// The update broadcast carrying this id makes WidgetProvider draw the saved book name.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("西游记", text(shadowOf(gm).getViewFor(id), R.id.btmplayer_bookname));

		// sendOpen only queues a start command; waitFor builds the service and runs it, after
		// which the widget shows the new book and its cover.
		new PlayerController(app).sendOpen(202, 2001);
		waitFor(() -> text(shadowOf(gm).getViewFor(id), R.id.btmplayer_bookname).equals("三国演义"));
		assertNotNull(((ImageView) shadowOf(gm).getViewFor(id).findViewById(R.id.appwidget_bookpic)).getDrawable());

		// The service identifies the command by this action plus an int extra holding the
		// PlayerCommand ordinal, so reordering that enum changes what the int means.
		Intent command = new Intent(app, PlayerService.class).setAction("cxt8.PlayerService")
				.putExtra("cxt8.PlayerService.Action", PlayerCommand.UPDATE_APP_WIDGET.ordinal());
		app.startService(command);
		waitFor(() -> text(shadowOf(gm).getViewFor(id), R.id.smallwidget_btn_next).equals("OK"));

		// Disabling the widget sends a stop request for PlayerService.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WidgetProvider.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void playStatePageCookieAndLoginSurviveARestart() throws Exception {
		ActivityController<mactivity> first = Robolectric.buildActivity(mactivity.class).setup();
		mactivity main = first.get();
		JsBridge bridge = (JsBridge) shadowOf(main.webView).getJavascriptInterface("cxt8manager");
		bridge.loadbook("101", "1002", false, "sid=7");
		waitFor(() -> AppState.playing && main.playerBar.bookNameView.getText().toString().equals("西游记"));
		bridge.login("key7", "reader", "读者");
		String page = "http://3g.audiosite.example/s/capter_101/play_1002.html";
		shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, page);
		// The first run ends here; service is cleared so that the @After call to stopHost only
		// checks crash and the next waitFor could build a fresh service.
		first.destroy();
		stopHost();
		service = null;

		// a new process starts with nothing in memory
		AppState.ciid = AppState.chapterNo = 0;
		AppState.cdid = 0;
		AppState.bookName = AppState.cdName = null;
		// Empty strings and nulls, so that only what storage holds can fill these fields again.
		AppState.pageUrl = AppState.cookieStr = AppState.loginKey = AppState.userName = AppState.nickname = "";

		mactivity again = startMain();
		// On start the saved page is loaded, not the start page.
		assertEquals(page, shadowOf(again.webView).getLastLoadedUrl());
		assertEquals("西游记", again.playerBar.bookNameView.getText().toString());
		assertEquals("第2集拜师学艺", again.playerBar.chapterView.getText().toString());
		assertEquals(101, AppState.ciid);
		assertEquals("sid=7", AppState.cookieStr);
		assertEquals("key7", AppState.loginKey);
		assertEquals("reader", AppState.userName);
		assertEquals("读者", AppState.nickname);
	}
}
