/*
 * Binds "#"-separated player strings to rows built from top_player_contexts. New rows keep their
 * views in a Holder set as the tag, and recycled rows read it back. Each getView strips newline
 * and CR characters, splits on "#", fills name, matches, score-or-wickets and country, and colours
 * the row by position parity. An exception from a malformed entry is printed, and the row is
 * returned as far as it was filled.
 */
package com.lordara.t20;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TopPlayerAdapter extends BaseAdapter {
	Context mycontext = null;
	/**
	 * Entries look like "name#matches#value#country", the form TopPlayerActivity's sort orders.
	 */
	List<String> array;

	public TopPlayerAdapter(final Context context, final List<String> myArray) {
		this.mycontext = context;
		this.array = myArray;

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		// A recycled row reuses its Holder, so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			holder = new Holder();
			final LayoutInflater inflater = (LayoutInflater) mycontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.top_player_contexts, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.matches = (TextView) convertView.findViewById(R.id.matches);
			holder.scorceOrWickets = (TextView) convertView
					.findViewById(R.id.scorceOrWickets);
			holder.country = (TextView) convertView.findViewById(R.id.country);			
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			// Line breaks are removed before the split so they don't reach the text views. Fewer
			// than four fields throws, and the catch below handles it.
			final String[] data = removeChar(removeSpace(array.get(position))).split("#");
			holder.name.setText(data[0]);
			holder.name.setSelected(true);
			holder.matches.setText(data[1]);
			holder.scorceOrWickets.setText(data[2]);
			holder.country.setText(data[3]);
			
			// Odd and even positions get different reds, so neighbouring rows look distinct.
			if (position % 2 == 1) {
				holder.layout.setBackgroundColor(Color.parseColor("#c0504d"));
			} else {
				holder.layout.setBackgroundColor(Color.parseColor("#953735"));
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		TextView name;
		TextView matches;
		TextView scorceOrWickets;
		TextView country;
		LinearLayout layout;
	}


	public String removeSpace(String str) {
		String text = str;
		if (str.contains("\n")) {
			text = str.replace("\n", "");
		}
		return text;
	}

	public String removeChar(String str) {
		String text = str;
		if (str.contains("\r")) {
			text = str.replace("\r", "");
		}
		return text;
	}

	public int getIdFromName(final String ImageName) {
		return mycontext.getResources().getIdentifier(ImageName, "drawable",
				mycontext.getPackageName());
	}

	/**
	 * Unlike TopPlayerActivity's version, this adds no "_big" suffix.
	 */
	public String getImageName(String ImageName) {
		ImageName = ImageName.replace(" ", "");
		ImageName = ImageName.toLowerCase();
		return ImageName;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(final int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0.
		return 0;
	}

}
