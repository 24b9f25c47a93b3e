/*
 * Each test writes today's results file or leaves it out, opens a list screen from the menu, and
 * checks row counts, texts and where the list scrolls. Several tests also tap a row and check the
 * copied text and the shared picture. Tests that write no file see the bundled match list, whose
 * counts and names the assertions fix.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5, 7, 11 and 14: the screens that list match rows, and sharing a match. */
@RunWith(RobolectricTestRunner.class)
public class MatchListsTest {

	@Test
	public void allMatchesListsTodaysFileFromTodaysFirstMatch() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			// Sixty rows where only row 20 is dated today; all the others share one past date.
			rows.append(Screens.row(i, "India", "Ireland", i == 20 ? Screens.TODAY : "01/01/2015", "10:00", "Eden Park", "B")).append('\n');
		}
		// Only the middle of the three sections holds match rows here; the other two are empty.
		Screens.today("", rows.toString(), "");
		AllMatchesListActivity all = Screens.open(Screens.menu(), R.id.allMatch, AllMatchesListActivity.class);
		ListView list = Screens.list(all);
		assertEquals("All Matches", Screens.text(all, R.id.topText));
		assertEquals(60, list.getAdapter().getCount());
		// Row 20 sits at position 19, so the list opens scrolled to today's first match rather
		// than at the top.
		assertEquals(19, list.getFirstVisiblePosition());
		assertEquals("Match-20", Screens.text(list, 19, R.id.match));
	}

	@Test
	public void todayListsTodaysRowsOrSaysThereIsNoMatch() throws Exception {
		T20WorldCupAppActivity menu = Screens.menu();
		TodayMatchesListActivity none = Screens.open(menu, R.id.today, TodayMatchesListActivity.class);
		assertEquals("No Match Today", Screens.text(none, R.id.noAvailable));
		assertTrue(none.findViewById(R.id.noAvailable).isShown());
		// With no match today, the list is set to GONE and the message takes its place.
		assertEquals(View.GONE, Screens.list(none).getVisibility());

		// One past row and one row dated today, so only the row dated today is listed.
		Screens.today("", Screens.row(1, "India", "Ireland", "01/01/2015", "10:00", "Eden Park", "B") + "\n"
				+ Screens.row(2, "England", "Scotland", Screens.TODAY, "10:00", "Eden Park", "A") + "\n", "");
		TodayMatchesListActivity today = Screens.open(menu, R.id.today, TodayMatchesListActivity.class);
		ListView list = Screens.list(today);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("England", Screens.text(list, 0, R.id.countryTxt1));
		assertEquals(View.GONE, today.findViewById(R.id.noAvailable).getVisibility());
	}

	@Test
	public void groupsListTheirStagesAndATapListsTheGroupsMatches() throws Exception {
		GroupListActivity groups = Screens.open(Screens.menu(), R.id.group, GroupListActivity.class);
		ListView stages = Screens.list(groups);
		// With no results file, the bundled data gives five stages; position 1's detail lists its
		// teams and position 2 is the quarter finals.
		assertEquals(5, stages.getAdapter().getCount());
		assertEquals("Quarter Final", Screens.text(stages, 2, R.id.groupName));
		assertEquals("SA,IND,IRE,UAE,PAK,WI,ZIM", Screens.text(stages, 1, R.id.groupDetail));
		GroupMatchesListActivity groupA = Screens.openRow(groups, 0, GroupMatchesListActivity.class);
		assertEquals("Group-A", Screens.text(groupA, R.id.topText));
		ListView list = Screens.list(groupA);
		// Group A has five bundled matches, each labelled G-A.
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals("G-A", Screens.text(list, i, R.id.group));
		}
	}

	@Test
	public void venuesAreListedOnceAndATapListsTheVenuesMatches() throws Exception {
		VenuesListActivity venues = Screens.open(Screens.menu(), R.id.Venues, VenuesListActivity.class);
		ListView list = Screens.list(venues);
		// Each venue appears once even though several matches share one; the venue at position 3
		// holds matches 4 and 45.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Adelaide Oval", Screens.text(list, 3, R.id.name));
		VenuesMatchesListActivity adelaide = Screens.openRow(venues, 3, VenuesMatchesListActivity.class);
		assertEquals("Adelaide Oval", Screens.text(adelaide, R.id.topText));
		ListView matches = Screens.list(adelaide);
		assertEquals(2, matches.getAdapter().getCount());
		assertEquals("Match-4", Screens.text(matches, 0, R.id.match));
		assertEquals("Match-45", Screens.text(matches, 1, R.id.match));
	}

	@Test
	public void tappingAMatchCopiesItAndSharesItsPicture() throws Exception {
		AllMatchesListActivity all = Screens.open(Screens.menu(), R.id.allMatch, AllMatchesListActivity.class);
		// Position 7 is bundled match 8, which has no time yet, so the copied text says so.
		Screens.tap(all, 7);
		assertEquals("Circket  Cup  2015:\nMatch #8\nThursday , 19/02/2015\nUnited Arab Emirates\n         vs\nZimbabwe\n"
				+ "No Time Available Yet...\nVenue:The Gabba\n", Screens.clipboard(all));
		assertEquals("Match Detail has been copied.", ShadowToast.getTextOfLatestToast());
		// A progress dialog stays up while the picture is prepared.
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		android.content.Intent shared = Screens.chooser(all, "Match Detail");
		assertEquals("image/*", shared.getType());
		Screens.assertSharedPng();
		Screens.assertSharedImage(all, shared);
	}

	@Test
	public void withoutStorageATappedMatchIsSharedThroughTheApp() throws Exception {
		T20WorldCupAppActivity menu = Screens.menu();
		// Unmounted only after the menu is built, so only the sharing step finds no storage and
		// must share through the app itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		GroupMatchesListActivity groupA = Screens.openRow(Screens.open(menu, R.id.group, GroupListActivity.class), 0,
				GroupMatchesListActivity.class);
		Screens.tap(groupA, 0);
		Screens.assertSharedImage(groupA, Screens.chooser(groupA, "Match Detail"));
		VenuesMatchesListActivity venue = Screens.openRow(Screens.open(menu, R.id.Venues, VenuesListActivity.class), 3,
				VenuesMatchesListActivity.class);
		Screens.tap(venue, 1);
		Screens.assertSharedImage(venue, Screens.chooser(venue, "Match Detail"));
	}

	@Test
	public void aDatedFileWithoutItsSectionsLeavesTheBundledMatches() throws Exception {
		// A file dated today that has only its first section lacks the ##### splits. The screens
		// therefore fall back to the 17 bundled matches and show no match today.
		Screens.write(Screens.todaysFile(), "India:A. Hale#Batsman\n");
		T20WorldCupAppActivity menu = Screens.menu();
		AllMatchesListActivity all = Screens.open(menu, R.id.allMatch, AllMatchesListActivity.class);
		assertEquals(17, Screens.list(all).getAdapter().getCount());
		assertEquals("Match-1", Screens.text(Screens.list(all), 0, R.id.match));
		TodayMatchesListActivity today = Screens.open(menu, R.id.today, TodayMatchesListActivity.class);
		assertTrue(today.findViewById(R.id.noAvailable).isShown());
	}
}
