/*
 * Sets up the shared fixtures for the Robolectric screen tests. ipl mounts the shadowed external
 * storage, and write and today put files into its IPL folder. menu starts the main activity and
 * waits out its fetch. open, openRow and next pick up the intent that a click started and build
 * that screen from it. The await loop drives the main looper so that background work and the
 * callbacks it posts finish before assertions run.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers shared by the screen tests: storage, a day's results file, and the next screen. */
class Screens {

	/**
	 * Computed once, when the class loads, in the slash form used by the date field of a match
	 * row.
	 */
	static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

	/** Mounts external storage, as on the phone, and gives its IPL folder. */
	static File ipl() {
		// This runs on every call, so any helper that calls ipl first sees storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), "IPL");
	}

	/** A match row of FORMATS.md: 12 comma fields, not played yet. */
	static String row(int no, String one, String two, String date, String time, String venue, String group) {
		// The day name is always Monday, whatever the date. For example, row(3, "India",
		// "Ireland", d, "10:00", "Eden Park", "B") gives 3,India,Ireland,Monday,d,10:00,Eden
		// Park,IST,5:30,R,City,B.
		return no + "," + one + "," + two + ",Monday," + date + "," + time + "," + venue + ",IST,5:30,R,City," + group;
	}

	/** Writes a file into the IPL folder. */
	static File write(String name, String text) throws IOException {
		File dir = ipl();
		// mkdirs returns false when the folder already exists; the result is ignored, so repeated
		// writes work.
		dir.mkdirs();
		File file = new File(dir, name);
		// A file of the same name is replaced, not appended to.
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/** The name of today's results file. */
	static String todaysFile() {
		// Underscores stand where TODAY has slashes, because a slash cannot be part of a file
		// name.
		return new SimpleDateFormat("dd_MM_yyyy").format(new Date()) + ".txt";
	}

	/** Writes today's results file from its three sections. */
	static File today(String squads, String matches, String players) throws IOException {
		// Sections are joined by five hashes, and an empty argument leaves its section empty, so
		// today("", "", p) writes ten hashes followed by p.
		return write(todaysFile(), squads + "#####" + matches + "#####" + players);
	}

	/** Starts the main menu and waits for its results fetch, which goes nowhere unless a test points it somewhere. */
	static T20WorldCupAppActivity menu() throws InterruptedException {
		// Storage is mounted before the activity is built, so it is already mounted while the
		// activity sets up.
		ipl();
		T20WorldCupAppActivity menu = Robolectric.buildActivity(T20WorldCupAppActivity.class).setup().get();
		NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until the notification manager holds none. If that takes longer than await's limit
		// of about five seconds, this returns anyway without failing.
		await(() -> shadowOf(notifications).size() == 0);
		return menu;
	}

	/** Clicks a button of a screen and opens the screen that it starts. */
	static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		return next(from, screen);
	}

	/** Opens the screen that the last click started, with the app's own intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// This takes the intent off the shadow's queue, so each started screen can be opened once.
		// If nothing was started, the next line throws on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the captured intent passes along any extras the app set, so the new
		// screen's getIntent sees them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps row i of a screen's list. */
	static void tap(Activity screen, int i) {
		ListView list = list(screen);
		// Selecting the row and idling first lets the list lay out rows around i. getChildAt then
		// finds the row by its offset from the first visible one: row 8 with rows 3 to 10 shown is
		// child 5.
		list.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, 0);
	}

	/** Taps row i of a screen's list and opens the screen that it starts. */
	static <T extends Activity> T openRow(Activity from, int row, Class<T> screen) {
		tap(from, row);
		return next(from, screen);
	}

	/** Waits for the chooser that a share opens, and gives the intent that it shares. */
	static Intent chooser(Activity screen, String title) throws InterruptedException {
		// peek leaves the intent queued, so the next line can take it.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual share in EXTRA_INTENT, and that inner intent is returned.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Asserts that a share wrote the picture of the tapped row as a PNG on external storage.
	 */
	static void assertSharedPng() throws IOException {
		byte[] png = java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "my.png").toPath());
		// A PNG starts with byte 0x89 followed by the letters PNG. ISO-8859-1 maps each byte to
		// the char of the same value, so the bytes compare as this string.
		assertEquals("\u0089PNG", new String(png, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/**
	 * Asserts that a share hands the receiving app a picture that it may read: the MediaStore's
	 * copy, or else the app's own through ImageProvider.
	 */
	static void assertSharedImage(Activity screen, Intent shared) throws IOException {
		assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		android.net.Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		try (java.io.InputStream in = screen.getContentResolver().openInputStream(stream)) {
			// Reading one byte shows that the content URI opens and is not empty; an empty stream
			// gives -1 and fails.
			assertTrue(in.read() != -1);
		}
	}

	/** What a share put on the clipboard. */
	static String clipboard(Activity screen) {
		return ((android.text.ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.dataList);
	}

	/** The text of view id in row i of a list, as its adapter draws it. */
	static String text(ListView list, int i, int id) {
		// A fresh view with no convertView draws row i even when it is scrolled off screen, where
		// getChildAt would find nothing.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, for work on other threads. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of idling plus a 10 ms sleep, so at least five seconds. The loop ends
		// quietly when time runs out, and callers assert afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs any callbacks posted just as the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
