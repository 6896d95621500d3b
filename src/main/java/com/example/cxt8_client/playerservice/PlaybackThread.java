/*
 * Owns the player and runs it on its own looper thread. Other threads call sendAction, which waits
 * until run has created the handler and then posts the action; PlaybackHandler executes it here
 * through openCd, play and pause. These update the shared fields and report through callback,
 * while a Timer thread started by play samples the position every 50 ms.
 */
package com.example.cxt8_client.playerservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.cxt8_client.ApiClient;
import com.example.cxt8_client.AppState;
import com.example.cxt8_client.PlayInfo;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackThread extends Thread {

	/* confs */
	public PlayerCallback callback;
	/**
	 * Set in run once the handler exists; sendAction waits for it.
	 */
	public boolean prepared = false;
	public boolean playing = false;
	public Timer progressTimer = null;
	public TimerTask progressTask = null;
	/**
	 * -1 so the first timer reading, even 0, counts as a change and is reported.
	 */
	public int currentPosition = -1;
	/**
	 * Milliseconds from MediaPlayer, set only after a source is prepared.
	 */
	public int duration = -1;

	/* resource */
	public BasePlayer player = null;
	public Context context;

	public PlayerHandler handler;
	boolean loaded = false;
	ApiClient client;

	public PlaybackThread(Context context) {
		Log.e("mp3player", "mp3player inited");
		this.context = context;
		client = new ApiClient();
		// The thread starts itself, so the handler becomes ready shortly after construction.
		this.start();
	}

	/**
	 * Returns 1 once the source is prepared, and -1 on network failure, a status other than 1 or
	 * an IOException. Callers treat only -1 as failure.
	 */
	final int openCd(int ciid, long cdid, int duan, int mode, boolean isNext) {
		// Reset so the timer reports the new track's first position.
		currentPosition = -1;
		// Set again only once a new source is prepared, so play() never starts an unprepared player.
		playing = false;
		int returnVal = -2;
		// The old player is released and its timer stopped before a new one is made.
		if (player != null) {
			stopProgressTimer();
			player.release();
			player = null;
			System.gc();
		}
		player = new CompletionHandler(this, context);
		if (callback != null) {
			callback.notifyPosition(0.0);
		}
		Log.e("mp3player_thread", "open cd: ciid=" + AppState.ciid + ",cid="
				+ AppState.cdid + ",duan=" + AppState.duan
				+ ",m=" + AppState.mode);
		try {
			PlayInfo info = client.getPlayInfo(ciid, cdid, duan, mode, isNext);
			if (info == null) {
				Toast.makeText(context, "网络通信失败", Toast.LENGTH_SHORT).show();
				Log.e("NetDebug", "网络通信失败:player_open_noplay");
				returnVal = -1;
			} else {
				if (info.status != 1) {
					if (callback != null) {
						callback.notifyError(info.status);
					}
					returnVal = -1;
				} else {
					// A cdid other than the saved one replaces cdid, name and chapter in AppState,
					// which is saved before listeners hear of it.
					if (info.cdid != AppState.cdid) {
						AppState.cdid = info.cdid;
						AppState.cdName = info.cdName;
						AppState.chapterNo = info.chapterNo;
						AppState.savePlayState(context);						
						if (callback != null) {
							callback.notifyCdChanged();
						}
					}
					if (info.status != 1) {
						returnVal = info.status;
					} else {
						// Example: a prepared source sets duration, playing true and the result 1;
						// a failing setSource lands in the catch with -1.
						player.setSource(info.url);
						duration = player.getDuration();
						playing = true;
						returnVal = 1;
					}
				}
			}
		} catch (IOException e) {
			returnVal = -1;
		}
		return returnVal;
	}

	/* actions */
	int openCurrent(boolean isNext) {
		return openCd(AppState.ciid, AppState.cdid, AppState.duan, AppState.mode, isNext);
	}

	final void pause() {
		// Nothing to pause before the first open.
		if (player != null) {
			player.pause();
		}
		// playing is left true, so the next play() resumes this source without reopening.
		stopProgressTimer();
		if (callback != null) {
			callback.notifyStopping();
		}
	}

	final void play() {

		// Opens the current track first if nothing is playing; -1 stops here.
		if (playing || openCurrent(false) != -1) {
			player.play();
			startProgressTimer();
			if (callback != null) {
				callback.notifyPlaying();
			}
		}
	}

	void stopProgressTimer() {
		Log.e("mp3player_thead", "stop_processTimer");
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
		if (progressTimer != null) {
			progressTimer.cancel();
			// A cancelled Timer can't be scheduled again, so the next start makes a new one.
			progressTimer.purge();
		}
		progressTimer = null;
	}

	public void sendAction(PlayerAction action) {
		sendAction(action, null);
	}

	public void sendAction(PlayerAction action, Bundle data) {
		// Polls every 50 ms because a caller may arrive before run has prepared the looper;
		// interruptions are only logged and the wait goes on.
		while (handler == null || prepared == false) {
			try {
				sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Message msg = handler.obtainMessage();
		// The ordinal travels in what and is turned back into a PlayerAction by PlaybackHandler.
		msg.what = action.ordinal();
		if (data != null) {
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}

	void startProgressTimer() {
		if (progressTimer != null) {
			stopProgressTimer();
		}
		Log.e("mp3player_thead", "start_processTimer");
		progressTimer = new Timer();
		progressTask = new ProgressTimerTask(this);
		// No delay, then every 50 ms on the Timer's own thread.
		progressTimer.schedule(progressTask, 0, 50);
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare, so the handler is bound to this thread's looper.
		handler = new PlaybackHandler(this, this);
		prepared = true;
		Looper.loop();
	}
}
