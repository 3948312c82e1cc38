/*
 * Sends the request's fields as a UTF-8 form-encoded POST and turns the reply body into a
 * JSONObject through JsonParser. send does all its work on the calling thread, so it can't run on
 * Android's main thread. The listener gets exactly one call per send, either onSuccess or
 * onFailure.
 */
package com.talbevan.b;

import com.talbevan.meet24.a.JsonParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * POSTs the fields form-encoded on the calling thread, parses the answer and hands it to the
 * listener. Every failure reaches the listener; none is thrown.
 */
public class PostRequest extends Request {
	private final RequestListener listener;

	private final JsonParser parser;

	public PostRequest(RequestListener listener, JsonParser parser) {
		this.listener = listener;
		this.parser = parser;
	}

	@Override
	public void send(String url) {
		HttpURLConnection conn = null;
		JSONObject result;
		try {
			StringBuilder body = new StringBuilder();
			for (String[] field : fields) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Each pair becomes name=value with both parts URL-encoded, spaces as plus. A null
				// value gives an empty value, so "a" with null and "b" with "x y" give a=&b=x+y. A
				// null name throws inside the try and ends in onFailure.
				body.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
						.append(field[1] == null ? "" : URLEncoder.encode(field[1], "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends the exact byte count as Content-Length and has to be set
			// before getOutputStream opens the request.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status outside 200 to 299 fails: 500 / 100 is 5, so it becomes an IOException
			// and reaches onFailure.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			// An empty or non-object body makes the parser throw, and that also ends in onFailure.
			result = parser.parse(answer.toString("UTF-8"));
		} catch (Exception e) {
			listener.onFailure(e);
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// onSuccess runs after the finally block, so the connection is already closed and anything
		// it throws is not caught here.
		listener.onSuccess(result);
	}
}
