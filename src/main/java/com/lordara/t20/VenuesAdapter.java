/*
 * Reuses TeamsAdapter whole and changes only the row layout.
 */
package com.lordara.t20;

import android.content.Context;

import java.util.List;

/**
 * A row per venue name, as TeamsAdapter gives a row per team name.
 */
public class VenuesAdapter extends TeamsAdapter 
{
	public VenuesAdapter(Context context, List<String> myArray) {
		super(context, myArray);
		// Must hold a TextView with id name, since the inherited getView looks it up.
		rowLayout = R.layout.venue_contexts;
	}
}
