/*
 * Fetches one file from a URL into a folder of the app cache, in one of three ways. The first is a
 * streamed copy written to a temporary file and then renamed. The other two read the whole HTTP
 * response into memory through ApiClient and write it either AES-encrypted or as is. Each
 * Downloader holds one source URL, target folder and file name, fixed at construction. The public
 * methods report success as a boolean and log instead of throwing, and the two in-memory variants
 * keep a ConnectivityDownloadHandler for the transfer and unregister it in their finally blocks.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.ApiClient;
import com.ralvotor.whitelabel.util.Helper;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Downloader {
	private Context context;
	private String sourceUrl;
	private String targetDir;
	private String fileName;

	public Downloader(Context context, String sourceUrl, String targetDir, String fileName) {
		this.context = context;
		this.sourceUrl = sourceUrl;
		this.targetDir = targetDir;
		this.fileName = fileName;
	}
		
	/**
	 * Copies the URL's stream to tempFile in 1024-byte chunks, then renames it to finalPath, so
	 * the final name appears only after the copy has ended. Any IOException from opening or
	 * copying propagates to the caller; otherwise the result is true.
	 */
	private boolean downloadAndRename(String tempFile, String finalPath)
			throws IOException {
		
				InputStream inputStream = new URL(sourceUrl).openStream();
				OutputStream myOutput = new FileOutputStream(tempFile);
				try {
					int c;
					byte[] buffer = new byte[1024];

					// With a non-empty buffer, read blocks until it returns at least one byte or
					// -1 at end of stream, and -1 ends the loop.
					while ((c = inputStream.read(buffer, 0, buffer.length)) >= 0) {

						myOutput.write(buffer, 0, c);
					}
				} finally {
					Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : starts finally ");
					// Runs even when the copy fails, closing the output first and then the input.
					myOutput.close();
					inputStream.close();
				}
				File from = new File(tempFile);
				File to = new File(finalPath);
				from.renameTo(to);
				Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : starts downloadStatus "+true);
		
		return true;
	}

	/**
	 * Returns false when the copy throws; the exception is caught and logged here.
	 */
	public boolean downloadToCacheDir() {
		boolean done = false;

		Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : starts target_dir "+targetDir);
		try {
			File fileDir = FileCache.getOrCreateDir(context, targetDir);
			if (fileDir != null) {
                                String destinationFilePath = fileDir.toString()
                                                + "/" +fileName;

				// Every download into the same folder uses the same temporary name, .temp, so only
				// the renamed file carries the real name.
				String tempDestinationFilePath = fileDir.toString()
								+ "/.temp";

				
				done = downloadAndRename(tempDestinationFilePath, destinationFilePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn("com.ralvotor.whietlabel.viewer.Downloader","perpdfdownload : Exception "+e.getMessage());
		}
		return done;
	}

	/**
	 * The context parameter, not the field, supplies both the secret key and the cache folder.
	 */
	public boolean downloadEncrypted(Context context) {
		boolean completed = false;

		Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : starts ");
		final int divider = 10;
		SecretKey secret = null;
		long last_per = 0;
		InputStream inputStream = null;
		Cipher cipherOut = null;
		ConnectivityDownloadHandler handler = null;

		secret = Helper.getSecretKey(context);
		try {
			cipherOut = Cipher.getInstance("AES");
			// Mode 1 is Cipher.ENCRYPT_MODE, so bytes are encrypted with the key from
			// Helper.getSecretKey as they are written. getInstance("AES") takes the provider's
			// default mode and padding.
			cipherOut.init(1, secret);
			File fileDir = FileCache.getOrCreateDir(context, targetDir);

			if (fileDir == null) {
				return false;
			}

			String destinationFilePath = fileDir.toString() + "/"
					+ fileName;

			Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : starts path "
					+ destinationFilePath);
			Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : starts source_url "
					+ sourceUrl);

			URI pdfUrl = new URI(sourceUrl);
			handler = new ConnectivityDownloadHandler(
					this, context);
			// The whole response body is read into a byte array before writing begins; the content
			// length comes from the entity header.
			HttpResponse response = ApiClient.request(pdfUrl);
			long fileSize = response.getEntity().getContentLength();
			inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));

			OutputStream output = new FileOutputStream(destinationFilePath);
			CipherOutputStream outputStream = new CipherOutputStream(output,
					cipherOut);

			int c;
			byte[] buffer = new byte[1024];
			long downloaded = 0;

			while ((c = inputStream.read(buffer)) != -1) {
				downloaded = downloaded + c;
				// progress kept in steps of ten percent
				long percentage = 100L * downloaded / fileSize;
				// For a 2048-byte entity, the first 1024-byte read gives 50, which is a multiple
				// of ten and new, so it is kept. A read reaching 1000 of 3000 gives 33, which is
				// replaced by the previous value. A content length of zero makes the division
				// throw ArithmeticException, which the general catch turns into a false result.
				if (percentage % divider != 0 || last_per == percentage) {
					percentage = last_per;
				}
				outputStream.write(buffer, 0, c);
				last_per = percentage;
			}

			// The CipherOutputStream must be closed for the cipher's final padded block to be
			// written, and closing it also closes the file stream.
			inputStream.close();
			outputStream.close();
			completed = true;

		} catch (NoSuchAlgorithmException e) {
			// The three cipher setup exceptions are only printed and leave completed false. Any
			// other exception, such as an I/O failure or a malformed URI, is logged by the last
			// catch.
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : Exception=="
					+ e.toString());
			completed = false;
		} finally {
			// Runs on every exit; the handler is still null when the method leaves before it is
			// created.
			if (handler != null)
				handler.unregister();
		}
		Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : downloadStatus== "
				+ completed);

		return completed;
	}
	
	/**
	 * Uses the same transfer and ten-percent progress steps as downloadEncrypted, but writes the
	 * bytes unchanged and uses the context field.
	 */
	public boolean downloadUnencrypted() {
		boolean completed = false;

		Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : starts target_dir "+targetDir);
		final int divider = 10;
		long last_per = 0;
		InputStream inputStream = null;
		ConnectivityDownloadHandler handler = null;

			try {
				File fileDir = FileCache.getOrCreateDir(context, targetDir);
				
				if (fileDir == null) {
					return false;
				}

				String destinationFilePath = fileDir.toString() + "/" + fileName;
				URI pdfUrl = new URI(sourceUrl);
				handler = new ConnectivityDownloadHandler(this, context);
				HttpResponse response = ApiClient.request(pdfUrl);
				long fileSize = response.getEntity().getContentLength();
				inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));

				// Written straight to the final name, without the temporary file that
				// downloadToCacheDir uses.
				OutputStream outputStream = new FileOutputStream(destinationFilePath);
				int c;
				byte[] buffer = new byte[1024];
				long downloaded = 0;

				while ((c = inputStream.read(buffer)) != -1) {
					downloaded = downloaded + c;
					// progress kept in steps of ten percent
					long percentage = 100L * downloaded / fileSize;
					if (percentage % divider != 0 || last_per == percentage) {
						percentage = last_per;
					}
					outputStream.write(buffer, 0, c);
					last_per = percentage;
				}

				inputStream.close();
				outputStream.close();
				completed = true;

		} catch (Exception e) {
			Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : Exception=="+e.toString());
			completed = false;
		} finally {
			if (handler != null)
				handler.unregister();
		}
		Logger.info("com.ralvotor.whietlabel.viewer.Downloader downloadFile : downloadStatus== "+completed);
		return completed;
	}
}
