/*
 * Fetches XML from the site's client API over HTTP GET and maps it into PlayInfo, UpdateInfo and
 * BookInfo objects. Each getter builds a URL from AppState.host, hands it to fetchDocument, and
 * reads the text of the first element of each expected tag. fetchDocument sends AppState.cookieStr
 * and the client user agent, and turns any failure into null, which every getter passes on as
 * null.
 */
package com.example.cxt8_client;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApiClient {

	/**
	 * Asks the server for the stream of one cd segment, or for the following one when followNext
	 * is set. Status 1 fills every field, statuses 11 and 12 set an empty url, and any other
	 * status leaves url null. A missing tag or empty element throws NullPointerException and a
	 * non-numeric value throws NumberFormatException; neither is caught here.
	 */
	public PlayInfo getPlayInfo(int ciid, long cdid, int duan,int mode,boolean followNext) {
		String actName = followNext ? "readnext" : "readplay";
		String url = "http://" + AppState.host + "/api/cxt8_client_v1/cxt8_clientaspx.aspx?a=" + actName + "&ciid=" + ciid
				+ "&cdid=" + cdid + "&m=" + mode + "&duan=" + duan;
		Log.e("PlayerService",url);
		Document doc = this.fetchDocument(url);
		if (doc == null) {
			return null;
		}
		PlayInfo pinfo = new PlayInfo();
		Element root = doc.getDocumentElement();
		int status = Integer.parseInt(root.getElementsByTagName("status").item(0).getFirstChild().getNodeValue());
		pinfo.status = status;
		if (status == 1) {
			String key = root.getElementsByTagName("k").item(0).getFirstChild().getNodeValue();
			pinfo.cdid = Long.parseLong(root.getElementsByTagName("cdid").item(0).getFirstChild().getNodeValue());
			pinfo.chapterNo = Integer.parseInt(root.getElementsByTagName("o").item(0).getFirstChild().getNodeValue());
			pinfo.cdName = root.getElementsByTagName("cdname").item(0).getFirstChild().getNodeValue();
			pinfo.url = "http://" + root.getElementsByTagName("domain").item(0).getFirstChild().getNodeValue() + "/"
					+ pinfo.cdid + ".flv?" + "k=" + key + "&a=play&duan=" + duan + "&ciid=" + ciid + "&cdid=" + pinfo.cdid;
			Log.e("DEBUG_INFO", "read audio:" + pinfo.url);
		} else if (status == 12) {
			pinfo.url = "";
		} else if (status == 11) {
			pinfo.url = "";
		}
		return pinfo;
	}
	
	public UpdateInfo getUpdateInfo()
	{
		UpdateInfo info = null;
		String url = "http://" + AppState.host + "/cxt8_client/update.ashx" + "?v=3";
		Document doc = this.fetchDocument(url);
		if(doc != null){
			info = new UpdateInfo();
			Element root = doc.getDocumentElement();
			// The attribute is read under the name verstion; an absent attribute yields an empty
			// string, and parseInt then throws.
			info.versionCode = Integer.parseInt(root.getAttribute("verstion"));
			// Only versions above 3, the value sent as v in the query, produce an UpdateInfo;
			// otherwise null is returned.
			if(info.versionCode > 3){
				info.downloadUrl = root.getAttribute("apk");
				info.message = root.getFirstChild().getNodeValue();
			}else{
				info = null;
			}
		}
		return info;
	}

	public BookInfo getBookInfo(int ciid) {
		String url = "http://" + AppState.host + "/api/cxt8_client_v1/cxt8_clientaspx.aspx?a=readbook&ciid=" + ciid;
		Document doc = this.fetchDocument(url);
		if (doc == null) {
			return null;
		}
		BookInfo info = new BookInfo();
		// bookId comes from the argument, not from the response.
		info.bookId = ciid;
		Element root = doc.getDocumentElement();
		info.bookName = root.getElementsByTagName("bookname").item(0).getFirstChild().getNodeValue();
		info.picUrl = root.getElementsByTagName("pic").item(0).getFirstChild().getNodeValue();
		info.chapterName = root.getElementsByTagName("cname").item(0).getFirstChild().getNodeValue();
		info.chapterId = Integer.parseInt(root.getElementsByTagName("cid").item(0).getFirstChild().getNodeValue());
		return info;
	}

	public Document fetchDocument(String strUrl) {
		
		String cookieStr= AppState.cookieStr;
		Log.e("cxt8Requester", "read cookie");
		URL url = null;
		try {
			
		    url = new URL(strUrl);
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        // Keep the server's XML from pulling in external entities
	        try {
	        	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        } catch (ParserConfigurationException e) {
	        	factory.setExpandEntityReferences(false);
	        }
	        DocumentBuilder builder = factory.newDocumentBuilder();
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setRequestProperty("cookie", cookieStr);
			conn.setRequestProperty("User-Agent", AppState.userAgent());
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// The stream is parsed fully before disconnect runs in finally. An error status makes
			// getInputStream throw, which lands in the catch and gives a null result.
			try {
				conn.connect();
				InputStream ios = conn.getInputStream();
				return builder.parse(ios);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e("cxt8Requester", "cxt8requester在请求地址是发生异常：" + e.getMessage());
			e.printStackTrace();
		}
		return null;

	}
}
