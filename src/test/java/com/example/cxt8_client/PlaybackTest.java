/*
 * End-to-end playback tests. Calls enter through the JavaScript bridge or the bar's buttons and
 * reach PlayerService as start commands. The service then asks the HTTP server for CD details and
 * opens the audio in the simulated media player. Progress comes from advancing the system clock:
 * every source is 10000 ms long, so each 10 s advance ends one segment. Assertions read the bar's
 * views, AppState, saved preferences and the player's data source, always after waitFor has let
 * the app settle.
 */
package com.example.cxt8_client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/** Playback through the bridge, the bar, PlayerService and the stand-in site. */
public class PlaybackTest extends Host {
	mactivity main;
	JsBridge bridge;

	/**
	 * Must run first in each test; it builds the main activity and takes the bridge the page would
	 * call.
	 */
	void start() {
		main = startMain();
		bridge = (JsBridge) shadowOf(main.webView).getJavascriptInterface("cxt8manager");
	}

	String chapter() {
		return main.playerBar.chapterView.getText().toString();
	}

	int image(ImageView view) {
		// The resource id of the drawable, which tells which button image is showing.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	void touch(ImageView view, int action) {
		// Only the action varies; down time, event time and position are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Waits until the CD plays and its book is shown, as a listener would before a segment ends. */
	void playing(String cdid, String book) throws InterruptedException {
		// The cdid is matched as "/cdid.flv?" inside the source, so the CD number must be the
		// whole file name.
		waitFor(() -> AppState.playing && source().contains("/" + cdid + ".flv?")
				&& main.playerBar.bookNameView.getText().toString().equals(book));
	}

	@Test
	public void loadbookOpensTheCdWithItsBookAndCoverAndTheSameCdPlaysOn() throws Exception {
		start();
		// The cookie is written to preferences during loadbook itself, since it is checked before
		// any waitFor.
		bridge.loadbook("101", "1001", false, "sid=42");
		assertEquals("sid=42", new PrefStore("cxt8_client_cookie", app).get("CookieStr", ""));

		// Book name and cover come from the readbook answer and the chapter from readplay; all
		// four must hold before the source is inspected.
		waitFor(() -> chapter().equals("第1集石猴出世") && main.playerBar.bookNameView.getText().toString().equals("西游记")
				&& main.playerBar.bookPicView.getDrawable() != null && AppState.playing);
		String source = source();
		// The address is built from the readplay answer (audio domain, cdid, key k), followed by
		// the request's duan, ciid and cdid.
		assertTrue(source, source.startsWith("http://audio.audiosite.example/1001.flv?k="));
		assertTrue(source, source.endsWith("&a=play&duan=0&ciid=101&cdid=1001"));
		assertTrue(shadowOf(player()).isReallyPlaying());
		assertEquals(R.drawable.pause, image(main.playerBar.playButton));
		// The relative cover path of book 101 is fetched, and its bytes end up unchanged in the
		// cache file.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/audiosite/101.png")),
				Files.readAllBytes(BookPicCache.getPicFile(app).toPath()));
		// The played CD is saved with ciid as an int and cdid as a long, matching the defaults
		// passed to get.
		PrefStore saved = new PrefStore("cxt8_client_playstate", app);
		assertEquals(101, saved.get("ciid", 0));
		assertEquals(1001L, saved.get("cdid", 0L));
		assertEquals("西游记", saved.get("BookName", ""));

		MediaPlayer first = player();
		bridge.pause();
		waitFor(() -> !AppState.playing);
		bridge.loadbook("101", "1001", false, "sid=42");
		waitFor(() -> AppState.playing);
		// Loading the CD already loaded, with the third argument false, resumes the same
		// MediaPlayer instead of making a new one.
		assertSame(first, player());

		// The audio address can no longer be opened: a reload fails, and play does not start an
		// unprepared player either.
		ShadowMediaPlayer.addException(DataSource.toDataSource(source()), new IOException("unreachable"));
		bridge.pause();
		waitFor(() -> !AppState.playing);
		// With the third argument true the CD is opened again in a new player, whose data source
		// fails, so playback never starts.
		bridge.loadbook("101", "1001", true, "sid=42");
		waitFor(() -> !AppState.playing && player() != first);
		bridge.play();
		waitFor(() -> !AppState.playing);
	}

	@Test
	public void barPlaysWhatWasSavedPausesAndShowsPressedImages() throws Exception {
		AppState.ciid = 101;
		AppState.cdid = 1002;
		AppState.chapterNo = 2;
		AppState.bookName = "西游记";
		AppState.cdName = "拜师学艺";
		// A play state saved before the activity starts is what the bar shows: number 2 and cdName
		// make up the chapter text.
		AppState.savePlayState(app);
		start();
		assertEquals("第2集拜师学艺", chapter());

		ImageView play = main.playerBar.playButton;
		// Pressed and released images swap on touch down and up alone, without a click.
		touch(play, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.btn_play2, image(play));
		touch(play, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.btn_play, image(play));
		// A click on play starts the saved CD 1002, although nothing was loaded through the
		// bridge.
		play.performClick();
		playing("1002", "西游记");
		assertEquals(R.drawable.pause, image(play));
		touch(play, MotionEvent.ACTION_DOWN);
		// While the CD is playing, touch down shows pause2 instead of btn_play2.
		assertEquals(R.drawable.pause2, image(play));

		// The same button now pauses; the player remains but stops playing.
		play.performClick();
		waitFor(() -> !AppState.playing);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.btn_play, image(play));
		bridge.play();
		waitFor(() -> AppState.playing && player().isPlaying());

		touch(main.playerBar.nextButton, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.btn_next2, image(main.playerBar.nextButton));
		touch(main.playerBar.listButton, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.btm_list2, image(main.playerBar.listButton));
		touch(main.playerBar.listButton, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.btm_list, image(main.playerBar.listButton));
	}

	@Test
	public void progressShowsOnTheBarAndInGetState() throws Exception {
		start();
		bridge.loadbook("101", "1001", false, "");
		playing("1001", "西游记");
		// 2500 ms of a 10000 ms source gives a position of 0.25.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
		waitFor(() -> AppState.position >= 0.25);
		assertEquals(0.25, AppState.position, 0.01);
		// The bar's progress is the position times 333, truncated: 0.25 × 333 = 83.25 gives 83.
		assertEquals((int) (AppState.position * 333), main.playerBar.progressBar.getProgress());
		assertEquals("{\"progress\":8,\"isplaying\":true,\"cdid\":1001}", bridge.getState());
	}

	@Test
	public void segmentEndsWalkTheDuansThenTheNextCdAndOpeningStartsAtDuanZero() throws Exception {
		start();
		bridge.loadbook("101", "1001", false, "");
		playing("1001", "西游记");
		// Each 10 s advance ends the current 10000 ms segment, and the service opens the next duan
		// of the same CD, first 1 and then 2.
		for (int duan = 1; duan <= 2; duan++) {
			String next = "&duan=" + duan + "&ciid=101&cdid=1001";
			ShadowSystemClock.advanceBy(Duration.ofMillis(10000));
			waitFor(() -> source().endsWith(next) && AppState.playing);
			assertEquals(duan, AppState.duan);
		}
		// After duan 2 ends, the next advance opens the following CD of the book at duan 0 and
		// updates the chapter text.
		ShadowSystemClock.advanceBy(Duration.ofMillis(10000));
		waitFor(() -> source().endsWith("&duan=0&ciid=101&cdid=1002") && chapter().equals("第2集拜师学艺"));
		assertEquals(0, AppState.duan);

		ShadowSystemClock.advanceBy(Duration.ofMillis(10000));
		waitFor(() -> source().endsWith("&duan=1&ciid=101&cdid=1002") && main.playerBar.progressBar.getProgress() == 333);
		// Opening another book mid-CD starts the new CD at duan 0.
		bridge.loadbook("202", "2001", false, "");
		waitFor(() -> chapter().equals("第1集桃园结义"));
		playing("2001", "三国演义");
		assertEquals(0, AppState.duan);
		ShadowSystemClock.advanceBy(Duration.ofMillis(10000));
		waitFor(() -> source().endsWith("&duan=1&ciid=202&cdid=2001"));
	}

	@Test
	public void nextButtonPlaysTheNextCdAndPausesAfterTheLast() throws Exception {
		start();
		// In book 101, CD 1002 is followed by 1003, which is the last CD of that book.
		bridge.loadbook("101", "1002", false, "");
		playing("1002", "西游记");
		main.playerBar.nextButton.performClick();
		waitFor(() -> chapter().equals("第3集大闹天宫"));
		playing("1003", "西游记");

		// Next on the last CD finds nothing after it, so playback pauses and the bar keeps the
		// chapter of 1003.
		main.playerBar.nextButton.performClick();
		waitFor(() -> !AppState.playing);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.btn_play, image(main.playerBar.playButton));
		assertEquals("第3集大闹天宫", chapter());
	}

	@Test
	public void siteRefusalsOpenTheLoginAndBuyPages() throws Exception {
		start();
		// CDs 2004 and 2005 carry the two refusal statuses, so the login page opens for the first
		// and the buy page for the second.
		bridge.loadbook("202", "2004", false, "");
		waitFor(() -> "http://3g.audiosite.example/member/login.aspx".equals(shadowOf(main.webView).getLastLoadedUrl()));
		bridge.loadbook("202", "2005", false, "");
		waitFor(() -> shadowOf(main.webView).getLastLoadedUrl().startsWith("http://3g.audiosite.example/buy.aspx?cdid="));
		assertFalse(AppState.playing);
		byte[] cover = Files.readAllBytes(Paths.get("stubs/audiosite/202.png"));
		// The cover of book 202 is still fetched for a refused CD; waiting for the full file
		// length avoids reading a half-written file.
		waitFor(() -> BookPicCache.getPicFile(app).length() == cover.length);
		assertArrayEquals(cover, Files.readAllBytes(BookPicCache.getPicFile(app).toPath()));
	}

	@Test
	public void listButtonOpensThePlayPageOrTheHomePage() {
		start();
		main.playerBar.listButton.performClick();
		assertEquals("http://3g.audiosite.example/", shadowOf(main.webView).getLastLoadedUrl());
		AppState.ciid = 202;
		AppState.cdid = 2003;
		// Once ciid and cdid are set, the button opens the play page built from both values, not
		// the start page.
		main.playerBar.listButton.performClick();
		assertEquals("http://3g.audiosite.example/s/capter_202/play_2003.html", shadowOf(main.webView).getLastLoadedUrl());
	}
}
