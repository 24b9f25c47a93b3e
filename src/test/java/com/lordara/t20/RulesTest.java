/*
 * Pins the rules behind the screens. It covers how a row's GMT time becomes local and venue times,
 * how the group tabs pick rows by stage code, and which dated file feeds results, top players and
 * squads. The default time zone is JVM-wide, so tests that change it rely on restoreZone to put it
 * back.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: match times, the group filter, and which results file is read. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void rowsShowLocalAndVenueTimesOrThatNoTimeIsKnown() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		Screens.today("", "1,India,Ireland,Monday,01/01/2015,09:45,Adelaide Oval,ACDT,10:30,R,Adelaide,B\n"
				+ "2,India,Ireland,Monday,01/01/2015,22:00,Eden Park,NZDT,13:00,R,Auckland,B\n"
				+ "3,India,Ireland,Monday,01/01/2015,-1:00,The Gabba,AEST,10:00,R,Brisbane,B\n", "");
		ListView list = Screens.list(Screens.open(Screens.menu(), R.id.allMatch, AllMatchesListActivity.class));
		// Kolkata is GMT+5:30, so 09:45 GMT shows as 15:15 local. The ACDT text 20:15 is GMT+10:30
		// and does not change with the default zone.
		assertEquals("15:15 (Local),20:15 (ACDT) , 09:45 GMT, Adelaide Oval , Adelaide", Screens.text(list, 0, R.id.time));
		assertEquals("03:30 (Local),11:00 (NZDT) , 22:00 GMT, Eden Park , Auckland", Screens.text(list, 1, R.id.time));
		// -1:00 in the time column marks a match whose time is not known.
		assertEquals("No Time Available Yet , The Gabba , Brisbane", Screens.text(list, 2, R.id.time));
		// an hour east of GMT, in summer time now
		TimeZone.setDefault(new SimpleTimeZone(3600000, "Summer") {
			@Override
			public int getOffset(long date) {
				return 7200000;
			}
		});
		assertEquals("11:45 (Local),20:15 (ACDT) , 09:45 GMT, Adelaide Oval , Adelaide", Screens.text(list, 0, R.id.time));
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
		// At GMT-3:30, 22:00 GMT becomes 18:30 local.
		assertEquals("18:30 (Local),11:00 (NZDT) , 22:00 GMT, Eden Park , Auckland", Screens.text(list, 1, R.id.time));
	}

	@Test
	public void groupsMatchAExactlyQuarterAndSemiFinalsByPrefixAndTheFinalExactly() throws Exception {
		String[] stages = {"A", "B", "QF1", "QF2", "SF1", "SF2", "F"};
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < stages.length; i++) {
			// Rows 1 and 2 are groups A and B; the five knockout rows are numbered 43 to 47.
			rows.append(Screens.row(i < 2 ? i + 1 : 41 + i, "TBD", "TBD", "01/01/2015", "10:00", "Eden Park", stages[i])).append('\n');
		}
		Screens.today("", rows.toString(), "");
		GroupListActivity groups = Screens.open(Screens.menu(), R.id.group, GroupListActivity.class);
		// Tabs run A, B, quarter finals, semi finals, final. QF1 and QF2 share the quarter tab and
		// SF1 and SF2 the semi tab by prefix, while A, B and F must match whole codes.
		int[] counts = {1, 1, 2, 2, 1};
		String[] firsts = {"G-A", "G-B", "QF1", "SF1", "Final"};
		for (int i = 0; i < counts.length; i++) {
			ListView list = Screens.list(Screens.openRow(groups, i, GroupMatchesListActivity.class));
			assertEquals(counts[i], list.getAdapter().getCount());
			assertEquals(firsts[i], Screens.text(list, 0, R.id.group));
		}
	}

	@Test
	public void withoutTodaysFileTheLastListedFileIsRead() throws Exception {
		// No file is named for today, so the last listed file is read. Its sections hold squads,
		// then match results, then top batsmen and bowlers split by @.
		Screens.write("01_01_2015.txt", "Ireland:C. Reed#Bowler\nIndia:A. Hale#Batsman\n"
				+ "#####1,India,Ireland,Monday,01/01/2015,10:00,Eden Park,NZDT,13:00,India#Ireland#250/8#200#India won#A. Hale,City,B\n"
				+ "#####A. Hale#3#120#India@C. Reed#3#5#Ireland\n");
		T20WorldCupAppActivity menu = Screens.menu();
		ResultMatchesListActivity results = Screens.open(menu, R.id.result, ResultMatchesListActivity.class);
		assertEquals("India won", Screens.text(Screens.list(results), 0, R.id.time));
		TopPlayerActivity top = Screens.open(menu, R.id.top, TopPlayerActivity.class);
		assertEquals("C. Reed", Screens.text((ListView) top.findViewById(R.id.bowlerList), 0, R.id.name));
		TeamsListActivity teams = Screens.open(menu, R.id.team, TeamsListActivity.class);
		// Position 8 of the teams list opens India, whose squad comes from the file's first
		// section.
		OptionTeamsActivity india = Screens.openRow(teams, 8, OptionTeamsActivity.class);
		TeamsSqadActivity squad = Screens.open(india, R.id.squad, TeamsSqadActivity.class);
		assertEquals("A. Hale", Screens.text(Screens.list(squad), 0, R.id.playerName));
	}

	@Test
	public void withNoResultsFileTheScreensSayThereIsNoData() throws Exception {
		T20WorldCupAppActivity menu = Screens.menu();
		ResultMatchesListActivity results = Screens.open(menu, R.id.result, ResultMatchesListActivity.class);
		// With no file at all, each screen hides its list and shows its no-data message instead.
		assertEquals("No Data Found", Screens.text(results, R.id.noAvailable));
		assertTrue(results.findViewById(R.id.noAvailable).isShown());
		TopPlayerActivity top = Screens.open(menu, R.id.top, TopPlayerActivity.class);
		assertTrue(top.findViewById(R.id.noBatData).isShown());
		assertTrue(top.findViewById(R.id.noBowlData).isShown());
		assertEquals(View.GONE, top.findViewById(R.id.batsmanList).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.bowlerList).getVisibility());
		OptionTeamsActivity india = Screens.openRow(Screens.open(menu, R.id.team, TeamsListActivity.class), 8, OptionTeamsActivity.class);
		TeamsSqadActivity squad = Screens.open(india, R.id.squad, TeamsSqadActivity.class);
		assertTrue(squad.findViewById(R.id.noAvailable).isShown());
	}
}
