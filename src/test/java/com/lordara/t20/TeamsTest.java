/*
 * Walks the teams screens through Screens: from the main menu to the team list, a tap on India,
 * then its squad page or its matches page. The squad tests write today's file with only a squads
 * section, one Team:player#role,... line per team. The matches test writes no file of its own.
 * india() checks the list's size and order first, so a change there fails before any test's own
 * assertions.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8, 9 and 10: the teams, a team's page, its squad and its matches. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

	/** Opens Teams from the main menu and taps India, the ninth team of data.txt. */
	private static OptionTeamsActivity india() throws Exception {
		TeamsListActivity teams = Screens.open(Screens.menu(), R.id.team, TeamsListActivity.class);
		ListView list = Screens.list(teams);
		// Fourteen teams with India at index 8, which is why the tap below is on row 8.
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("India", Screens.text(list, 8, R.id.name));
		return Screens.openRow(teams, 8, OptionTeamsActivity.class);
	}

	@Test
	public void aTeamsPageIsTitledWithItsNameAndOffersSquadAndMatches() throws Exception {
		OptionTeamsActivity india = india();
		assertEquals("India", Screens.text(india, R.id.topText));
		assertEquals("Squad", Screens.text(india, R.id.squad));
		assertEquals("Matches", Screens.text(india, R.id.matches));
	}

	@Test
	public void squadNumbersTheTeamsPlayersWithTheirRoles() throws Exception {
		// Ireland's line comes first, so the screen must find India's line by its name. India's
		// two players are split at the comma, and each player at #.
		Screens.today("Ireland:C. Reed#Bowler\nIndia:A. Hale#Batsman,B. Moss#Wicket-keeper\n", "", "");
		TeamsSqadActivity squad = Screens.open(india(), R.id.squad, TeamsSqadActivity.class);
		assertEquals("India-Squad", Screens.text(squad, R.id.topText));
		ListView players = Screens.list(squad);
		assertEquals(2, players.getAdapter().getCount());
		// Numbering starts at one, so row index 1 shows 2.
		assertEquals("2", Screens.text(players, 1, R.id.sr));
		assertEquals("B. Moss", Screens.text(players, 1, R.id.playerName));
		assertEquals("Wicket-keeper", Screens.text(players, 1, R.id.role));
		assertEquals(View.GONE, squad.findViewById(R.id.noAvailable).getVisibility());
	}

	@Test
	public void squadSaysSoWhenTheFileHasNoLineForTheTeam() throws Exception {
		// Two lines, neither of them for India.
		Screens.today("Ireland:C. Reed#Bowler\nEngland:D. Ward#Batsman\n", "", "");
		TeamsSqadActivity squad = Screens.open(india(), R.id.squad, TeamsSqadActivity.class);
		assertEquals("No Teams Squard Update Yet...", Screens.text(squad, R.id.noAvailable));
		assertTrue(squad.findViewById(R.id.noAvailable).isShown());
		// When there is no line for the team, the whole squad layout is hidden rather than shown
		// empty.
		assertEquals(View.GONE, squad.findViewById(R.id.squadLayout).getVisibility());
	}

	@Test
	public void matchesListOnlyTheRowsThatNameTheTeam() throws Exception {
		CountryMatchesListActivity matches = Screens.open(india(), R.id.matches, CountryMatchesListActivity.class);
		assertEquals("India-Matches", Screens.text(matches, R.id.topText));
		ListView list = Screens.list(matches);
		// Two match rows name India, and countryTxt2 holds the other side in each.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Pakistan", Screens.text(list, 0, R.id.countryTxt2));
		assertEquals("South Africa", Screens.text(list, 1, R.id.countryTxt2));
	}
}
