/*
 * Static configuration that picks one brand out of four and builds all service URLs from it.
 * selectedIndex selects a column across the parallel arrays, the current* fields copy that column,
 * and the URL fields join the base URLs with those values. Everything is computed once during
 * class initialization in declaration order. The arrays and base URLs must therefore stay declared
 * above the fields that read them.
 */
package com.ralvotor.whitelabel.config;

public class AppConfig {

	/**
	 * Must be 0 to 3 to match the four entries of every per-brand array; it is read only while the
	 * class initializes, so changing it later leaves the current* fields and URLs as they were.
	 */
	public static int selectedIndex = 3; // array index

	/**
	 * The system property store.port (e.g. -Dstore.port=18765) points the three base URLs at the
	 * store stand-in on 127.0.0.1; without it the addresses below are used.
	 */
	static String storePort = System.getProperty("store.port");
	public static String apiBaseUrl = storePort == null ? "https://api.magstore.example/" : "http://127.0.0.1:" + storePort + "/";
	public static String webBaseUrl = storePort == null ? "https://www.magstore.example" : "http://127.0.0.1:" + storePort;
	public static String siteUrl = storePort == null ? "http://www.magstore.example" : webBaseUrl;

	static String[] displayNames = new String[] { "Sample Comics","Sample Lifestyle","Sample Law Review","Sample Exam Digest"};
	static String[] displayNamesCopy = new String[] { "Sample Comics","Sample Lifestyle","Sample Law Review","Sample Exam Digest" };
	static String[] slugs = new String[] { "campfire", "suburb","witness","pratiyogitadarpan"};
	static String[] appIds = new String[] { "2321", "6780","7691","1797"};
	static String[] analyticsIds = new String[] { "ANALYTICS_ID_1","ANALYTICS_ID_2","ANALYTICS_ID_3","ANALYTICS_ID_4"};
	static String[] clientKeys = new String[] { "CLIENT_KEY_1", "CLIENT_KEY_2","CLIENT_KEY_3","CLIENT_KEY_4"};
	static String[] tagGroups = new String[] { "campfire", "","","pratiyogitadarpan"};
	static String[] tagTypeIds = new String[] { "", "4442","4650",""};
	static String[][] tagsByTitle = new String[][] { { "comic" },{ "magazine" },{ "magazine" },{ "magazine", "book" }};
	static String[][] subscriptionTypes = new String[][] { { "issues" }, { "issues", "subscriptions" },
			{ "issues", "subscriptions" },{ "issues", "subscriptions" } };
	static String[] types = new String[] { "comic", "magazine", "magazine","magazine" };
	static String[] pubGroups = new String[] { "", "","","pdgroup" };

	/**
	 * Each current* value copies entry selectedIndex of its array; at index 3 currentSlug is
	 * "pratiyogitadarpan" and currentId is "1797".
	 */
	public final static String currentName = displayNames[selectedIndex];
	public final static String currentDisplayName = displayNamesCopy[selectedIndex];
	public final static String currentSlug = slugs[selectedIndex];
	public static String currentId = appIds[selectedIndex];
	public static String currentAnalyticsId = analyticsIds[selectedIndex];
	public final static String wlParam = "wl=" + clientKeys[selectedIndex];
	public final static String currentTagType = tagGroups[selectedIndex];
	public final static String currentTitleId = tagTypeIds[selectedIndex];
	public final static String[] currentTags = tagsByTitle[selectedIndex];
	public final static String[] currentSubscriptions = subscriptionTypes[selectedIndex];
	public final static String currentType = types[selectedIndex];
	public final static String currentPubGroup = pubGroups[selectedIndex];

	public final static String slugPath = "/" + currentSlug;
	public static String readUrl = siteUrl + "/read/";
	public final static String pdfApiUrl = webBaseUrl + "/read/pagesapi/pdfs/";
	public final static String thumbUrl = webBaseUrl + "/read/pagemeta/getthumb/";
	/**
	 * Built from the initial currentId and currentTagType, so reassigning currentId afterwards
	 * does not change this URL; at index 3 it ends
	 * "publisher_id/1797/tag_group/whitelabel/tag_type/pratiyogitadarpan".
	 */
	public static String tagsByPublisherUrl = apiBaseUrl
			+ "v1/tag/gettagsbypublisher/publisher_id/" + currentId + "/tag_group/" + "whitelabel" + "/tag_type/"
			+ currentTagType;
	public static String titlesByTagUrl 		= apiBaseUrl + "v1/tag/gettitlesbytag";
	/**
	 * Takes its id from tagTypeIds through currentTitleId; at index 1 it would end
	 * "title_id/4442".
	 */
	public static String titleDetailUrl = webBaseUrl+ "/tagapiv1/detail/titledetail/title_id/"+currentTitleId;
	/**
	 * Followed by a title id, and optionally "/page/{n}/record/20", it lists that title's previous
	 * issues.
	 */
	public static String previousIssuesBaseUrl = webBaseUrl+ "/tagapiv1/detail/previousissues/title_id/";
	public static String previousIssuesUrl = previousIssuesBaseUrl+currentTitleId;
	/**
	 * The ru parameter holds a second webBaseUrl address, so with store.port set both parts of the
	 * URL point at 127.0.0.1.
	 */
	public final static String loginUrl = webBaseUrl + "/user/login/mobile?ru=" + webBaseUrl
			+ "/user/postloginmobile";
	public final static String logoutUrl = webBaseUrl + "/user/logout?ru=" + webBaseUrl
			+ "/mobileapi/openidlogout.php";

	/**
	 * Relies on the trailing slash of apiBaseUrl; at index 3 it ends
	 * "v1/whitelabel/getmeta/pub_slug/pdgroup".
	 */
	public static String metaUrl = AppConfig.apiBaseUrl + "v1/whitelabel/getmeta/pub_slug/"+currentPubGroup;
	public final static String checkoutApiUrl = webBaseUrl + "/read/checkoutapi/";
	public final static String isInShelfUrl = webBaseUrl + "/read/shelfapi/isinshelf/";
	public final static String infoUrl = webBaseUrl + "/read/api/info/";
	public final static String checkoutUrl = webBaseUrl + "/m/checkout";
	public final static String coverImageUrl = webBaseUrl + "/read/pagemeta/coverimage/";
	public final static String checkSubscribeUrl = webBaseUrl + "/read/api/checksubscribe/";
	public final static String subscribeUrl = webBaseUrl + "/read/api/subscribe/";
	public final static String unsubscribeUrl = webBaseUrl + "/read/api/unsubscribe/";
	public final static String feedbackUrl = webBaseUrl + "/api/mobile/sendfeedback";

	public final static String NEWSPAPER_TYPE = "newspaper";
	public final static String notAvailableText = "Not Available";
	/**
	 * Request code of the previous issues screen; 1 and 2 are taken by login and reload.
	 */
	public final static int PREVIOUS_ISSUE_ACTIVITY_CODE = 3;
}
