/*
 * Base class for the Robolectric tests, which resets static playback state and makes every media
 * source report 10000 ms before each test. Robolectric does not run the app's service by itself,
 * so waitFor builds PlayerService from the first recorded start command and feeds it that command
 * and every later one. After each batch, waitFor waits for the app's worker threads to go quiet
 * and only then drains the main looper. playback(), player() and source() read the service's
 * private thread and media player by reflection, so they are only usable once waitFor has created
 * the service. stopHost ends the service and fails the test if the playback thread threw.
 */
package com.example.cxt8_client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import audiosite.AudioSite;

import com.example.cxt8_client.playerservice.BasePlayer;
import com.example.cxt8_client.playerservice.CacheUpdater;
import com.example.cxt8_client.playerservice.PlaybackThread;
import com.example.cxt8_client.playerservice.PlayerService;
import com.example.cxt8_client.playerservice.SaveStateThread;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's part in the tests: the stand-in site, a media player that knows every source holds
 * 10 s of audio, and the system that runs the service the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	AudioSite site;
	Application app;
	ServiceController<PlayerService> service;
	/** What ended the playback thread other than exit; on a phone it would end the app. */
	Throwable crash;

	@Before
	public void startHost() throws Exception {
		site = AudioSite.start();
		app = RuntimeEnvironment.getApplication();
		// The duration is 10000 ms for every data source and the preparation delay is 0, so ten
		// seconds of simulated clock ends one segment.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// AppState fields are static and outlive a test, so the segment, position and playing flag
		// are reset here for each one.
		AppState.duan = 0;
		AppState.position = 0;
		AppState.playing = false;
	}

	/** Stops the service and lets its playback thread end, so that nothing of this test reaches the next. */
	@After
	public void stopHost() throws InterruptedException {
		if (service != null) {
			PlaybackThread playback = playback();
			service.destroy();
			// join waits at most 5 s; a thread still running after that does not fail the test,
			// only a recorded crash does.
			playback.join(5000);
		}
		// Checked after the join, so a throwable raised while the thread shuts down also fails the
		// test.
		assertNull(crash);
	}

	mactivity startMain() {
		return Robolectric.buildActivity(mactivity.class).setup().get();
	}

	/**
	 * Runs what the system would (service commands, broadcasts) until the condition has held for
	 * three rounds in a row, so that the next step comes when the app is quiet, as a person's would.
	 * Broadcasts are handed on once the app's background threads are done with their request.
	 */
	void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		// held counts consecutive rounds in which the condition was true, and any false round
		// resets it to 0; after 20 s the loop gives up and the assert below reports the failure.
		for (int held = 0; held < 3 && System.currentTimeMillis() < deadline;) {
			Intent command;
			while ((command = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					// The first recorded start command creates the service, and its playback
					// thread gets a handler that stores any uncaught throwable in crash for
					// stopHost.
					service = Robolectric.buildService(PlayerService.class, command).create();
					playback().setUncaughtExceptionHandler((thread, e) -> crash = e);
				}
				service.get().onStartCommand(command, 0, 1);
			}
			// Waits for the worker threads before idling the main looper, so anything they post is
			// already queued when the looper runs.
			while (busy() && System.currentTimeMillis() < deadline) {
				Thread.sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			held = condition.getAsBoolean() ? held + 1 : 0;
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * True while any CacheUpdater, SaveStateThread or UpdateCheckThread is alive, or while the
	 * playback thread has no handler yet, has queued messages, or is not parked in its looper.
	 */
	static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CacheUpdater || t instanceof SaveStateThread || t instanceof UpdateCheckThread) {
				return true;
			}
			if (t instanceof PlaybackThread) {
				PlaybackThread playback = (PlaybackThread) t;
				// nativePollOnce on the stack means the looper is blocked waiting for a message; a
				// stack without it means the thread is still handling one.
				if (playback.handler == null || !playback.handler.getLooper().getQueue().isIdle()
						|| !Arrays.toString(t.getStackTrace()).contains("nativePollOnce")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads PlayerService's private playbackThread field; service must already be built, or
	 * service.get() throws NullPointerException.
	 */
	PlaybackThread playback() {
		try {
			Field thread = PlayerService.class.getDeclaredField("playbackThread");
			thread.setAccessible(true);
			return (PlaybackThread) thread.get(service.get());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	MediaPlayer player() {
		// The player is null until the playback thread has created one.
		BasePlayer player = playback().player;
		return player == null ? null : player.mediaPlayer;
	}

	/** The address the media player was given, "" before it has one. */
	String source() {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			// No service, no player or no data source each yields "", so waitFor conditions can
			// call source() before playback starts.
			MediaPlayer player = service == null ? null : player();
			DataSource ds = player == null ? null : shadowOf(player).getDataSource();
			return ds == null ? "" : (String) f.get(ds);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
