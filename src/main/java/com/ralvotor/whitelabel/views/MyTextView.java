/*
 * TextView that takes its font asset and text size from one integer style attribute. The XML
 * constructors read that attribute, defaulting to 0, and createTypeface maps it to a font file and
 * writes the matching size into textSize, which applyAttributes applies after the typeface. The
 * context-only constructor applies neither, leaving the platform defaults.
 */
package com.ralvotor.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.ralvotor.whitelabel.pratiyogitadarpan.R;

public class MyTextView extends TextView {

	/**
	 * Shared by all instances and keyed by style index; sized for the seven listed styles.
	 */
	private static final SparseArray typefaceCache = new SparseArray(7);
	private static String className = "com.ralvotor.whitelabel.views.MyTextView";
	/**
	 * Overwritten by createTypeface; 14 is only the value before any style is applied.
	 */
	private float textSize = 14;

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);

	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);

	}

	private Typeface loadTypeface(Context context, int which) {

		Typeface tf = createTypeface(context, which);
		typefaceCache.put(which, tf);
		return tf;
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MyTextView);
		// Index 0 is the first entry of the MyTextView styleable; an absent value gives style 0,
		// Regular at 26.
		final int which = array.getInt(0, 0);
		array.recycle();
		Typeface tf = loadTypeface(context, which);

		setTypeface(tf);
		// Must come after loadTypeface, because createTypeface sets textSize as a side effect;
		// setTextSize(float) takes scaled pixels.
		setTextSize(textSize);
	}

	// Picks the font for the style index and sets the matching text size.
	private Typeface createTypeface(Context context, int which) {

		Typeface tf;
		switch (which) {
		case 0:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
			textSize = 26f;
			break;
		case 1:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
			textSize = 22f;
			break;
		case 2:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/RobotoCondensed-Bold.ttf");
			textSize = 22f;
			break;
		case 3:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
			textSize = 18f;
			break;
		case 4:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Light.ttf");
			textSize = 16f;
			break;
		case 5:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Light.ttf");
			textSize = 14f;
			break;
		case 6:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Light.ttf");
			textSize = 12f;
			break;
		
		
		// Any index outside 0 to 6 falls back to Light at 14, the same as style 5.
		default:
			tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Light.ttf");
			textSize = 14f;
			break;
		}
		return tf;
	}

}
