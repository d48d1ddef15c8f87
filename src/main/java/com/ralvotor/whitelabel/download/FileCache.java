package com.ralvotor.whitelabel.download;

import android.content.Context;

import com.androidquery.util.AQUtility;
import com.ralvotor.whitelabel.config.AppConfig;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Maps string keys such as URLs to files inside a directory named after the current slug in app
 * storage.
 */
public class FileCache {

	public static boolean useFilesDir = true;

	/**
	 * Return the app's cache directory inside its files directory.
	 * 
	 * @param context
	 *            the context to use
	 * @return the File
	 */
	public static File getCacheDirectory(final Context context) {
		// If useFilesDir is false the directory stays null and the exists check below throws.
		File cacheDirectory = null;
		// Use file dir
		if (FileCache.useFilesDir) {
			cacheDirectory = new File(context.getFilesDir(),
					AppConfig.currentSlug);
		}
		// Create if needed
		if (!cacheDirectory.exists()) {
			// The mkdirs result is not checked, so a failed creation still returns the path.
			cacheDirectory.mkdirs();
		}
		return cacheDirectory;
	}

	public static File getCachedFile(final Context context, String keyValue) {
		return findFile(getCacheDirectory(context), keyValue);
	}

	public static File findFile(final File rootDir, String keyValue) {
		final File cachedNameFile = getFileFor(rootDir, keyValue);
		// Returns null both when no path can be made and when the file is absent, so callers treat
		// both as a cache miss.
		if (cachedNameFile == null || !cachedNameFile.exists()) {
			return null;
		}
		return cachedNameFile;
	}

	/**
	 * Returns a MD5 hash of the string as a base-36 string.
	 *
	 * @param name String to hash.
	 * @return The hashed name.
	 */
	private static String toBase36Digest(final String name) {
		// Uses the platform default charset, so the same key can hash differently under a
		// different default.
		final byte[] hash = md5(name.getBytes());
		// abs, because the number may be negative.
		final BigInteger bigInt = new BigInteger(hash).abs();
		return bigInt.toString(36);
	}

	private static byte[] md5(final byte[] what) {
		byte[] digest = null;
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(what);
			digest = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is missing the result is null, and new BigInteger(null) above then throws.
			AQUtility.report(e);
		}
		return digest;
	}
	/**
	 * Return the File equivalent of given name.
	 * 
	 * @param cacheDirectory
	 *            the cacheDirectory
	 * @param name
	 *            the key of the cached resource to retrieve
	 * @return the File found
	 */
	public static File getFileFor(final File cacheDirectory, final String name) {
		// The same key always hashes to the same file name, which is how download and read locate
		// one file.
		final String fileName = hashName(name);
		return resolve(cacheDirectory, fileName);
	}

	/**
	 * Return the base-36 md5 representation of the string.
	 * 
	 * @param name
	 *            A string to be converted from.
	 * @return A string converted from a string.
	 */
	private static String hashName(final String name) {
		return toBase36Digest(name);
	}

	private static File resolve(final File cacheDirectory, final String name) {
		return new File(cacheDirectory,name);
	}

}
