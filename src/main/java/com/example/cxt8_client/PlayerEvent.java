/*
 * Broadcast event kinds sent by ordinal, so the constants must keep their order.
 */
package com.example.cxt8_client;

public enum PlayerEvent {
	CIIDChanged,
	OnPlaying,
	OnStoping,
	OnPlayPositionChanging,
	OnPlayingCDIDChanage,
	OnDuanChanaged,
	APPUpdate,
	OnPlayError,
}
