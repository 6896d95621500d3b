/*
 * Hooks the playback thread calls on state changes; owner holds the object set by setOwner, which
 * ServiceCallback casts to PlayerService.
 */
package com.example.cxt8_client.playerservice;

public abstract class PlayerCallback {
	abstract void notifyPlaying();

	abstract void notifyStopping(); 

	abstract void notifyPosition(double progress);

	abstract void notifyError(int errorCode);

	abstract void notifyCdNext();

	abstract void notifyCdChanged();

	abstract void notifyDuanChanged();

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	Object owner;
}
