package com.ralvotor.whitelabel.library.resources;

import com.ralvotor.whitelabel.pratiyogitadarpan.R;

/**
 * Attribute sets of the app's own views.
 */
public class Styleables {

	public static final int[] MyTextView = R.styleable.MyTextView;
}
