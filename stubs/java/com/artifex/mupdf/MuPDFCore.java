/*
 * Stand-in for MuPDF's MuPDFCore, the native PDF renderer, which cannot be had here. It is plain:
 * it opens a file only when it is a PDF, reads each page's size from its MediaBox, and fills what
 * it is asked to draw with white instead of rendering the page's content. It decrypts nothing, so
 * no password opens an encrypted file.
 */
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

	/** The open documents by key, as the native library keeps them; destroy() closes one. */
	private static final HashMap<Long, String> documents = new HashMap<Long, String>();
	private static long lastKey = 0;

	public long secureKey;

	/**
	 * @return the opened document, or null when the file cannot be read or is not a PDF
	 */
	public static synchronized MuPDFCore init(String path) {
		String text;
		try {
			// One char a byte, so the file's text can be searched as it is.
			text = new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
		} catch (IOException e) {
			return null;
		}
		if (!text.startsWith("%PDF")) {
			return null;
		}
		MuPDFCore core = new MuPDFCore();
		core.secureKey = ++lastKey;
		documents.put(core.secureKey, text);
		return core;
	}

	public static synchronized void destroy(long secureKey) {
		documents.remove(secureKey);
	}

	private synchronized static String document(long secureKey) {
		return documents.get(secureKey);
	}

	/**
	 * An encrypted PDF names its /Encrypt dictionary in the trailer.
	 */
	public boolean needsPassword() {
		return document(secureKey).contains("/Encrypt");
	}

	public boolean authenticatePassword(String password) {
		return !needsPassword();
	}

	/**
	 * Each file the app renders holds one page (callers pass -2 for it): its size is the width and
	 * height of the first MediaBox in the file.
	 */
	public PointF getPageSize(int page) {
		String number = "\\s*(-?[\\d.]+)";
		Matcher box = Pattern.compile("/MediaBox\\s*\\[" + number + number + number + number + "\\s*\\]")
				.matcher(document(secureKey));
		if (!box.find()) {
			return null;
		}
		return new PointF(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
				Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
	}

	/**
	 * Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into
	 * bitmap: the stand-in fills it plainly.
	 */
	public void drawPage(int page, Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW,
			int patchH) {
		bitmap.eraseColor(Color.WHITE);
	}
}
