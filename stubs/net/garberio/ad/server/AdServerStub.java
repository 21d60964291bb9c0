/*
 * Stand-in for the ad-poster server: a small HTTP server on 127.0.0.1. It answers the poster
 * request with the given JSON file ("{server}" replaced by its own address), serves files from a
 * folder by name, and records the look and install logs (kept in memory and printed).
 * main args: [poster.json [folder [port]]], defaults stubs/adserver/poster.json, stubs/adserver and
 * the port of the ad.server setting that Constant reads.
 */
package net.garberio.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import net.garberio.ad.util.Constant;

public class AdServerStub {
	private final File posterJson, filesDir;
	private final int port;
	private final List<String> looks = new CopyOnWriteArrayList<String>();
	private final List<String> installs = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private static final byte[] OK = "{\"result\":1}".getBytes();

	public AdServerStub(File posterJson, File filesDir, int port) {
		this.posterJson = posterJson;
		this.filesDir = filesDir;
		this.port = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				Scanner sc = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
				String body = sc.hasNext() ? sc.next() : "";
				byte[] answer = null;
				if (path.endsWith("/mgPoster/get")) {
					answer = new String(Files.readAllBytes(posterJson.toPath()), "UTF-8")
							.replace("{server}", "http://127.0.0.1:" + port + "/").getBytes("UTF-8");
				} else if (path.endsWith("/mgPlookLog/look")) {
					looks.add(body);
					answer = OK;
				} else if (path.endsWith("/mgPinstallLog/install")) {
					installs.add(body);
					answer = OK;
				} else {
					File f = new File(filesDir, new File(path).getName());
					if (f.isFile())
						answer = Files.readAllBytes(f.toPath());
				}
				System.out.println("AdServerStub: " + path + " " + body + (answer == null ? " -> 404" : ""));
				ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
				if (answer != null)
					ex.getResponseBody().write(answer);
				ex.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// the logs received, each a form body "psid=..&uid=..&dId=.."
	public List<String> getLooks() {
		return looks;
	}

	public List<String> getInstalls() {
		return installs;
	}

	public static void main(String[] args) throws IOException {
		new AdServerStub(new File(args.length > 0 ? args[0] : "stubs/adserver/poster.json"),
				new File(args.length > 1 ? args[1] : "stubs/adserver"),
				args.length > 2 ? Integer.parseInt(args[2])
						: URI.create(System.getProperty("ad.server", Constant.SERVER_DEFAULT)).getPort()).start();
	}
}
