/*
 * Locates and decodes one cached book cover at cacheDir/bkinfo/pic.jpg. getPicFile creates the
 * bkinfo folder if needed, but neither method writes the picture itself.
 */
package com.example.cxt8_client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BookPicCache {
	public static File getPicFile(Context context)
	{
		String path = context.getCacheDir().getAbsolutePath() + "/bkinfo";
		File f =  new File(path);
		if(!f.exists())
		{
			f.mkdir();
		}
		return new File(path + "/pic.jpg");
	}
	
	/**
	 * Returns null when the file is absent or cannot be decoded; the stream is closed even if
	 * decoding throws.
	 */
	public static Bitmap loadPicBitmap(Context context) throws IOException
	{
		Bitmap bitMap = null;
		File f = BookPicCache.getPicFile(context);
		if(f.exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(f);
				bitMap = BitmapFactory.decodeFileDescriptor(fis.getFD());
			}
			finally
			{
				if(fis != null)
					fis.close();
			}
		}
		return bitMap;
	}
}
