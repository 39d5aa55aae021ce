package com.uz24.immigration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The stand-in server for the tests, Constants.HOST pointed at it, and the wait for the app's HTTP callbacks.
 */
final class TestSupport {
	static ApiServer server;
	private static int users;
	private static HttpServer fixed;
	private static volatile String fixedBody;

	/** Starts the server once, points the app at it and logs out. */
	static ApiServer start() {
		// Started once and kept for the whole test run, so users and other rows on it carry over
		// from test to test.
		if (server == null) {
			server = ApiServer.start(0);
		}
		// Resetting HOST and the login on every call also undoes answerEverythingWith and any
		// earlier loginNewUser.
		Constants.HOST = server.baseUrl();
		Constants.USER_ID = "";
		Constants.CODE = "";
		Constants.USER_NAME = "";
		return server;
	}

	/** Idles the main looper until the condition holds, for at most fifteen seconds. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running the main looper delivers the app's pending HTTP callbacks before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending requests finish (for checks that nothing happens). */
	static void settle() {
		long end = System.currentTimeMillis() + 700;
		// Only the clock is checked, so this always returns after about 700 ms of idling and never
		// fails.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Registers a new user straight on the server and logs the app in as that user; returns the mobile. */
	static String loginNewUser() {
		// Gives the eleven digits send requires: 139 plus the last eight digits of the microsecond
		// clock plus the counter. For example, 1234567890123 + 1 gives 13967890124.
		String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++users) % 100000000L);
		call("api/index/send.html?mobile=" + mobile + "&type=0");
		JsonObject data = call("api/index/register.html?un=" + mobile + "&pwd=pass123&code=" + server.lastSms(mobile))
				.getAsJsonObject("data");
		Constants.USER_ID = data.get("uid").getAsString();
		Constants.CODE = data.get("code").getAsString();
		Constants.USER_NAME = mobile;
		return mobile;
	}

	/** The views of that class under root, in layout order. */
	static <T extends View> List<T> views(View root, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		if (cls.isInstance(root)) {
			found.add(cls.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
			}
		}
		return found;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A view's text in the latest dialog. */
	static String dialogText(int id) {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	/** Points the app at a server on this machine that answers every request with that body. */
	static void answerEverythingWith(String body) {
		try {
			if (fixed == null) {
				// Created once on a free port. Later calls only swap fixedBody, which the handler
				// reads on the server's thread.
				fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				fixed.createContext("/", exchange -> {
					byte[] bytes = fixedBody.getBytes(StandardCharsets.UTF_8);
					// -1 sends no body, because HttpServer treats 0 as a chunked reply of unknown
					// length.
					exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
					exchange.getResponseBody().write(bytes);
					exchange.close();
				});
				fixed.start();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		fixedBody = body;
		Constants.HOST = "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
	}

	static JsonObject call(String path) {
		try {
			// Goes to the API server directly, not through Constants.HOST, so it still works after
			// answerEverythingWith. It needs start() to have run first.
			HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			try (InputStream in = connection.getInputStream()) {
				return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
