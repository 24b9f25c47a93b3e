/*
 * Checks the top players screen against the third section of today's file. There, batsmen and
 * bowlers are split by @, and each entry reads name#n#figure#country.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the top batsmen and bowlers of today's file. */
@RunWith(RobolectricTestRunner.class)
public class TopPlayersTest {

	@Test
	public void bothListsAreSortedByTheirFigureHighestFirst() throws Exception {
		// Batsmen figures 120, 310 and 95 sort to B. Moss 310, A. Hale 120, C. Reed 95. Bowlers 5
		// and 9 sort to E. Hale 9, then D. Ward 5 of India.
		Screens.today("", "", "A. Hale#3#120#India,B. Moss#4#310#Ireland,C. Reed#2#95#England@D. Ward#3#5#India,E. Hale#4#9#Ireland\n");
		TopPlayerActivity top = Screens.open(Screens.menu(), R.id.top, TopPlayerActivity.class);
		ListView batsmen = (ListView) top.findViewById(R.id.batsmanList);
		ListView bowlers = (ListView) top.findViewById(R.id.bowlerList);
		assertEquals(3, batsmen.getAdapter().getCount());
		assertEquals("B. Moss", Screens.text(batsmen, 0, R.id.name));
		assertEquals("120", Screens.text(batsmen, 1, R.id.scorceOrWickets));
		assertEquals("C. Reed", Screens.text(batsmen, 2, R.id.name));
		assertEquals("E. Hale", Screens.text(bowlers, 0, R.id.name));
		assertEquals("India", Screens.text(bowlers, 1, R.id.country));
		assertEquals(View.GONE, top.findViewById(R.id.noBatData).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.noBowlData).getVisibility());
	}

	@Test
	public void aFileWithoutBatsmenAndBowlersShowsTheNoDataTexts() throws Exception {
		// Squads and one match row but no third section, so there are no players and both lists
		// give way to their no-data texts.
		Screens.write(Screens.todaysFile(), "India:A. Hale#Batsman\n#####" + Screens.row(1, "India", "Ireland", Screens.TODAY, "10:00", "Eden Park", "B"));
		TopPlayerActivity top = Screens.open(Screens.menu(), R.id.top, TopPlayerActivity.class);
		assertEquals(View.VISIBLE, top.findViewById(R.id.noBatData).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.bowlerList).getVisibility());
	}
}
