/*
 * Carries getPlayInfo's parsed status, stream url and chapter details.
 */
package com.example.cxt8_client;

public class PlayInfo {
	public int status;
	public String url;
	public int chapterNo;  //集数
	public String cdName;
	public long cdid;
}
