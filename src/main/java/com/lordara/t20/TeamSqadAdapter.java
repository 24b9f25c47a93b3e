/*
 * Adapter that turns a list of "name#role" strings into numbered squad rows with alternating
 * background colours, reusing recycled row views through a Holder stored in each view's tag.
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

public class TeamSqadAdapter extends BaseAdapter 
{
	 List<String> array  = null;
	 Context mycontext   = null;
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder 
	{
		TextView playerName,serialNo,playerRole;
		LinearLayout layout;
	}
	
	public TeamSqadAdapter(Context context, List<String> myArray) {
		mycontext =context;
		array = myArray;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Holder holder;
		if(convertView== null)
		{
			LayoutInflater inflater  = (LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Holder();
			convertView  = inflater.inflate(R.layout.team_squard_contexts, parent, false);
			
			holder.playerName =(TextView)convertView.findViewById(R.id.playerName);
			holder.serialNo = (TextView)convertView.findViewById(R.id.sr);
			holder.playerRole = (TextView)convertView.findViewById(R.id.role);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		
		try
		{
			// Each item is "name#role"; for example "Player#Bowler" at position 2 shows serial 3
			// and role Bowler on the even-row colour. An item without '#' throws at text[1], and
			// the exception is only printed.
			String text[] = array.get(position).split("#");
			holder.playerName.setText(text[0]);
			holder.serialNo.setText(""+(position+1));
			holder.playerRole.setText(text[1]);
			
			if(position%2==1)
			{
				holder.layout.setBackgroundColor(Color.parseColor("#c0504d"));
			}
			else
			{
				holder.layout.setBackgroundColor(Color.parseColor("#953735"));
			}
			
		  }
			catch (Exception e) 
			{
			  e.printStackTrace();
		    }
		return convertView;
	}
	
public int getIdFromName(String ImageName)
{
	// Looks up a drawable by resource name; getIdentifier returns 0 when none matches.
	return this.mycontext.getResources().getIdentifier(ImageName, "drawable", this.mycontext.getPackageName());
}


public String getImageName(String ImageName) 
{
	// For example "New Zealand" becomes "newzealand", the form getIdFromName can look up as a
	// resource name.
	ImageName = ImageName.replace(" ", "");
	return ImageName.toLowerCase();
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
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

}
