/*
 * Base wrapper around one MediaPlayer: the constructor creates it for music audio, setSource loads
 * and prepares a URI, and playback end reaches the subclass's onPlayEnd.
 */
package com.example.cxt8_client.playerservice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public abstract class BasePlayer {
	/* resource */
	public MediaPlayer mediaPlayer = null;
	public Context context;
	/**
	 * True until release is called; passed to onPlayEnd.
	 */
	boolean active = true;

	public BasePlayer(Context context) {
		this.context = context;
		initPlayer();
	}

	void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void setSource(String str) throws IOException {
		mediaPlayer.setDataSource(context, Uri.parse(str));
		// prepare is synchronous, so this blocks the caller until the source is ready or an
		// IOException is thrown.
		mediaPlayer.prepare();
	}

	abstract void onPlayEnd(boolean active);

	/* methods */
	public void release() {
		active = false;
		mediaPlayer.release();
		// After release no other method may be called on this object.
		mediaPlayer = null;
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public int getPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void play() {
		mediaPlayer.start();
	}
}
