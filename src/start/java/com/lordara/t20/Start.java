/*
 * Runs the one Robolectric test through JUnitCore from a plain main, so the menu starts against
 * the served folder instead of the network. The test's outcome becomes the process exit code.
 */
package com.lordara.t20;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import results.ResultsServer;

/**
 * The start (README): serves the folder given as the argument with the results server stand-in,
 * points the JVM's proxy at it, opens the main menu under Robolectric, its host, with external
 * storage mounted, and prints what the screen shows.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		// The server's port is read back with port() rather than fixed, and only then handed to
		// the proxy setting.
		ResultsServer server = new ResultsServer(new File(args[0]), 0);
		// Set before the activity is built, so the menu's plain http requests go through the local
		// server. These properties apply to HttpURLConnection across the whole JVM.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Result result = new JUnitCore().run(MainMenu.class);
		server.stop();
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class MainMenu {

		@Test
		public void show() throws InterruptedException {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			T20WorldCupAppActivity menu = Robolectric.buildActivity(T20WorldCupAppActivity.class).setup().get();
			NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
			// Waits up to 1000 rounds of about 10 ms, idling the main looper, until the fetch's
			// notification is gone. If it is still posted after roughly ten seconds, the screen is
			// printed anyway.
			for (int i = 0; i < 1000 && shadowOf(notifications).size() > 0; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// One more idle drains whatever the last completion posted, such as a toast, before
			// the screen is read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Main menu:");
			print(menu.getWindow().getDecorView());
			// getCurrentDate names today's file under IPL on external storage; whether it exists
			// shows if the start's fetch wrote it.
			File today = new File(Environment.getExternalStorageDirectory(), "IPL/" + menu.getCurrentDate());
			System.out.println("Today's results file " + today.getName() + ": "
					+ (today.exists() ? "fetched, " + today.length() + " bytes" : "not fetched"));
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
		}

		private static void print(View view) {
			// isShown skips text inside hidden or gone parents, so only what a user would see is
			// printed. The walk is depth-first in child order.
			if (view instanceof TextView && view.isShown()) {
				System.out.println("  " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
