/*
 * Abstract hooks the player bar calls to open the play page, play, pause or skip ahead.
 */
package com.example.cxt8_client;

/**
 * What the bottom player bar's buttons call; mactivity hands the bar a MainPlaybackControl.
 */
public abstract class PlaybackControls {
	public abstract void showPlayPage();

	public abstract void play();

	public abstract void pause();

	public abstract void next();
}
