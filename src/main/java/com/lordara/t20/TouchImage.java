/*
 * Adds nothing to ImageView; only the two-argument constructor exists, which XML inflation calls.
 */
package com.lordara.t20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The points table's image view, as point_table_layout inflates it.
 */
public class TouchImage extends ImageView 
{
	public TouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
