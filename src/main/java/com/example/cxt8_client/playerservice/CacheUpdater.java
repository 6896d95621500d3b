/*
 * Runs on a background thread: it fetches book info for one book index, stores that book's name
 * and index in the shared AppState and saves the play state, then downloads the cover into the
 * cache file and broadcasts a CIIDChanged command. The run method only calls updateCache.
 */
package com.example.cxt8_client.playerservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.cxt8_client.ApiClient;
import com.example.cxt8_client.AppState;
import com.example.cxt8_client.BookInfo;
import com.example.cxt8_client.BookPicCache;
import com.example.cxt8_client.PlayerEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于下载书籍的封面和其它信息的线程。
 * 
 */
public class CacheUpdater extends Thread {

	/**
	 * 初始化 CacheUpdater 的对象。
	 * 
	 * @param bookIndex
	 *            书籍编号。
	 * @param context
	 *            对环境的引用。
	 */
	public CacheUpdater(int bookIndex, Context context) {
		this.bookIndex = bookIndex;
		this.context = context;
	}

	@Override
	/**
	 * 线程入口，更新缓存。
	 */
	public void run() {
		updateCache();
	}

	Context context;
	int bookIndex = 0;

	/**
	 * 更新图书封面缓存。获取到图书信息后，无论封面是否保存成功，都发送 CIIDChanged 广播。
	 * 
	 * @return 图书信息对象；请求失败时为 null。
	 */
	BookInfo updateCache() {
		// 请求图书信息，如果成功，根据图书信息获得封面的URL。
		// 并通知界面更新。
		ApiClient requester = new ApiClient();
		BookInfo book = requester.getBookInfo(bookIndex); // 获取图书信息

		// 如果获取图书信息失败，就不用显示图片了。
		if (book == null) {
			Log.e("update_cache", "requester.requestBook时通信失败。");
		} else {

			AppState.bookName = book.bookName;
			AppState.ciid = bookIndex;
			AppState.savePlayState(context);

			// 图书信息已获取到，下面请求并保存图书封面信息。
			// 如果有了图书信息，就请求图书封面，并把它保存到磁盘上做为缓存。
			String picUrlStr = book.picUrl;
			// The prefix check ignores case, so a relative path such as "/pic/1.jpg" gets the
			// fixed host prepended.
			if (!picUrlStr.toLowerCase().startsWith("http://") && !picUrlStr.toLowerCase().startsWith("https://")) {
				// 如果 picUrlStr 不包含协议头，说明它是一个相对路径。
				picUrlStr = "http://www.audiobooks.example" + picUrlStr;
			}
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(picUrlStr)
						.openConnection();
				File picFile = BookPicCache.getPicFile(context);
				if (picFile.exists()) {

					picFile.delete();
				}
				picFile.createNewFile();

				OutputStream os = new FileOutputStream(picFile);
				try {
					try {
						con.connect();
						// 使用固定大小的缓冲区
						byte[] bs = new byte[4096];
						InputStream imgIS = con.getInputStream();
						// Copies the image in chunks of up to 4096 bytes until read signals end of
						// stream; a 10000-byte image whose reads fill the buffer is written as
						// 4096, 4096 and 1808 bytes.
						while (true) {
							int cnt = imgIS.read(bs);
							if (cnt <= 0) {
								break;
							}
							os.write(bs, 0, cnt);
						}
						os.flush();
					} finally {
						// The connection is closed in the inner finally and the file stream in the
						// outer one, so both are released even if a read throws.
						con.disconnect();
					}
				} finally {
					os.close();
				}

			} catch (IOException e1) {

			}

			// 向主线程发送有关缓存更新的消息。
			Intent intent = new Intent();
			// Receivers match on this action, and the command extra carries the enum ordinal, so
			// the receiver must map the integer back to PlayerEvent.
			intent.setAction("com.example.cxt8_client.serviceBroadcast");
			intent.putExtra("command", PlayerEvent.CIIDChanged.ordinal());
			context.sendBroadcast(intent);
		}

		return book;
	}
}
