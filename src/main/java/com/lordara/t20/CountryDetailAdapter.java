/*
 * Turns each comma-separated detail row into a list item showing the match number, both teams with
 * images found by name, the date, a stage label and a time line. The time line shows the
 * device-local time from getLocalTime, using the current default zone offset from getTimeZone. It
 * also shows a second time from getUAETime, built from the row's own offset and label. Row views
 * are recycled through a Holder stored as each view's tag. AllMatchesListActivity also calls the
 * static time helpers to build share text.
 */
package com.lordara.t20;

import android.content.Context;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class CountryDetailAdapter extends BaseAdapter
{

	/**
	 * The caller's list is used directly as the adapter's rows.
	 */
	List<String> array = null;
	Context mycontext = null;
	public String type = "";
	public Typeface font;
	public String countryCode = "";
	public String groupName = "";
	public CountryDetailAdapter(Context context , List<String> myArray,String type,String group)
	{
		this.mycontext = context;
		this.array = myArray;
		this.type = type;
		font=Typeface.createFromAsset(mycontext.getAssets(), "Font/DroidSans.ttf");
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// Empty when the SIM reports no country, in which case the "(Local)" label is kept.
    	countryCode = tm.getSimCountryIso();
    	groupName = group;
	}
	
	@Override
	public int getCount() 
	{
		return array.size();
	}
	
	@Override
	public Object getItem(int value) 
	{
		return array.get(value);
	}
	
	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0; positions, not ids, identify rows.
		return 0;
	}
	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById calls.
	 */
	class Holder
	{
		TextView countryTxt1;
		TextView countryTxt2;
		ImageView countryImage1;
		ImageView countryImage2;
		FrameLayout image1Layout;
		FrameLayout image2Layout;
		TextView localTime;
		TextView dayNameTxt;
		TextView date;
		TextView matchNo;
		
	}
	@Override
	public View getView(int Position, View convertView, ViewGroup parent) 
	{
		Holder holder;
		
		// Inflates and fills a Holder only for a new row; a recycled view brings its Holder in its
		// tag.
		if(convertView == null)
		{
			holder=new Holder();
			LayoutInflater inflater = (LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.detail_contexts, parent,false);
			
			holder.countryTxt1 = (TextView)convertView.findViewById(R.id.countryTxt1);
			holder.dayNameTxt = (TextView)convertView.findViewById(R.id.group);
			holder.countryTxt1.setSelected(true);
			holder.countryTxt2 = (TextView)convertView.findViewById(R.id.countryTxt2);
			holder.countryTxt2.setSelected(true);
			holder.localTime = (TextView)convertView.findViewById(R.id.time);
			holder.localTime.setSelected(true);
			
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.matchNo = (TextView)convertView.findViewById(R.id.match);
			holder.countryImage1 = (ImageView)convertView.findViewById(R.id.Image1);
			holder.countryImage2 = (ImageView)convertView.findViewById(R.id.Image2);
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(Holder)convertView.getTag();
		}
		
		
		try
		{
			// Field 11 is the stage, and field 10 is shown after the venue in the time line.
			String[] data = removeCharcter(array.get(Position)).split(",");
			
			holder.matchNo.setText("Match-"+data[0]);
			holder.matchNo.setTypeface(font);
			
			holder.countryTxt1.setText(data[1]);
			holder.countryTxt2.setText(data[2]);
			holder.date.setText(data[3]+","+data[4]);
			holder.date.setTypeface(font);
			
			int no = Integer.parseInt(data[0]);
			
			// Matches numbered above 42 show field 11 as is, or "Final" when it is "F"; lower
			// numbers show "G-" followed by field 11.
			if(no > 42)
			{
				// for knockout stage
				if(data[11].equals("F"))
				{
					holder.dayNameTxt.setText("Final");
				}
				else
				{
					holder.dayNameTxt.setText(data[11]);
				}
			}
			else
			{
				// for group stage
				holder.dayNameTxt.setText("G-"+data[11]);
			}
			
			holder.dayNameTxt.setTypeface(font);
			
			// The image name is the team name lower-cased with spaces removed, so "South Africa"
			// looks for "southafrica"; an id of 0 means no such drawable, and the tbd image is
			// shown.
			int id1 = getIdFromName(getImageName(data[1]));
			if(id1 == 0)
            	holder.countryImage1.setImageResource(R.drawable.tbd);
            else
            	holder.countryImage1.setImageResource(id1);
            
			int id2 = getIdFromName(getImageName(data[2]));
            if(id2 == 0)
            	holder.countryImage2.setImageResource(R.drawable.tbd);
            else
            	holder.countryImage2.setImageResource(id2);
            
            
            String[] val = data[5].split(":");
			// With an hour of "-1", no time is computed, and only the venue and field 10 follow
			// the notice.
			if(val[0].equals("-1"))
			{
				
				holder.localTime.setText("No Time Available Yet , "+data[6]+" , "+data[10]);
			}
			else
			{
				String localTime = getLocalTime(data[5]);
				if(!countryCode.equals(""))
				{
					localTime = localTime.replace("Local" ,countryCode).toUpperCase();
				}
				String uaeTime = getUAETime(data[5], data[8], data[7]) ;
				// For GMT "14:00", offset "4:00" and label "X", this part reads "18:00 (X) , 14:00
				// GMT, " followed by the venue and field 10.
				uaeTime +=" , "+data[5]+" GMT";
				uaeTime +=", "+data[6]+" , "+data[10];
				holder.localTime.setText(localTime+","+uaeTime);
			}
			
		}
		catch(Exception e)
		{
			// A bad row only logs; fields set before the failure keep their new text, and the rest
			// keep what the view showed before.
			e.printStackTrace();


		}
		return convertView;
	}
	public String getImageName(String ImageName)
	{
		ImageName = ImageName.replace(" ", "").toLowerCase();
		return ImageName;
	}
	public static String removeCharcter(String str)
	{
		if(str.contains("\r"))
		{
			str = str.replace("\r" , "");
		}
		return str;	
	}
	/**
	 * Only the "HH:mm" before the first space is used, and the zone's current offset is added.
	 * With "09:45" at +5.5, minutes are 45+30=75, which is over 59, so minutes become 15 and the
	 * hour 9+5+1=15, giving "15:15 (Local)". At -3.5, "22:00" gives -30 minutes, so minutes become
	 * 30 and the hour 22-3-1=18.
	 */
	public static String getLocalTime(String Gmt)
	{
		
		String[] zoneTime = Gmt.split(" ")[0].split(":");
		
		double hour = Integer.parseInt(zoneTime[0]);
		double min = Integer.parseInt(zoneTime[1]);
		// fractional part of the zone offset in hours
		double reminder = getTimeZone() - (int)getTimeZone();
		
		double answer = (int) getTimeZone();
		
		if(reminder == 0 ||reminder == -0)
		{
			hour +=answer;
		}
		else
		{
			// For negative zones the fraction is negative, so -0.5 hours adds -30 minutes and the
			// branch below borrows an hour.
			min +=(reminder * 60);
			if(min > 59)
			{
				min = min % 60;
				hour +=answer+1;
			}
			else if(min < 0)
			{
				min += 60;
				hour +=answer-1;
			}
			else
			{
				hour +=answer;
			}
		}
		// wrap into 0..23, also for negative zone offsets
		hour = (hour % 24 + 24) % 24;
		String finalHour = "";
		if(hour < 10 )
		{
			finalHour = "0"+(int)hour;
		}
		else
		{
			finalHour = ""+(int)hour;
		}
		String finalMin = "";
		if(min < 10 )
		{
			finalMin = "0"+(int)min;
		}
		else
		{
			finalMin = ""+(int)min;
		}
		return finalHour+":"+finalMin+" (Local)";
	}
	/**
	 * Adds an "H:M" offset to the GMT time and appends the label in brackets. With "20:30" and
	 * "4:45", minutes reach 75 and the hour reaches 24. The hour then becomes 25 with 15 minutes,
	 * and 25 % 24 gives "01:15".
	 */
	public static String getUAETime(String Gmt,String uaeTimeZone,String countryTimeZone)
	{
		
		String[] zoneTime = Gmt.split(" ")[0].split(":");
		
		double hour = Integer.parseInt(zoneTime[0]);
		double min = Integer.parseInt(zoneTime[1]);
		String[] myTime = uaeTimeZone.split(":");
		
		hour += Integer.parseInt(myTime[0]);
		// Spaces are removed only from the minutes part of the offset before parsing.
		myTime[1] = myTime[1].replace(" ", "");
		
		min += Integer.parseInt(myTime[1]);
		
		hour +=(int)(min / 60);
		min = min % 60; 
		
		hour =hour % 24;
		
		String finalHour = "";
		if(hour < 10 )
		{
			finalHour = "0"+(int)hour;
		}
		else
		{
			finalHour = ""+(int)hour;
		}
		String finalMin = "";
		if(min < 10 )
		{
			finalMin = "0"+(int)min;
		}
		else
		{
			finalMin = ""+(int)min;
		}
		
		return finalHour+":"+finalMin+" ("+countryTimeZone+")";
		
	}
	/**
	 * getIdentifier returns 0 when the package has no drawable of that name.
	 */
	public int getIdFromName(String ImageName)
	{
		Context context = mycontext;
		return context.getResources().getIdentifier(ImageName, "drawable",context.getPackageName()); 
	}	
	
	/**
	 * Parses a dd/MM/yyyy date and returns the full weekday name in the default locale, or the
	 * empty string if parsing fails.
	 */
	public static String getDayNameFromDate(String Date)
	{
		String date = "";
		try
		{
			SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
			java.util.Date dt1 = format1.parse(Date);
			DateFormat format2 = new SimpleDateFormat("EEEE"); 
			date = format2.format(dt1);
		}catch(Exception e)
		{
			
		}
		
		return date;
	}
	/**
	 * The offset now, daylight saving included; 19800000 ms / 3600000 gives 5.5 hours.
	 */
	public static double getTimeZone()
	{
		TimeZone tz = TimeZone.getDefault();
	    double offsetFromUtc = tz.getOffset(System.currentTimeMillis()) / 3600000.0;
	    String m2tTimeZoneIs = Double.toString (offsetFromUtc);
	    return Double.parseDouble(m2tTimeZoneIs);
	}
}
