/*
 * Builds one results file with played and unplayed rows, opens the results screen from the menu,
 * and checks order, scores, outcomes and the shared text. A played row carries a #-joined field of
 * both teams, two scores, the outcome and an optional man of the match.
 */
package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 15: the results of today's file, and sharing one. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	private static ResultMatchesListActivity results() throws Exception {
		// Rows 1, 4 and 3 carry results; row 2 is only scheduled and is left out. That lists three
		// rows, newest date first, with 4 before 1 on their shared date.
		Screens.today("",
				"1,India,Ireland,Monday,01/12/2026,10:00,Eden Park,NZDT,13:00,India#Ireland#250/8#200#India won by 50 runs#A. Hale,City,B\n"
				+ "4,Ireland,Scotland,Monday,01/12/2026,10:00,Eden Park,NZDT,13:00,Ireland#Scotland#0#0#No result,City,A\n"
				+ Screens.row(2, "England", "Scotland", Screens.TODAY, "10:00", "Eden Park", "A") + "\n"
				+ "3,Pakistan,Zimbabwe,Tuesday,02/12/2026,10:00,Eden Park,NZDT,13:00,Pakistan#Zimbabwe#180#181/3#Zimbabwe won by 7 wickets#B. Moss,City,B\n",
				"");
		return Screens.open(Screens.menu(), R.id.result, ResultMatchesListActivity.class);
	}

	@Test
	public void resultsListPlayedMatchesLatestFirst() throws Exception {
		ListView list = Screens.list(results());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Match-3", Screens.text(list, 0, R.id.match));
		assertEquals("180", Screens.text(list, 0, R.id.score1));
		assertEquals("181/3", Screens.text(list, 0, R.id.score2));
		assertEquals("Zimbabwe won by 7 wickets", Screens.text(list, 0, R.id.time));
		assertEquals("Man of the Match: B. Moss", Screens.text(list, 0, R.id.manOfMatch));
		assertEquals("Match-1", Screens.text(list, 2, R.id.match));
		// a row without a man of the match, drawn into a row that showed one
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("No result", ((TextView) recycled.findViewById(R.id.time)).getText().toString());
		assertEquals("", ((TextView) recycled.findViewById(R.id.manOfMatch)).getText().toString());
	}

	@Test
	public void tappingTheTopResultSharesTheLatestMatch() throws Exception {
		ResultMatchesListActivity results = results();
		Screens.tap(results, 0);
		// The top row is match 3, shared with both scores and the outcome.
		assertEquals("Circket World Cup  2015:\nMatch # 3\nDate: 02/12/2026 \nPakistan : 180\nvs\nZimbabwe : 181/3\nResult:\nZimbabwe won by 7 wickets",
				Screens.clipboard(results));
		assertEquals("Match Detail has been copied.", ShadowToast.getTextOfLatestToast());
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Wait...", shadowOf(wait).getMessage().toString());
		assertEquals("image/*", Screens.chooser(results, "Match Detail").getType());
		Screens.assertSharedPng();
	}
}
