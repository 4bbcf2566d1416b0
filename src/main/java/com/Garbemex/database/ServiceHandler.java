/*
 * Issues one HTTP request and returns its whole body as text read as UTF-8, one '\n' after each
 * line, including the last.
 */
package com.Garbemex.database;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes an HTTP request and returns the response body.
 */
public class ServiceHandler {

	/**
	 * The context is not kept; nothing in this class uses it.
	 */
	public ServiceHandler(Context context) {
	}

	/**
	 * Any method value other than 1 sends POST; an error status makes getInputStream throw
	 * IOException, which passes to the caller.
	 */
	public String makeServiceCall(String url, int method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		// Method 1 is GET, the one the app calls.
		connection.setRequestMethod(method == 1 ? "GET" : "POST");
		StringBuilder response = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				connection.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line).append('\n');
			}
		} finally {
			// Runs even when readLine throws, so the stream is closed and the connection released
			// on both paths.
			reader.close();
			connection.disconnect();
		}
		return response.toString();
	}

}
