/*
 * Stores string key-value pairs for one name in dataDir/conf/<name>.conf, one key:value line each.
 * The constructor loads the file into a map. Typed get and put work on that map only, and saveFile
 * rewrites the whole file from it, so changes are lost unless saveFile is called.
 */
package com.example.cxt8_client;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrefStore {
	
	public String name = "Default";
	Context context;
	Map cache=null;
	
	public PrefStore(String fileName,Context con)
	{
		this.name = fileName;
		this.context = con;
		this.loadFile();
	}
	
	
	private void loadFile()
	{
		try
		{
			cache = new HashMap();
			String dataDir= context.getApplicationInfo().dataDir;
			File rootDir = new File(dataDir + "/conf/");
			// A missing folder or file leaves an empty map, so every get returns its default.
			if(!rootDir.exists()) return;
			File f = new File(dataDir + "/conf/" + name + ".conf" );
			if(!f.exists()) return;
	
			InputStreamReader reader = null;
			try
			{
				reader = new InputStreamReader(new FileInputStream(f));
				BufferedReader br = new BufferedReader(reader);
				String line;
				do{
					line = br.readLine();
					if(line == null) break;
					int index = line.indexOf(":");
					if(index == -1) continue;
					cache.put(line.substring(0, index), line.substring(index + 1));
				}while(line!=null);
			}
			finally
			{
				if(reader != null) reader.close();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void saveFile()
	{
		try {
			String dataDir= context.getApplicationInfo().dataDir;
			File rootDir = new File(dataDir + "/conf/");
			if(!rootDir.exists()) rootDir.mkdir();
			File f = new File(dataDir + "/conf/" + name + ".conf" );
			if(!f.exists()) f.createNewFile();
		
			FileWriter writer = null;
			try
			{
				writer = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(writer);
				Iterator setIter = cache.keySet().iterator();
				while(setIter.hasNext())
				{
					String key = (String)setIter.next();
					// readLine strips the \r\n written here, so values read back carry no trailing
					// carriage return. Line order follows the map and is not fixed.
					bw.write(key + ":" + (String)cache.get(key) + "\r\n");
				}
				bw.flush();
			}
			finally
			{
				if(writer != null) writer.close();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void put(String key,int value)
	{
		cache.put(key, Integer.toString(value));
	}
	
	public void put(String key,long value)
	{
		cache.put(key, Long.toString(value));
	}
	
	public void put(String key,String value)
	{
		cache.put(key,value);
	}

	public int get(String key,int default_v)
	{
		// A stored value that is not a valid number throws NumberFormatException.
		return cache.containsKey(key) ? Integer.parseInt((String)cache.get(key)) : default_v;
	} 
	
	public long get(String key,long default_v)
	{
		return cache.containsKey(key) ? Long.parseLong((String)cache.get(key)) : default_v;
	} 
	
	public String get(String key,String default_v)
	{
		return cache.containsKey(key) ? (String)cache.get(key):default_v;
	}
}
