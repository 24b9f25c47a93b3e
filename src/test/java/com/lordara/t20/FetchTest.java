/*
 * Each test builds the menu or the points-table screen with the JVM's http proxy aimed at a local
 * server. It then checks what ends up in the IPL folder, in notifications, toasts and dialogs. The
 * proxy properties and the server are JVM-wide state shared across tests, so stop clears them
 * after every test.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import results.ResultsServer;

/** Jobs 2 and 13: today's results file and the points table, fetched from the results server. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

	/**
	 * A fresh folder per test, served as the server's root; files created in it are the only ones
	 * the server can return.
	 */
	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	private ResultsServer server;

	/** Serves the test's folder and points the JVM's proxy at it, as the start does. */
	private void serve() throws Exception {
		server = new ResultsServer(served.getRoot(), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stop() {
		// Cleared even when a test set them without calling serve, as the breaking-server test
		// does, so the next test starts with no proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void theStartFetchesTodaysFileUnderAnOngoingNotification() throws Exception {
		// Named like the device's today file so the start finds it on the server, with the three
		// sections split by ##### lines that a results file has.
		Files.write(served.newFile(Screens.todaysFile()).toPath(), "India:A. Hale#Batsman\n#####\n#####\n".getBytes());
		serve();
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Fetch tasks are queued here instead of run. That lets the test see the notification
		// while the fetch is pending and then run the fetch by hand.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		File today = new File(Screens.ipl(), Screens.todaysFile());
		T20WorldCupAppActivity menu = Robolectric.buildActivity(T20WorldCupAppActivity.class).setup().get();
		NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted before the fetch runs; the ongoing flag keeps the user from swiping it away
		// during the download.
		Notification progress = shadowOf(notifications).getNotification(DownloadFile.NOTIFICATION_ID);
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Building the menu queues exactly one fetch.
		assertEquals(1, fetches.size());
		fetches.get(0).run();
		// Idling delivers the task's result to the main thread, after which the notification must
		// be gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("India:A. Hale#Batsman\n#####\n#####\n", new String(Files.readAllBytes(today.toPath())));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aFileThatIsThereOrThatTheServerLacksIsNotFetched() throws Exception {
		serve();
		// First round: the served folder is empty, so the server lacks the file and nothing is
		// written.
		Screens.menu();
		assertFalse(new File(Screens.ipl(), Screens.todaysFile()).exists());

		Files.write(served.newFile(Screens.todaysFile()).toPath(), "new".getBytes());
		// Second round: a local file already exists, so the start posts no notification and keeps
		// the old text, even though the server now has different content.
		File today = Screens.write(Screens.todaysFile(), "old");
		T20WorldCupAppActivity menu = Robolectric.buildActivity(T20WorldCupAppActivity.class).setup().get();
		assertEquals(0, shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals("old", new String(Files.readAllBytes(today.toPath())));
	}

	@Test
	public void withoutTheServerTheStartToastsAServerErrorAndLeavesNoFile() throws Exception {
		// No serve here, so no proxy is set and the request fails. Only the start of the toast is
		// checked.
		Screens.menu();
		assertFalse(new File(Screens.ipl(), Screens.todaysFile()).exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server Error or Internet Connection Not Available"));
	}

	/** A server whose file breaks off after its first chunk, for each of a fetch's two connections. */
	private static int breakingServer() throws Exception {
		// A backlog of 2 and a 5 s accept timeout let the thread serve two connections and then
		// give up instead of hanging the test.
		ServerSocket socket = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		socket.setSoTimeout(5000);
		new Thread(() -> {
			try (ServerSocket listening = socket) {
				for (int i = 0; i < 2; i++) {
					try (Socket client = listening.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
						// Reads the request headers up to the blank line before answering. If the
						// stream closes first, readLine returns null and the exception ends the
						// thread quietly.
						while (!request.readLine().isEmpty()) {
						}
						// One 5-byte chunk and no terminating zero-length chunk, then the socket
						// closes, so the client sees the body end early.
						client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n".getBytes());
					}
				}
			} catch (Exception e) {
			}
		}).start();
		return socket.getLocalPort();
	}

	@Test
	public void aBrokenFetchLeavesNoFileAndAFailedOneKeepsTheFileThatWasThere() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The menu's first fetch goes through the breaking server and must leave no file behind
		// after the cut-off body.
		System.setProperty("http.proxyPort", String.valueOf(breakingServer()));
		T20WorldCupAppActivity menu = Screens.menu();
		assertFalse(new File(Screens.ipl(), Screens.todaysFile()).exists());

		// Clearing only the host makes the next fetch connect directly. That fetch is expected to
		// fail with a server error while the pre-written old file stays.
		System.clearProperty("http.proxyHost");
		File today = Screens.write(Screens.todaysFile(), "old");
		menu.downloadFile();
		NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until the notification is cancelled, which marks the fetch as finished.
		Screens.await(() -> shadowOf(notifications).size() == 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server Error"));
		assertEquals("old", new String(Files.readAllBytes(today.toPath())));
	}

	private static PointTableActivity pointsTable() throws Exception {
		return Screens.open(Screens.menu(), R.id.pointBtn, PointTableActivity.class);
	}

	@Test
	public void updateFetchesThePointsTableAndShowsIt() throws Exception {
		// A real PNG from the app's drawables is served, so the downloaded table can be decoded
		// into the image view.
		Files.copy(Paths.get("src/main/res/drawable/tbd.png"), served.getRoot().toPath().resolve("point_table.png"));
		PointTableActivity table = pointsTable();
		// Before any table exists, the update prompt is shown.
		assertTrue(table.findViewById(R.id.updateText).isShown());
		serve();
		table.findViewById(R.id.update).performClick();
		// The click opens the progress dialog at once; the fetch finishes later, which the success
		// toast signals.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Wait...", shadowOf(wait).getMessage().toString());
		Screens.await(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
		assertNotNull(table.image.getDrawable());
		assertTrue(new File(Screens.ipl(), "point_table.png").exists());
	}

	@Test
	public void updateWithTheServerDownClosesTheDialogWithAServerError() throws Exception {
		Screens.write("point_table.png", "old");
		serve();
		// Started and stopped at once, so the proxy points at a port where nothing answers.
		server.stop();
		PointTableActivity table = pointsTable();
		table.findViewById(R.id.update).performClick();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		Screens.await(() -> !wait.isShowing());
		assertFalse(wait.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server Error"));
		// A failed update removes the old table file, unlike the failed results fetch above, which
		// keeps its file.
		assertFalse(new File(Screens.ipl(), "point_table.png").exists());
	}

	@Test
	public void fetchingOverATableThatIsThereClosesTheDialog() throws Exception {
		Files.copy(Paths.get("src/main/res/drawable/tbd.png"), served.getRoot().toPath().resolve("point_table.png"));
		// A non-image local file sits where the table goes; the fetch must still close its dialog.
		Screens.write("point_table.png", "old");
		serve();
		PointTableActivity table = pointsTable();
		// Called directly rather than through the update button.
		table.downloadImage();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		Screens.await(() -> !wait.isShowing());
		assertFalse(wait.isShowing());
	}

	@Test
	public void shareCopiesTheAppsTextAndSharesThePointsTable() throws Exception {
		File ipl = Screens.ipl();
		// The table is placed locally before the screen opens, with no server, so share has a file
		// to send.
		ipl.mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/tbd.png"), new File(ipl, "point_table.png").toPath());
		PointTableActivity table = pointsTable();
		table.findViewById(R.id.share).performClick();
		assertTrue(Screens.clipboard(table).startsWith("For getting Info about all Matches.\nDownload App:"));
		assertEquals("image/png", Screens.chooser(table, "Share Points Table").getType());
		Screens.assertSharedPng();
	}
}
