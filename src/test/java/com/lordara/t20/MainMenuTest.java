/*
 * Drives the menu screen. It checks each button's label, its click sound and the screen it opens,
 * from three arrays that must stay index-aligned. It then checks the back dialog's three buttons,
 * each on a fresh menu, because every one of them finishes the activity.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void eachButtonPlaysTheClickAndOpensItsScreen() throws Exception {
		int[] ids = {R.id.allMatch, R.id.today, R.id.result, R.id.group, R.id.team, R.id.pointBtn, R.id.top, R.id.Venues};
		String[] words = {"All Matches", "Today Matches", "Results", "Groups", "Teams", "Points Table", "Top Players", "Venues"};
		Class<?>[] screens = {AllMatchesListActivity.class, TodayMatchesListActivity.class, ResultMatchesListActivity.class,
				GroupListActivity.class, TeamsListActivity.class, PointTableActivity.class, TopPlayerActivity.class,
				VenuesListActivity.class};
		T20WorldCupAppActivity menu = Screens.menu();
		assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("Cricket Cup 2015", menu.title.getText().toString());
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) menu.findViewById(ids[i]);
			assertEquals(words[i], button.getText().toString());
			button.performClick();
			// menu.spool's shadow records which resources were played, so each click must have
			// played the click sound.
			assertTrue(shadowOf(menu.spool).wasResourcePlayed(R.raw.click));
			Activity screen = Screens.next(menu, screens[i].asSubclass(Activity.class));
			assertTrue(screen.getWindow().getDecorView().isShown());
		}
	}

	@Test
	public void backAsksForARatingAndItsButtonsLeave() throws Exception {
		String[] buttons = {"Rate App", "More Apps", "Exit"};
		// Exit launches nothing, so its expected link is null and a missing started intent
		// compares as null.
		String[] links = {"market://details?id=com.lordara.t20", "market://search?q=examplestudio", null};
		for (int i = 0; i < buttons.length; i++) {
			T20WorldCupAppActivity menu = Screens.menu();
			menu.onBackPressed();
			AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Please support us by rating Circket Cup 2015", shadowOf(rate).getMessage().toString());
			int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
			assertEquals(buttons[i], rate.getButton(which[i]).getText().toString());
			rate.getButton(which[i]).performClick();
			// Idling lets a handler posted to the main looper run before the next started activity
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent link = shadowOf(menu).getNextStartedActivity();
			assertEquals(links[i], link == null ? null : link.getDataString());
			// All three buttons end the menu, which is why the loop builds a new menu each round.
			assertTrue(menu.isFinishing());
		}
	}
}
