/*
 * Holds the fields getBookInfo reads from a readbook response.
 */
package com.example.cxt8_client;

public class BookInfo {
	public int bookId;
	public int chapterId;
	public String chapterName;
	public String bookName;
	public String picUrl;
}
