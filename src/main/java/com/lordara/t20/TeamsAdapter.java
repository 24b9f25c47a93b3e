/*
 * Feeds a list one text row per string. It inflates rowLayout only for a new view and caches its
 * name TextView in a Holder kept in the view's tag. getItem returns the string itself and every id
 * is 0.
 */
package com.lordara.t20;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TeamsAdapter extends BaseAdapter 
{
	 List<String> array  = null;
	 Context mycontext   = null;
	 /**
	  * Left non-final so a subclass can swap the row layout before the first getView. Any layout
	  * used must hold a TextView with id name.
	  */
	 int rowLayout = R.layout.team_contexts;
	class Holder 
	{
		TextView name;
	}
	
	public TeamsAdapter(Context context, List<String> myArray) {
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
			convertView  = inflater.inflate(rowLayout, parent, false);
			holder.name =(TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		holder.name.setText(array.get(position));
		return convertView;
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

}
