package com.lordara.t20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4, 5, 7 and 11: the screens that list match rows. */
@RunWith(RobolectricTestRunner.class)
public class MatchListsTest {

	@Test
	public void allMatchesListsTodaysFileFromTodaysFirstMatch() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			rows.append(Screens.row(i, "India", "Ireland", i == 20 ? Screens.TODAY : "01/01/2015", "10:00", "Eden Park", "B")).append('\n');
		}
		Screens.today("", rows.toString(), "");
		AllMatchesListActivity all = Screens.open(Screens.menu(), R.id.allMatch, AllMatchesListActivity.class);
		ListView list = Screens.list(all);
		assertEquals("All Matches", Screens.text(all, R.id.topText));
		assertEquals(60, list.getAdapter().getCount());
		assertEquals(19, list.getFirstVisiblePosition());
		assertEquals("Match-20", Screens.text(list, 19, R.id.match));
	}
}
