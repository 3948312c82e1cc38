/*
 * Runs a JDK HttpServer that plays the app server or an image host for tests. Every request is
 * recorded in requests as method, path and body before the fixed answer goes out with the current
 * status. Tests take from that queue with a timeout. url builds addresses on the bound port, and
 * idleMainUntil drives main-looper callbacks while background work finishes.
 */
package com.talbevan.meet24;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Plays the app server and the image hosts on this machine: records each request, answers one body. */
final class LocalServer implements AutoCloseable {
	/** "METHOD path body" of each request. */
	final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	/**
	 * Volatile because tests set it on their own thread while the handler reads it on the server's
	 * thread; PushRegistrationTest sets it to 500.
	 */
	volatile int status = 200;
	private final HttpServer server;

	LocalServer(String host, int port, String contentType, byte[] answer) throws IOException {
		// Port 0 binds any free port; url() then reads the one actually chosen.
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				// Only the path is recorded, so any query string is dropped.
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
						+ new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Type", contentType);
			// With an empty answer, a length of 0 switches HttpServer to chunked mode, which still
			// ends in an empty body.
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A fresh TYPE_INT_RGB image is all black; only its size matters to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Idles the main looper until done, for five seconds at most. */
	static void idleMainUntil(BooleanSupplier done) throws InterruptedException {
		// Sleeps 20 ms between rounds so background threads can finish. On timeout it just
		// returns, and the caller's next assertion fails.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
	}
}
