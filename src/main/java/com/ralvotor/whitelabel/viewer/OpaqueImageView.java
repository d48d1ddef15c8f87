/*
 * An ImageView that always reports itself opaque, letting Android skip drawing what lies behind
 * it.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.widget.ImageView;

class OpaqueImageView extends ImageView
{
	private final String viewClassName = "com.artifex.mupdf.OpaqueImageView";
	
	public OpaqueImageView(Context context)
	{
		super(context);
	}

	@Override
	public boolean isOpaque()
	{
		return true;
	}
}
