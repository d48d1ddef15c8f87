/*
 * Static utilities for the app: grid columns and thumbnail sizes from screen width or density,
 * reading plain or AES-decrypted text files, reformatting dates, hex hashing, the debuggable flag,
 * network checks with a toast, and a share intent. The secret key, debuggable flag and thumbnail
 * sizes are cached in static fields, computed on first use and reused for the life of the process.
 * readCipherData depends on getSecretKey, which derives the AES key from the device's ANDROID_ID,
 * so data can be read back only on the same device.
 */
package com.ralvotor.whitelabel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvotor.whitelabel.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Helper {

	static String tag = "com.ralvotor.whitelabel.helper";

	/**
	 * Thresholds are tested from widest down and the first match wins: 1920 and up gives 5,
	 * 1280–1919 gives 4, 800–1279 gives 3, anything else 2. For example, a width of 1080 gives 3.
	 */
	public static int getGridColumns(int screen_width) {
		Logger.log(tag + " : setGridViewCol screen_width" + screen_width);
		int cols;
		if (screen_width >= 1920) {
			cols = 5;
		} else if (screen_width >= 1280) {
			cols = 4;
		} else if (screen_width >= 800) {
			cols = 3;
		} else {
			cols = 2;
		}
		return cols;
	}

	public static String getTag() {
		return AppSettings.appTag;
	}

	/**
	 * getSecretKey caches the key here, and readCipherData reassigns it from that call, so one key
	 * serves the whole process.
	 */
	private static SecretKey secretKey;

	/**
	 * Decrypts the whole file as AES with the key from getSecretKey and returns its lines, each
	 * ending in a newline. On any failure it returns an empty string.
	 */
	public static String readCipherData(Context context, File file) {
		String data = "";
		try {
			// Plain "AES" lets the provider choose its default mode and padding. Decryption
			// succeeds only if the file was encrypted the same way with the same device-derived
			// key.
			Cipher c = Cipher.getInstance("AES");
			secretKey = getSecretKey(context);
			c.init(Cipher.DECRYPT_MODE, secretKey);
			FileInputStream fis = new FileInputStream(file);
			CipherInputStream cis = new CipherInputStream(fis, c);
			BufferedReader br = new BufferedReader(new InputStreamReader(cis));
			String temp;
			StringBuilder sb = new StringBuilder();
			// readLine strips line terminators and each line is rejoined with "\n". So "\r\n"
			// endings become "\n", and a last line without a newline gains one.
			while ((temp = br.readLine()) != null) {
				sb.append(temp + "\n");
			}
			br.close();

			data = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.debug(tag, "readCyperData :: Exception==" + e.toString());
		} catch (NoSuchPaddingException e) {
			Logger.debug(tag, "readCyperData :: Exception==" + e.toString());
		} catch (InvalidKeyException e) {
			Logger.debug(tag, "readCyperData :: Exception==" + e.toString());
		} catch (FileNotFoundException e) {
			Logger.debug(tag, "readCyperData :: Exception==" + e.toString());
		} catch (Exception e) {
			Logger.debug(tag, "readCyperData :: Exception==" + e.toString());
		}
		return data;
	}

	/**
	 * Joins lines the same way as readCipherData but without decryption. Any exception is logged
	 * and the empty result is returned.
	 */
	public static String readData(File file) {
		String data = "";
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String temp;
			StringBuilder sb = new StringBuilder();
			while ((temp = br.readLine()) != null) {
				sb.append(temp + "\n");
			}
			br.close();
			data = sb.toString();
		} catch (Exception e) {
			Logger.log("Helper : readData :: Exception==" + e.toString());
		}
		return data;
	}

	/**
	 * Parses "yyyy-MM-dd kk:mm:ss", where kk is the hour from 1 to 24. It returns the abbreviated
	 * month, two-digit day and year, using the default locale. Unparseable input prints a stack
	 * trace and returns null.
	 */
	public static String formatDate(String originalFormat) {
		SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		String newFormat = null;
		Date date;
		try {
			date = initialDateFormat.parse(originalFormat);
			newFormat = new SimpleDateFormat("MMM dd, yyyy").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newFormat;
	}

	/**
	 * Each byte is masked to 0–255 and ORed with 0x100, giving three hex digits; substring(1, 3)
	 * keeps the last two. So byte 0x0A becomes "0a", not "a", and the output has two characters
	 * per digest byte (64 for SHA-256). An unknown algorithm name, matched upper-cased, returns
	 * null.
	 */
	public static String hashString(String input, String algorithm) {
		try {
			MessageDigest m = MessageDigest.getInstance(algorithm.toUpperCase());
			byte messageDigest[] = m.digest(input.getBytes());

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toHexString((messageDigest[i] & 0xff) | 0x100).substring(1, 3));

			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	private static boolean debuggable = false;
	/**
	 * True until the flag has been computed; it is cleared after the first lookup.
	 */
	private static boolean debuggableUnknown = true;

	/**
	 * The first call reads FLAG_DEBUGGABLE from the package's ApplicationInfo. Every later call
	 * returns that cached value whatever context it is given. If the package lookup fails, the
	 * flag stays false.
	 */
	public static boolean isDebuggable(Context context) {

		Logger.log(tag + " isDebuggable starts ");
		Logger.log(tag + " isDebuggable debuggableUnknown " + debuggableUnknown);
		if (debuggableUnknown) {
			Logger.log(tag + " isDebuggable processinf for first time ");
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
				debuggable = (0 != (appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
			} catch (PackageManager.NameNotFoundException e) {

				/* debuggable variable will remain false */
			}
			debuggableUnknown = false;
		}
		Logger.log(tag + " isDebuggable value = " + debuggable);
		return debuggable;

	}

	/**
	 * Builds a short toast and shows it unless its view is already on screen.
	 */
	public static void showToast(Context context, String msg) {
		Toast toast = null;
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(msg);
		}
		if (!toast.getView().isShown()) {
			toast.show();

		}
	}

	public static void configureLayout(LinearLayout layout, Activity activity) {
		// No layout configuration is applied.
	}

	/**
	 * Shares <tt>text/plain</tt> data via an ACTION_SEND, appending a
	 * referral Url to the given text.
	 */
	public static void shareText(String title, String text, Context context) {
		context.getPackageName();
		// The shared text is the caller's text, a newline, a credit line and a store link, sent as
		// EXTRA_TEXT. The chooser lets the user pick the receiving app.
		String Url = text + "\n";
		// Link to be shown on
		// Intent
		Url = Url + "-- powered by ExamplePublisher app" + "\n";
		Url = Url + "https://play.google.com/store/apps/developer?id=ExamplePublisher";

		Intent msg = new Intent();
		msg.setAction(Intent.ACTION_SEND);
		msg.putExtra(Intent.EXTRA_SUBJECT, title);
		msg.putExtra(Intent.EXTRA_TEXT, Url);
		msg.setType("text/plain");
		context.startActivity(Intent.createChooser(msg, "Share to ..."));
		Logger.log(tag + "Url to share::" + Url);
	}

	/**
	 * checks if network is available.
	 * 
	 * @return true- if network available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns true whenever any active network exists; its connection state is not examined.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null; // true or false
	}

	/**
	 * The key is the SHA-256 of ANDROID_ID in UTF-8 bytes, used as a 32-byte AES key. A fixed
	 * fallback string replaces a null id. It is built once and then reused; if hashing throws, the
	 * method returns null.
	 */
	public static SecretKey getSecretKey(Context context) {
		if (secretKey == null) {
			String secure_android_id;
			secure_android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (secure_android_id == null) {
				secure_android_id = "DEFAULT_SECRET_KEY_TEXT_PLACEHOLDER";
			}

			Logger.log(tag + " MobileInfo : getSecureID ");
			MessageDigest sha = null;
			try {
				sha = MessageDigest.getInstance("SHA-256");
				sha.update(secure_android_id.getBytes("UTF-8"));
				byte[] raw = new byte[32];
				// SHA-256 produces exactly 32 bytes, so the copy takes the whole digest.
				System.arraycopy(sha.digest(), 0, raw, 0, raw.length);

				secretKey = new SecretKeySpec(raw, "AES");

			} catch (NoSuchAlgorithmException e) {

				e.printStackTrace();
			} catch (IOException e) {
				Logger.log(tag + " SecretKey Exception : e getMessage " + e.getMessage());
			}
		}

		return secretKey;
	}

	/**
	 * checks whether file is fresh or not.
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFileFresh(File file) {

		// Integer division truncates the age to whole minutes. At 29 min 59 s the age counts as
		// 29, so the file is fresh; at 30 minutes it is not. A file with lastModified 0 has a huge
		// age and is not fresh. A future timestamp gives a negative age and counts as fresh.
		boolean result = false;
		long fileModified = file.lastModified();

		long now = System.currentTimeMillis();
		long diff = now - fileModified;
		long diffmn = diff / 60000;// time diff

		if (diffmn < 30) {// 30 minutes
			result = true;
		} else {
			result = false;
		}
		return result;

	}

	/**
	 * Only density 1.0 with a height of exactly 480 pixels counts as small. The context is cast to
	 * Activity to reach its window manager.
	 */
	public static boolean isSmallScreen(Context context) {

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		if (metrics.density == 1.0f && metrics.heightPixels == 480) {

			return true;
		} else
			return false;

	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		display.getMetrics(metrics);

		return metrics;
	}

	private static int thumbHeight, thumbWidth;
	private static DisplayMetrics displayMetrics;

	/**
	 * Computed once; later calls return the cached value. TV density is tested before the density
	 * tiers, and the first matching tier wins: density 3.0 gives 386, 2.0 gives 309, and 0.75
	 * gives 116.
	 */
	public static int getThumbHeight(Context context) {
		if (thumbHeight == 0) {
			displayMetrics = getDisplayMetrics(context);
			if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {
				thumbHeight = 309;
			} else if (displayMetrics.density >= 2.5f) {
				thumbHeight = 386;
			} else if (displayMetrics.density >= 2.0f) {
				thumbHeight = 309;
				Logger.log(tag + " : getThumbHeight xhdpi " + thumbHeight);
			} else if (displayMetrics.density >= 1.5f) {
				thumbHeight = 232;
			} else if (displayMetrics.density >= 1.0f) {
				thumbHeight = 154;
			} else {
				thumbHeight = 116;
			}
		}

			return thumbHeight;
	}

	/**
	 * Uses the same tiers as getThumbHeight and is cached the same way. For example, density 1.5
	 * gives 150 and TV density gives 200.
	 */
	public static int getThumbWidth(Context context) {
		if (thumbWidth == 0) {
			displayMetrics = getDisplayMetrics(context);
			if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {

				thumbWidth = 200;
				Logger.log(tag + " : getThumbWidth DENSITY_TV" + thumbWidth);

			} else if (displayMetrics.density >= 2.5f) {
				thumbWidth = 250;
				Logger.log(tag + " : getThumbWidth xxhdpi" + thumbWidth);
			} else if (displayMetrics.density >= 2.0f) {
				thumbWidth = 200;
				Logger.log(tag + " : getThumbWidth xhdpi" + thumbWidth);
			} else if (displayMetrics.density >= 1.5f) {
				thumbWidth = 150;
				Logger.log(tag + " : getThumbWidth hdpi" + thumbWidth);
			} else if (displayMetrics.density >= 1.0f) {
				thumbWidth = 100;
				Logger.log(tag + " : getThumbWidth mdpi" + thumbWidth);
			} else {
				thumbWidth = 75;
				Logger.log(tag + " : getThumbWidth else" + thumbWidth);
			}
		}

		return thumbWidth;
	}

	/**
	 * Returns false after showing a toast when no active network exists; otherwise returns true
	 * without any message.
	 */
	public static boolean checkInternet(Context context) {
		if (!Helper.isNetworkAvailable(context)) {

			Helper.showToast(context, "Sorry, no internet connectivity.");
			return false;
		} else {
			return true;
		}

	}
}
