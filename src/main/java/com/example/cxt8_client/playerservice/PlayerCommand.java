/*
 * Commands sent to PlayerService as an ordinal in the cxt8.PlayerService.Action extra.
 */
package com.example.cxt8_client.playerservice;

public enum PlayerCommand {
	ON_PLAY, ON_STOP, ON_HASNEXT, ON_HASPRE, ON_NONEXT, ON_NOPRE, UPDATE_APP_WIDGET, PLAY2, STOP, SetCookie, OPEN, NEXTCD
}
