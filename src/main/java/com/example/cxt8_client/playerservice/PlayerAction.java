/*
 * Actions for the playback thread; each is sent as its ordinal in Message.what.
 */
package com.example.cxt8_client.playerservice;

public enum PlayerAction {
	open, play, stop, duan_next, cd_next, exit
}
