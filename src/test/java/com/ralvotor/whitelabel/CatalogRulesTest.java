/*
 * Tests the catalogue rules by writing feed JSON straight into the download cache, keyed by a URL
 * where nothing listens, so each loader reads only that cached copy. The tag, title and sections
 * loaders keep entries up to the first one missing a key and drop the rest, even valid ones after
 * it. A false status gives an empty list, and a feed never cached gives null. Further checks cover
 * the thirty-minute cache lifetime, the grid's column steps by screen width and the date format.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvotor.whitelabel.catalog.Section;
import com.ralvotor.whitelabel.catalog.SectionsLoader;
import com.ralvotor.whitelabel.catalog.Tag;
import com.ralvotor.whitelabel.catalog.TagListLoader;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.download.FileCache;
import com.ralvotor.whitelabel.download.JsonDataProvider;
import com.ralvotor.whitelabel.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The rules the catalogue screens rest on: the feeds' parsing, the cached download, grid and date. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {

	/** Nothing listens here, so only a cached copy of a feed answers. */
	private static final String OFFLINE = "http://127.0.0.1:1/feed/";

	/** Puts a feed's JSON where the download keeps it, as old as given. */
	private static String cached(String url, String json, int minutesOld) throws Exception {
		File file = FileCache.getFileFor(FileCache.getCacheDirectory(AppRunner.context()), url);
		// Fixtures are written with single quotes so they need no escaping in Java, and each
		// single quote becomes a double quote here, so fixture text cannot hold an apostrophe.
		Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		// Back-dates the file to set its age, for example 30 minutes is 1,800,000 ms; the long
		// literal keeps the product in long arithmetic.
		file.setLastModified(System.currentTimeMillis() - minutesOld * 60000L);
		return url;
	}

	private static String title(String name, boolean withPrice) {
		// The price key is added only when asked for, so title("B", false) is the entry with a
		// missing key that ends the read.
		return "{'title_id':'1','name':'" + name + "','description':'d','thumbpath':'t','pname':'p','volume_id':'9',"
				+ "'volume_name':'v','vol_description':'vd','language':'English','type':'magazine','category':'c',"
				+ "'published':'2024-01-05 10:00:00'" + (withPrice ? ",'price':'60'}" : "}");
	}

	@Test
	public void loadersKeepTheEntriesBeforeAMissingKeyNothingOnAFalseStatusAndTagsAndTitlesNullWithNoAnswer() throws Exception {
		Context context = AppRunner.context();
		// The second tag has no name, so only "gk" is kept, and "y" after it is dropped although
		// it is complete.
		ArrayList tags = new TagListLoader(context, cached(OFFLINE + "tags", "{'status':true,'data':["
				+ "{'key':'gk','name':'GK','tag_type':'pd'},{'key':'x','tag_type':'pd'},{'key':'y','name':'Y','tag_type':'pd'}]}", 0)).getTags();
		assertEquals(1, tags.size());
		assertEquals(AppConfig.titlesByTagUrl + "/tag_key/gk/tag_type/pd/publisher_id/1797", ((Tag) tags.get(0)).getTagUrl());
		// The status here is the string 'true' rather than a boolean, and the loader accepts it;
		// titles A and C both have prices, but B between them stops the read at A.
		ArrayList titles = new TitleListLoader(context, cached(OFFLINE + "titles", "{'status':'true','data':["
				+ title("A", true) + "," + title("B", false) + "," + title("C", true) + "]}", 0)).getTitles();
		assertEquals(1, titles.size());
		assertEquals("60", ((TitleInfo) titles.get(0)).getPrice());
		// S1 keeps A but not the priceless B; S2 has no titles key, so neither it nor the empty S3
		// after it is kept.
		ArrayList sections = new SectionsLoader(context, cached(OFFLINE + "meta", "{'status':true,'data':["
				+ "{'section':'S1','titles':[" + title("A", true) + "," + title("B", false) + "]},"
				+ "{'section':'S2'},{'section':'S3','titles':[]}]}", 0)).getSections();
		assertEquals(1, sections.size());
		assertEquals("S1", ((Section) sections.get(0)).getName());
		assertEquals(1, ((Section) sections.get(0)).getItems().size());

		// substring(1) drops the title's opening brace, so its fields join the section object; the
		// feed is well formed, yet its false status empties every list.
		String off = "{'status':false,'data':[{'section':'S','titles':[]," + title("A", true).substring(1) + "]}";
		assertTrue(new TagListLoader(context, cached(OFFLINE + "tags-off", off, 0)).getTags().isEmpty());
		assertTrue(new TitleListLoader(context, cached(OFFLINE + "titles-off", off, 0)).getTitles().isEmpty());
		assertTrue(new SectionsLoader(context, cached(OFFLINE + "meta-off", off, 0)).getSections().isEmpty());
		// Nothing was ever cached for this URL and no server answers it, so the loader returns
		// null rather than an empty list.
		assertNull(new TagListLoader(context, OFFLINE + "never-cached").getTags());
		assertNull(new TitleListLoader(context, OFFLINE + "never-cached").getTitles());
	}

	@Test
	public void aCachedFeedServesForThirtyMinutesThenIsDownloadedAgain() throws Exception {
		// Brings up the store server that answers the tags feed once the cached copy is too old.
		AppRunner.store();
		Context context = AppRunner.context();
		// At 29 minutes the copy is still fresh and is served as written, with a newline added at
		// the end.
		String url = cached(AppConfig.tagsByPublisherUrl, "{'status':true,'data':[]}", 29);
		assertEquals("{\"status\":true,\"data\":[]}\n", new JsonDataProvider(context, url).getDownloadedData());
		// At exactly 30 minutes the copy counts as stale, and the store's answer replaces it.
		cached(url, "{'status':true,'data':[]}", 30);
		assertTrue(new JsonDataProvider(context, url).getDownloadedData().contains("\"name\":\"Current Affairs\""));
		// The download rewrote the cache file, so its age starts again from zero.
		assertTrue(Helper.isFileFresh(FileCache.getCachedFile(context, url)));
		// a stale copy is not served when the download fails
		assertNull(new JsonDataProvider(context, cached(OFFLINE + "stale", "{}", 30)).getDownloadedData());
	}

	@Test
	public void gridColumnsFollowTheScreenWidthAndDatesReadAsMonthDayYear() {
		// Column steps: under 800 gives 2, 800 gives 3, 1280 gives 4, 1920 gives 5.
		assertEquals(2, Helper.getGridColumns(799));
		assertEquals(3, Helper.getGridColumns(800));
		assertEquals(4, Helper.getGridColumns(1280));
		assertEquals(5, Helper.getGridColumns(1920));
		// Only the "yyyy-MM-dd HH:mm:ss" form is read; a day-first slash date gives null.
		assertEquals("Mar 05, 2024", Helper.formatDate("2024-03-05 10:00:00"));
		assertNull(Helper.formatDate("05/03/2024"));
	}
}
