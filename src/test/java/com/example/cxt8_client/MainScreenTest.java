/*
 * Robolectric tests of the launch sequence and the main activity's surroundings: the welcome
 * screen handing off after its delay, the web view's bridge and clients, the options menu, URL
 * filtering, the error page and page alerts. Each test builds mactivity through Host. Only
 * menuReloadsAndExitStopsThePlayer calls waitFor, so it is the only test here that creates
 * PlayerService.
 */
package com.example.cxt8_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.cxt8_client.playerservice.PlayerService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Launch, the main screen, its menu and its page clients. */
public class MainScreenTest extends Host {

	@Test
	public void launchShowsWelcomeThenOpensMainScreen() {
		ActivityController<welcome_activity> welcome = Robolectric.buildActivity(welcome_activity.class).setup();
		ViewGroup content = welcome.get().findViewById(android.R.id.content);
		assertEquals(app.getString(R.string.welcome), ((TextView) content.getChildAt(0)).getText().toString());
		assertFalse(welcome.get().isFinishing());

		// Advancing the paused main looper by 3 s runs the 2000 ms delayed post; until then the
		// welcome activity is still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Robolectric only records the started intent, so the main activity is built from it by
		// hand below.
		Intent started = shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(mactivity.class.getName(), started.getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());

		mactivity main = Robolectric.buildActivity(mactivity.class, started).setup().get();
		ShadowWebView web = shadowOf(main.webView);
		assertEquals("http://3g.audiosite.example/", web.getLastLoadedUrl());
		assertTrue(web.getJavascriptInterface("cxt8manager") instanceof JsBridge);
		assertTrue(web.getWebViewClient() instanceof AppWebViewClient);
		assertTrue(web.getWebChromeClient() instanceof AlertChromeClient);
		assertEquals(View.VISIBLE, main.playerBar.getVisibility());
		// The bar's listener is the PlaybackControls implementation that the activity supplies.
		assertTrue(main.playerBar.listener instanceof MainPlaybackControl);
	}

	@Test
	public void menuReloadsAndExitStopsThePlayer() throws InterruptedException {
		mactivity main = startMain();
		// The page pauses before anything was opened; neither that nor exit may end the player badly.
		((JsBridge) shadowOf(main.webView).getJavascriptInterface("cxt8manager")).pause();
		// The bridge call only queues a start command; waitFor turns it into a running
		// PlayerService.
		waitFor(() -> service != null);
		// PopupMenu supplies an empty Menu that the activity can inflate its options into.
		Menu menu = new PopupMenu(main, main.webView).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));

		main.onOptionsItemSelected(menu.findItem(R.id.menu_reload));
		assertEquals(1, shadowOf(main.webView).getReloadInvocations());
		assertFalse(main.isFinishing());

		// Exit both stops the service and finishes the activity; the controller built by waitFor
		// is still destroyed in stopHost so that its thread ends.
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.menu_exit)));
		assertEquals(PlayerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void siteLinksLoadOthersAreRefusedAndPlayPagesHideTheBar() {
		mactivity main = startMain();
		WebViewClient client = shadowOf(main.webView).getWebViewClient();

		String list = "http://3g.audiosite.example/s/capter_101/";
		// Returning true means the client handled the URL itself, loading it and recording it in
		// AppState.pageUrl.
		assertTrue(client.shouldOverrideUrlLoading(main.webView, list));
		assertEquals(list, shadowOf(main.webView).getLastLoadedUrl());
		assertEquals(list, AppState.pageUrl);

		// A URL on another host, even with the same path, is neither loaded nor stored, so both
		// values stay at the list page.
		client.shouldOverrideUrlLoading(main.webView, "http://elsewhere.example/s/capter_101/");
		assertEquals(list, shadowOf(main.webView).getLastLoadedUrl());
		assertEquals(list, AppState.pageUrl);

		String play = "http://3g.audiosite.example/s/capter_101/play_1001.html";
		// A play_ page hides the bar as INVISIBLE, which keeps its space in the layout, and any
		// list page shows it again.
		client.shouldOverrideUrlLoading(main.webView, play);
		assertEquals(View.INVISIBLE, main.playerBar.getVisibility());
		client.shouldOverrideUrlLoading(main.webView, list);
		assertEquals(View.VISIBLE, main.playerBar.getVisibility());
	}

	@Test
	public void loadErrorShowsTheErrorPageWhoseButtonsRetryAndOpenSettings() throws Exception {
		mactivity main = startMain();
		String failing = "http://3g.audiosite.example/s/capter_202/";
		main.webView.loadUrl(failing);
		// The client replaces the page with the bundled asset but keeps the failed URL in pageUrl,
		// so reload can return to it; this test does not check the error code itself.
		shadowOf(main.webView).getWebViewClient().onReceivedError(main.webView, -2, "unreachable", failing);
		assertEquals("file:///android_asset/WebViewError.html", shadowOf(main.webView).getLastLoadedUrl());
		assertEquals(failing, AppState.pageUrl);

		String page;
		// The asset is read directly to confirm that its buttons call the two bridge methods by
		// name.
		try (InputStream in = main.getAssets().open("WebViewError.html")) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page.contains("cxt8manager.reload()"));
		assertTrue(page.contains("cxt8manager.setNetwork()"));

		JsBridge bridge = (JsBridge) shadowOf(main.webView).getJavascriptInterface("cxt8manager");
		// reload loads pageUrl again, not the error asset that is now showing.
		bridge.reload();
		assertEquals(failing, shadowOf(main.webView).getLastLoadedUrl());
		bridge.setNetwork();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void pageAlertsAreLoggedAndConfirmed() {
		mactivity main = startMain();
		boolean[] confirmed = { false };
		// The JsResult receiver records the confirm or cancel choice, so the flag shows that the
		// alert was confirmed.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		// true means the chrome client handled the alert itself and showed no dialog.
		assertTrue(shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, "http://3g.audiosite.example/",
				"请先登录", result));
		assertTrue(confirmed[0]);
		assertEquals("请先登录", ShadowLog.getLogsForTag("alert").get(0).msg);
	}
}
