/*
 * Feeds a list one row per group. The name at a position comes from groups and its detail from the
 * same index of details, so details must be at least as long as groups, whose size alone sets
 * getCount. Rows are inflated once and then recycled through a Holder kept in the view's tag.
 */
package com.lordara.t20;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class GroupAdapter extends BaseAdapter 
{
	 List<String> groups  = null;
	 List<String> details  = null;
	 Context mycontext   = null;
	class Holder 
	{
		TextView groupName,groupDetail;
	}
	
	public GroupAdapter(Context context, List<String> groups, List<String> details) {
		mycontext =context;
		this.groups = groups;
		this.details = details;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Holder holder;
		if(convertView== null)
		{
			LayoutInflater inflater  = (LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Holder();
			convertView  = inflater.inflate(R.layout.group_contexts, parent, false);
			holder.groupName =(TextView)convertView.findViewById(R.id.groupName);
			holder.groupDetail =(TextView)convertView.findViewById(R.id.groupDetail);
			// Keeping the holder in the tag lets a recycled view skip both findViewById lookups in
			// the else branch; only the two texts are rewritten on each call.
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		holder.groupName.setText(groups.get(position));
		holder.groupDetail.setText(details.get(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
