/*
 * Fills match-result rows in a list, where each row comes from one comma-separated line, and shows
 * the lines in reverse order. getView reuses row views through the Holder tag and splits field 9
 * on "#" into team names, scores, a time text and an optional man-of-the-match name. Flag images
 * are found by turning team fields into drawable resource names. Static helpers shift an "HH:mm"
 * time by the device offset or by a given whole-hour offset, and turn a dd/MM/yyyy date into a
 * weekday name.
 */
package com.lordara.t20;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ResultMatchesAdapter extends BaseAdapter {
	Context mycontext = null;
	List<String> array;
	public String type = "";
	public String countryCode = "";
	public String groupName = "";

	public ResultMatchesAdapter(Context context, List<String> myArray,
			String type, String group) {
		mycontext = context;
		this.array = myArray;
		this.type = type;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		countryCode = tm.getSimCountryIso();
		groupName = group;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a new row inflates the layout and looks up its views once; a recycled row takes the
		// lookups from its Holder tag.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mycontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.result_contexts, parent,
					false);

			holder.countryTxt1 = (TextView) convertView
					.findViewById(R.id.countryTxt1);
			holder.dayNameTxt = (TextView) convertView.findViewById(R.id.group);
			holder.countryTxt1.setSelected(true);
			holder.countryTxt2 = (TextView) convertView
					.findViewById(R.id.countryTxt2);
			holder.countryTxt2.setSelected(true);
			holder.score1Txt = (TextView) convertView.findViewById(R.id.score1);
			holder.score2Txt = (TextView) convertView.findViewById(R.id.score2);
			holder.localTime = (TextView) convertView.findViewById(R.id.time);
			holder.localTime.setSelected(true);
			holder.manOfMatch = (TextView) convertView
					.findViewById(R.id.manOfMatch);
			holder.manOfMatch.setSelected(true);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.matchNo = (TextView) convertView.findViewById(R.id.match);
			holder.countryImage1 = (ImageView) convertView
					.findViewById(R.id.Image1);
			holder.countryImage2 = (ImageView) convertView
					.findViewById(R.id.Image2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			// Position 0 maps to the last line. With 10 lines, position 0 reads index 9 and
			// position 9 reads index 0. Field 0 is the match number, fields 1 and 2 name the flag
			// images, field 3 is the group text and field 4 is the date.
			String[] data = removeCharcter(array.get(array.size() - 1 - position)).split(
					",");
			holder.matchNo.setText("Match-" + data[0]);
			holder.date.setText(data[4]);
			holder.dayNameTxt.setText(data[3]);
			// getIdFromName returns 0 when no drawable has the derived name.
			holder.countryImage1.setImageResource(getIdFromName(getImageName(data[1])));
			holder.countryImage2.setImageResource(getIdFromName(getImageName(data[2])));
			// Parts 0 and 1 are the team texts, 2 and 3 the scores, 4 the time text and 5 the
			// optional man-of-the-match name. The else branch blanks the name so a recycled row
			// does not keep an older one.
			String[] resultData = data[9].split("#");
			holder.score1Txt.setText(""+resultData[2]);
			holder.score2Txt.setText(""+resultData[3]);
			holder.countryTxt1.setText(resultData[0]);
			holder.countryTxt2.setText(resultData[1]);
			if (resultData.length > 5) {
				holder.localTime.setText(""+resultData[4]);
				holder.manOfMatch.setText("Man of the Match: "+resultData[5]);
			} else {
				holder.localTime.setText(""+resultData[4]);
				holder.manOfMatch.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public String getImageName(String ImageName) {
		// Spaces are removed and the text is lowercased, so "New Zealand" becomes "newzealand".
		return ImageName.replace(" ", "").toLowerCase();
	}

	public static String removeCharcter(String input) {
		if (input.contains("\r")) {
			String removeChar = "\r";
			input = input.replace(removeChar, "");
		}
		return input;
	}

	/**
	 * Reads "HH:mm" from the first space-separated token and adds the device's current offset.
	 * With an offset of 5.5, "14:30" gets 30 extra minutes, giving 60, which wraps to 0 and carries
	 * one hour: 14 + 5 + 1 → "20:00 (Local)". Minutes below 0 borrow an hour.
	 */
	public static String getLocalTime(String Gmt) {
		// Only the first space-separated token is parsed, and a non-numeric hour or minute throws
		// NumberFormatException.
		String[] time = Gmt.split(" ");
		String[] zoneTime = time[0].split(":");
		double hour = Integer.parseInt(zoneTime[0]);
		double min = Integer.parseInt(zoneTime[1]);

		// The offset is split into whole hours and a fraction. For -3.5, reminder is -0.5 and
		// answer is -3, so 10:10 gives min -20, which becomes 40, and the hour becomes 10 - 3 - 1
		// = 6, giving "06:40 (Local)".
		double reminder = getTimeZone() - ((int) getTimeZone());
		double answer = (int) getTimeZone();
		if (reminder != 0.0 && reminder != -0.0) {
			min = min + (60 * reminder);
			if (min > 59.0) {
				min = min % 60;
				hour = hour + answer + 1;
			} else if (min < 0.0) {
				min = min + 60;
				hour = hour + answer - 1;
			} else {
				hour = hour + answer;
			}
		} else {
			hour = hour + answer;
		}
		// keep the hour in 0..23 also for negative offsets
		hour = ((hour % 24) + 24) % 24;
		String finalHour = "";
		String finalMin = "";
		// Values below 10 get a leading zero, so both parts are always two digits.
		if (hour < 10.0) {
			finalHour = "0" + ((int) hour);
		} else {
			finalHour = "" + ((int) hour);
		}
		if (min < 10.0) {
			finalMin = "0" + ((int) min);
		} else {
			finalMin = "" + ((int) min);
		}
		return finalHour + ":" + finalMin+" (Local)";
	}

	public static String getUAETime(String Gmt, String uaeTimeZone) {
		String[] time = Gmt.split(" ");
		String[] zoneTime = time[0].split(":");
		double hour = Integer.parseInt(zoneTime[0]);
		double min = Integer.parseInt(zoneTime[1]);
		// The offset must parse as an integer, and only the hour moves. With 22:15 and "4", 26 %
		// 24 gives 2, so the result is "02:15 (UAE)".
		hour = (hour + Integer.parseInt(uaeTimeZone)) % 24;
		String finalHour = "";
		String finalMin = "";
		if (hour < 10.0) {
			finalHour = "0" + ((int) hour);
		} else {
			finalHour = "" + ((int) hour);
		}
		if (min < 10.0) {
			finalMin = "0" + ((int) min);
		} else {
			finalMin = "" + ((int) min);
		}
		return finalHour + ":" + finalMin+" (UAE)";
	}

	public int getIdFromName(String ImageName) {
		return mycontext.getResources().getIdentifier(ImageName, "drawable",
				mycontext.getPackageName());
	}

	public static String getDayNameFromDate(String Date) {
		String date = "";
		try {
			SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
			// A date that does not parse makes this method return "". The weekday name uses the
			// default locale.
			Date dt1 = format1.parse(Date);
			DateFormat format2 = new SimpleDateFormat("EEEE");
			date = format2.format(dt1);
		} catch (Exception ex) {

		}
		return date;
	}

	/**
	 * The offset is in hours as a double, so +05:30 gives 5.5. The current offset takes daylight
	 * saving time in. The toString and parse round trip returns the same value.
	 */
	public static double getTimeZone() {
		double timeZone = 0.0;
		TimeZone tz = TimeZone.getDefault();
		timeZone = tz.getOffset(System.currentTimeMillis()) / (1000.0 * 60 * 60);
		String m2tTimeZoneIs = Double.toString(timeZone);
		timeZone = Double.parseDouble(m2tTimeZoneIs);
		return timeZone;
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated and kept as the row view's
	 * tag.
	 */
	class Holder {
		TextView localTime;
		TextView manOfMatch;
		TextView dayNameTxt;
		TextView countryTxt1;
		TextView countryTxt2;
		TextView date;
		TextView matchNo;
		TextView score1Txt;
		TextView score2Txt;
		ImageView countryImage1;
		ImageView countryImage2;
	}
}
