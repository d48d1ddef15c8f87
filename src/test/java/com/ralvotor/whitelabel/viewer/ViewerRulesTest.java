package com.ralvotor.whitelabel.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.catalog.LoadException;
import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pagesRunFromOneToThePageCount() throws Exception {
		VolumeState.startVolume("5101");
		VolumeState.setPageCount(6);
		assertFalse(BestFitQueue.enqueue(context, 7));
		assertThrows(LoadException.class, () -> VolumeState.addPage(7, ""));
		VolumeState.addPage(6, "secret");
		assertEquals("secret", VolumeState.getPage(6).getPassword());
		assertThrows(LoadException.class, () -> VolumeState.getPage(5));
	}

	@Test
	public void eachVolumeKeepsItsFilesInItsOwnFolderOfTheCache() {
		assertNull(FileCache.getExistingCacheFile(context, FileCache.portraitPath("5101")));
		assertEquals(FileCache.getOrCreateDir(context, FileCache.portraitPath("5101")),
				FileCache.getExistingCacheFile(context, FileCache.portraitPath("5101")));
	}

	@Test
	public void renderedPagesAreStoredEncryptedAndCountOnlyInBothOrientations() throws Exception {
		VolumeState.startVolume("5101");
		Bitmap portrait = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		assertTrue(EncryptedBitmaps.savePortraitImage(context, portrait, 2));
		assertFalse(EncryptedBitmaps.isImageCached(context, 2));
		assertTrue(EncryptedBitmaps.saveLandscapeImage(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 2));
		assertTrue(EncryptedBitmaps.isImageCached(context, 2));

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		portrait.compress(Bitmap.CompressFormat.JPEG, 90, plain);
		byte[] stored = Files.readAllBytes(new File(FileCache.getCacheDirPath(context) + FileCache.portraitPath("5101", 2)).toPath());
		assertFalse(Arrays.equals(plain.toByteArray(), stored));
		assertEquals(30, EncryptedBitmaps.getImage(context, 2).getWidth());
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(40, EncryptedBitmaps.getImage(context, 2).getWidth());
		assertNull(EncryptedBitmaps.getImage(context, 3));
	}

	@Test
	@Config(qualifiers = "w480dp-h600dp")
	public void aTallPageIsRenderedToTheScreenHeight() throws Exception {
		VolumeState.startVolume("5103");
		VolumeState.setPageCount(1);
		VolumeState.addPage(1, "");
		File pdf = new File(FileCache.getOrCreateDir(context, "5103"), FileCache.pageFileName("5103", 1));
		Files.write(pdf.toPath(), "%PDF-1.4 /MediaBox [0 0 600 800]".getBytes());
		new BestFitGenerator(context).doInBackground(new ArrayList<>(Arrays.asList(1)));
		Bitmap page = EncryptedBitmaps.getImage(context, 1);
		assertEquals(450, page.getWidth());
		assertEquals(600, page.getHeight());
	}

	@Test
	public void aFailedSharpTileIsTriedAgainLaterWithoutHoldingTheScreen() throws Exception {
		VolumeState.startVolume("5502");
		HqPageRenderer.destroyCore();
		BasePageView page = new BasePageView(context, null, 1, new Point(100, 100));
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(page);
		assertTrue(AppRunner.settle(() -> page.getWidth() == 100));
		page.requestPatch();
		assertTrue(AppRunner.settle(() -> page.retryCount == 1));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, page.retryCount);
		AppRunner.wait(200);
		assertTrue(AppRunner.settle(() -> page.retryCount == 2));
	}

	@Test
	public void downloadsKeepTheBytesTheServerSent() throws Exception {
		AppRunner.store();
		String url = AppConfig.webBaseUrl + "/read/pagemeta/coverimage/5101";
		byte[] image;
		try (InputStream in = new URL(url).openStream()) {
			image = in.readAllBytes();
		}
		File dir = FileCache.getOrCreateDir(context, "5101");
		assertTrue(new Downloader(context, url, "5101", "plain").downloadUnencrypted());
		assertArrayEquals(image, Files.readAllBytes(new File(dir, "plain").toPath()));
		assertTrue(new Downloader(context, url, "5101", "sealed").downloadEncrypted(context));
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, Helper.getSecretKey(context));
		assertArrayEquals(image, cipher.doFinal(Files.readAllBytes(new File(dir, "sealed").toPath())));
	}

	@Test
	public void thePageListIsReadFromItsEncryptedCopyUpToTheFirstMissingPage() throws Exception {
		VolumeState.startVolume("5102");
		new ContentDownloader(context);
		// An earlier download of the list; nothing answers at the list's address now.
		String list = "{\"1\":{\"url\":\"http://127.0.0.1:1/1.pdf\",\"key\":\"\"},\"2\":{\"url\":\"http://127.0.0.1:1/2.pdf\",\"key\":\"k\"},"
				+ "\"4\":{\"url\":\"http://127.0.0.1:1/4.pdf\",\"key\":\"\"}}";
		File stored = new File(FileCache.getOrCreateDir(context, "5102"), "5102.list");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, Helper.getSecretKey(context));
		try (OutputStream out = new CipherOutputStream(new FileOutputStream(stored), cipher)) {
			out.write(list.getBytes());
		}
		assertEquals(list + "\n", Helper.readCipherData(context, stored));
		assertEquals("", Helper.readCipherData(context, new File(stored.getParent(), "none")));

		PdfListRequest request = new PdfListRequest(context);
		request.setUrl("http://127.0.0.1:1/list");
		request.setPath("5102");
		request.setSuffix(".list");
		request.doInBackground();
		ContentDownloader.cancelDownloads();
		assertEquals(2, VolumeState.getPageCount());

		// With no copy either, the viewer is told that the network failed.
		stored.delete();
		request.doInBackground();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(intent ->
				intent.getAction().equals(ViewerEvents.pdfDownloadedErrorScript) && !intent.hasExtra("pagenum")
						&& "network".equals(intent.getStringExtra("ERROR_TYPE"))));
	}
}
