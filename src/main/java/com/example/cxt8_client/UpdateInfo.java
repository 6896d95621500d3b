/*
 * Plain data holder for an update answer returned by ApiClient.getUpdateInfo.
 */
package com.example.cxt8_client;

public class UpdateInfo {
	public int versionCode;
	public String message;
	public String downloadUrl;
}
