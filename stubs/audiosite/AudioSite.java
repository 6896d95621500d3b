/*
 * An HTTP server that answers from fixed tables after a 100 ms sleep: /pic/ paths serve PNG files
 * from stubs/audiosite, update.ashx returns updateVersion, and the API path answers readbook,
 * readplay and readnext by ciid and cdid. start() creates the server only once but resets the
 * proxy properties and updateVersion on every call, so a version one test changes does not carry
 * into the next.
 */
package audiosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the audio site (3g.audiosite.example and the cover host www.audiobooks.example),
 * for the tests and the start command only. A small HTTP server on 127.0.0.1 that answers the
 * app's API from the catalogue below, per request. The app's host names stay as written: start()
 * points Java's proxy settings at this server, which serves the absolute-form requests by path.
 */
public class AudioSite {
	/* catalogue: books {ciid, name, pic, chapter name, chapter id} */
	static final String[][] BOOKS = {
			{ "101", "西游记", "/pic/101.png", "古典名著", "3" },
			{ "202", "三国演义", "http://3g.audiosite.example/pic/202.png", "历史演义", "4" } };

	/* CDs in order within each book: {ciid, cdid, number, name, status} */
	static final String[][] CDS = {
			{ "101", "1001", "1", "石猴出世", "1" },
			{ "101", "1002", "2", "拜师学艺", "1" },
			{ "101", "1003", "3", "大闹天宫", "1" },
			{ "202", "2001", "1", "桃园结义", "1" },
			{ "202", "2002", "2", "三英战吕布", "1" },
			{ "202", "2003", "3", "煮酒论英雄", "1" },
			// 12: the listener has to log in first; 11: the CD has to be bought first
			{ "202", "2004", "4", "千里走单骑", "12" },
			{ "202", "2005", "5", "三顾茅庐", "11" } };

	static final String AUDIO_DOMAIN = "audio.audiosite.example";
	static final String APK_URL = "http://3g.audiosite.example/cxt8_client/cxt8_client.apk";
	static final String UPDATE_MESSAGE = "新版本已发布，请下载更新。";

	/** How long each answer takes, as over a phone's network rather than the loopback. */
	static final int LATENCY_MS = 100;

	/** The version update.ashx announces; -Daudiosite.version=N sets it at the start. */
	public int updateVersion = Integer.getInteger("audiosite.version", 4);

	static AudioSite running;
	HttpServer server;

	/**
	 * Starts the stand-in once on a free port of 127.0.0.1 and sends the app's HTTP to it.
	 */
	public static synchronized AudioSite start() throws IOException {
		if (running == null) {
			running = new AudioSite();
			running.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			running.server.createContext("/", running::handle);
			running.server.setExecutor(Executors.newCachedThreadPool());
			running.server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(running.server.getAddress().getPort()));
		running.updateVersion = Integer.getInteger("audiosite.version", 4);
		return running;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Thread.sleep(LATENCY_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		URI uri = ex.getRequestURI();
		Map<String, String> q = query(uri.getRawQuery());
		String path = uri.getPath();
		byte[] body;
		String type = "text/xml; charset=utf-8";
		if (path.startsWith("/pic/")) {
			type = "image/png";
			body = Files.readAllBytes(Paths.get("stubs/audiosite", path.substring(5)));
		} else if (path.equals("/cxt8_client/update.ashx")) {
			body = xml("<update verstion=\"" + updateVersion + "\" apk=\"" + APK_URL + "\">" + UPDATE_MESSAGE
					+ "</update>");
		} else if (path.equals("/api/cxt8_client_v1/cxt8_clientaspx.aspx")) {
			body = xml(api(q));
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	String api(Map<String, String> q) {
		String action = q.getOrDefault("a", "");
		if (action.equals("readbook")) {
			for (String[] b : BOOKS) {
				if (b[0].equals(q.get("ciid"))) {
					return "<book><bookname>" + b[1] + "</bookname><pic>" + b[2] + "</pic><cname>" + b[3]
							+ "</cname><cid>" + b[4] + "</cid></book>";
				}
			}
			return "<book><status>0</status></book>";
		}
		int i = indexOf(q.get("cdid"));
		if (action.equals("readnext") && i >= 0) {
			// the CD after the given one, in the same book
			i = (i + 1 < CDS.length && CDS[i + 1][0].equals(CDS[i][0])) ? i + 1 : -1;
		} else if (!action.equals("readplay")) {
			i = -1;
		}
		if (i < 0) {
			return "<play><status>0</status></play>";
		}
		String[] cd = CDS[i];
		if (!cd[4].equals("1")) {
			return "<play><status>" + cd[4] + "</status></play>";
		}
		String key = Integer.toHexString((cd[1] + ":" + q.get("duan")).hashCode());
		return "<play><status>1</status><k>" + key + "</k><cdid>" + cd[1] + "</cdid><o>" + cd[2] + "</o><cdname>"
				+ cd[3] + "</cdname><domain>" + AUDIO_DOMAIN + "</domain></play>";
	}

	static int indexOf(String cdid) {
		for (int i = 0; i < CDS.length; i++) {
			if (CDS[i][1].equals(cdid)) {
				return i;
			}
		}
		return -1;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return q;
	}

	static byte[] xml(String root) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + root).getBytes(StandardCharsets.UTF_8);
	}
}
