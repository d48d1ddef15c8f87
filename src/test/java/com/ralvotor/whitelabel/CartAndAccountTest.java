/*
 * Drives the cart, checkout, sign-in, settings, feedback, menu and MyTextView screens under
 * Robolectric against the local StoreServer, tapping views and dialog buttons as a user would and
 * checking toasts, started intents and what the server holds. Every test begins with a reset store
 * and no UserDataLoader instance, and the instance is cleared again afterwards, so the tests do
 * not depend on their order. Tests that need an account call AppRunner.logIn first. The helpers
 * addToCart and cart call the checkout API directly for the account in U, and issue reads titles
 * through TitleListLoader, so assertions can compare the screen with the server's own state.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvotor.storestub.StoreServer;
import com.ralvotor.whitelabel.cart.CartHandler;
import com.ralvotor.whitelabel.cart.CartItem;
import com.ralvotor.whitelabel.cart.CartLoader;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.catalog.TitleListLoader;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.views.MyTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Jobs 8 to 13 and 18 to 20: cart, checkout, log in and out, settings, feedback, menus, MyTextView. */
@RunWith(RobolectricTestRunner.class)
public class CartAndAccountTest {

	/**
	 * Account path segments for the checkout API. payOrNot posts the same three values as user_id,
	 * crypt and key, and the cart loader test swaps the last segment to get a refused cart.
	 */
	private static final String U = "3021/c5e8b3d6/k7d2f9a1";
	/**
	 * Kept so tests can switch paid checkout on and read the feedback the server received.
	 */
	private StoreServer store;
	private final Context context = AppRunner.context();

	/**
	 * Runs before every test: the reset empties carts, purchases and feedback left by earlier
	 * tests, and clearing UserDataLoader makes getInstance start with no user, so each test begins
	 * signed out.
	 */
	@Before
	public void freshStore() {
		store = AppRunner.store();
		store.reset();
		UserDataLoader.clearInstance();
	}

	/**
	 * Clears the user again so a sign-in made here does not reach the next test.
	 */
	@After
	public void forgetSession() {
		UserDataLoader.clearInstance();
	}

	/**
	 * Starts a screen from a plain explicit intent with no extras, set up fully through
	 * AppRunner.start.
	 */
	private Activity open(Class<? extends Activity> screen) {
		return AppRunner.start(new Intent(context, screen));
	}

	/**
	 * Calls the server's addtocart endpoint directly, bypassing the UI. The stream is opened only
	 * to send the request, and the answer is ignored. The tests show option 1 adds the single
	 * issue (5102 comes back at 60) and option 2 the 3 months subscription at 170.
	 */
	private static void addToCart(int volumeId, int option) throws Exception {
		new URL(AppConfig.checkoutApiUrl + "addtocart/" + volumeId + "/" + option + "/" + U + "?" + AppConfig.wlParam)
				.openStream().close();
	}

	/**
	 * Reads the server's cart for U. The tests show getSortedItems puts the newest item first, so
	 * get(0) is the item added last.
	 */
	private static ArrayList cart() {
		return new CartLoader(AppConfig.checkoutApiUrl + "getcartdetail/" + U + "?" + AppConfig.wlParam).getSortedItems();
	}

	/** An issue as the catalogue lists it. */
	private TitleInfo issue(String titleId, String volumeId) {
		// Searches the title detail list first and the previous issues list second, and returns
		// the first title whose volume id matches. Returns null when neither list has it.
		for (String list : new String[] { AppConfig.titleDetailUrl, AppConfig.previousIssuesUrl })
			for (Object title : new TitleListLoader(context, list + titleId).getTitles())
				if (((TitleInfo) title).getVolumeId().equals(volumeId))
					return (TitleInfo) title;
		return null;
	}

	/**
	 * Fixes category and language to Magazine and English, and passes the volume's own type.
	 */
	private Activity volumeDetails(TitleInfo volume) {
		return AppRunner.start(new Intent(context, VolumeDescriptionActivity.class).putExtra("productObj", volume)
				.putExtra("category", "Magazine").putExtra("language", "English").putExtra("type", volume.getType()));
	}

	/** The purchase options dialog, once the in-cart check and the price info have come. */
	private static AlertDialog options() {
		// ProgressDialog is a subclass of AlertDialog, so it is ruled out explicitly. Without
		// that, the loading spinner shown during the in-cart check would be taken for the options
		// dialog. The isShowing check skips dialogs that were already closed.
		assertTrue(AppRunner.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Matches a whole line of AppRunner.screen, with its two-space indent and newline, so "INR 60"
	 * does not match "INR 600" or a longer text.
	 */
	private static boolean shows(Activity activity, String text) {
		return AppRunner.screen(activity).contains("  " + text + "\n");
	}

	/**
	 * Only VISIBLE counts. INVISIBLE and GONE both give false.
	 */
	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Taps checkout and follows to CheckOutActivity, whose WebView is the first child of its
	 * content root. Instead of running the page in the WebView, it posts the form itself and
	 * passes the page's getUserData argument to the bridge. Whether that reads as paid depends on
	 * store.setCheckoutPaid.
	 */
	private static CheckOutActivity payOrNot(CartActivity cart, String checkoutPage) throws Exception {
		cart.findViewById(R.id.btn_checkout).performClick();
		CheckOutActivity checkout = (CheckOutActivity) AppRunner.follow(cart);
		WebView web = (WebView) ((ViewGroup) checkout.findViewById(android.R.id.content)).getChildAt(0);
		String page = AppRunner.post(checkoutPage, "user_id=3021&crypt=c5e8b3d6&key=k7d2f9a1");
		((CheckOutActivity.CheckoutJsBridge) shadowOf(web).getJavascriptInterface("Android")).getUserData(AppRunner.handed(page));
		return checkout;
	}

	@Test
	public void issueDetailsAddASubscriptionToTheCartAndRefreshTheBadgeOnceOnly() throws Exception {
		AppRunner.logIn();
		Activity details = AppRunner.start(new Intent(context, ProductDescriptionActivity.class)
				.putExtra("titleObj", issue("101", "5102")).putExtra("position", 0));
		TextView badge = details.findViewById(R.id.tv_cartItemCount);
		// Waiting for both the badge and the preview button makes sure the cart count and the
		// issue details have loaded before any tap.
		assertTrue(AppRunner.settle(() -> "0".equals(badge.getText().toString()) && visible(details, R.id.btn_preview)));
		// The expand and collapse images swap places, so exactly one of them is visible at a time.
		details.findViewById(R.id.iv_fullissuedesc).performClick();
		assertTrue(visible(details, R.id.iv_hideissuedesc) && !visible(details, R.id.iv_fullissuedesc));
		details.findViewById(R.id.iv_hideissuedesc).performClick();
		assertTrue(visible(details, R.id.iv_fullissuedesc) && !visible(details, R.id.iv_hideissuedesc));
		details.findViewById(R.id.btn_buysubscribe).performClick();
		AlertDialog options = options();
		assertEquals("[single issue purchase @ INR 60, 3 months subscription @ INR 170, 6 months subscription @ INR 330, "
				+ "12 months subscription @ INR 600]", Arrays.toString(shadowOf(options).getItems()));
		// Item 1 is "3 months subscription @ INR 170", which the cart item below must match.
		shadowOf(options).clickOnItem(1);
		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.settle(() -> "1".equals(badge.getText().toString())));
		assertEquals("Successfully added in Cart.", ShadowToast.getTextOfLatestToast());
		CartItem item = (CartItem) cart().get(0);
		assertEquals("Exam Digest - 3 months subscription 170", item.getTitle() + " " + item.getAmount());

		// A second purchase tap on the same issue ends with "Already in cart", and the cart keeps
		// one item. This is the "once only" of the test name.
		details.findViewById(R.id.btn_buysubscribe).performClick();
		assertTrue(AppRunner.settle(() -> "Already in cart".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, cart().size());
	}

	@Test
	public void volumeDetailsAddTheSingleIssue() throws Exception {
		AppRunner.logIn();
		Activity details = volumeDetails(issue("101", "5103"));
		assertTrue(AppRunner.settle(() -> visible(details, R.id.btn_buysubscribe)));
		details.findViewById(R.id.btn_buysubscribe).performClick();
		AlertDialog options = options();
		// Item 0 is the single issue. For 5103 the cart item carries the issue's month, March
		// 2024, at 65 rather than a subscription name.
		shadowOf(options).clickOnItem(0);
		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.settle(() -> "Successfully added in Cart.".equals(ShadowToast.getTextOfLatestToast())));
		CartItem item = (CartItem) cart().get(0);
		assertEquals("Exam Digest - March 2024 65", item.getTitle() + " " + item.getAmount());
	}

	@Test
	public void cartListsNewestFirstWithTotalAndATapRemovesTheItemAfterConfirming() throws Exception {
		AppRunner.logIn();
		addToCart(5102, 1);
		addToCart(5103, 1);
		CartActivity cart = (CartActivity) open(CartActivity.class);
		ListView list = cart.findViewById(R.id.lv_productcontentList);
		// The list becomes visible once the cart has loaded, so this wait stands for the load
		// finishing.
		assertTrue(AppRunner.settle(() -> list.getVisibility() == View.VISIBLE));
		// Makes the ListView create its rows so that screen() can read their texts.
		shadowOf(list).populateItems();
		String screen = AppRunner.screen(cart);
		// The total 125 is 65 + 60. March 2024 (5103, added second) is listed above February 2024.
		assertTrue(screen, screen.contains("  INR 125\n") && screen.contains("Exam Digest - March 2024\n  magazine\n  Rs. 65\n"
				+ "  Exam Digest - February 2024\n  magazine\n  Rs. 60\n"));

		CartItem newest = (CartItem) cart().get(0);
		// The removal url is built when the row is tapped, before the user confirms. It uses the
		// newest item's cart key and key.
		shadowOf(list).performItemClick(0);
		assertEquals(AppConfig.checkoutApiUrl + "removefromcart/" + newest.getCartKey() + "/" + newest.getKey() + "/" + U
				+ "?wl=CLIENT_KEY_4", cart.removeUrl);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exam Digest - March 2024 / This item will be removed.", shadowOf(confirm).getTitle() + " / "
				+ shadowOf(confirm).getMessage());
		// The negative button only closes the dialog, so the server still holds both items.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRunner.settle(() -> !confirm.isShowing()));
		assertEquals(2, cart().size());

		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After removal the list drops to one row and the total to INR 60 (125 − 65).
		assertTrue(AppRunner.settle(() -> list.getAdapter().getCount() == 1 && shows(cart, "INR 60")));
		assertEquals("Exam Digest - February 2024", ((CartItem) cart().get(0)).getTitle());
	}

	@Test
	public void checkoutIsUnpaidUnlessTheTestPaysThenTheCartBecomesThePurchases() throws Exception {
		AppRunner.logIn();
		addToCart(5102, 1);
		CartActivity cart = (CartActivity) open(CartActivity.class);
		assertTrue(AppRunner.settle(() -> visible(cart, R.id.rl_bottom)));
		// Built the same way as the app's checkout address, with the package name as src plus the
		// wl param.
		String checkoutPage = AppConfig.checkoutUrl + "?src=" + context.getPackageName() + "&" + AppConfig.wlParam;

		// By default the store answers unpaid. Checkout then finishes at once with "Unable to
		// Purchase.", leaves the cart unchanged, and the issue stays buyable with no pdf button.
		assertTrue(payOrNot(cart, checkoutPage).isFinishing());
		assertEquals("Unable to Purchase.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cart().size());
		Activity unowned = volumeDetails(issue("101", "5102"));
		assertTrue(AppRunner.settle(() -> visible(unowned, R.id.btn_buysubscribe)));
		assertFalse(visible(unowned, R.id.btn_pdf));

		store.setCheckoutPaid(true);
		CheckOutActivity paid = payOrNot(cart, checkoutPage);
		assertEquals("Purchased successfully. Item added to your shelf.", ShadowToast.getTextOfLatestToast());
		assertFalse(paid.isFinishing());
		// After a paid checkout the activity is still open. It finishes only once the main
		// looper's clock has moved 1000 ms on.
		AppRunner.wait(1000);
		assertTrue(paid.isFinishing());
		Activity owned = volumeDetails(issue("101", "5102"));
		assertTrue(AppRunner.settle(() -> visible(owned, R.id.btn_pdf)));
		assertFalse(visible(owned, R.id.btn_buysubscribe));
	}

	@Test
	public void settingsLogInThroughTheSignInPageThenLogOut() throws Exception {
		// Kept as a controller so the screen can later be driven through pause and resume, as it
		// would be when coming back from the login screen.
		ActivityController<AboutScreenActivity> screen = Robolectric.buildActivity(AboutScreenActivity.class).setup();
		AboutScreenActivity settings = screen.get();
		assertTrue(AppRunner.settle(() -> shows(settings, "You are not Logged in. Please Log in")));
		assertTrue(visible(settings, R.id.btn_login));
		settings.findViewById(R.id.btn_login).performClick();
		LoginScreenActivity login = (LoginScreenActivity) AppRunner.follow(settings);
		assertEquals(AppConfig.loginUrl, shadowOf((WebView) login.findViewById(R.id.wv_login)).getLastLoadedUrl());

		// A wrong password leaves the login screen open and no user set.
		AppRunner.signIn(login, "wrong");
		assertFalse(login.isFinishing());
		assertNull(UserDataLoader.getInstance(context));
		AppRunner.signIn(login, "digest2024");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(" Login Succesful", ShadowToast.getTextOfLatestToast());

		// Runs settings back through its lifecycle so it shows the new session.
		screen.pause().stop().restart().start().resume();
		assertTrue(shows(settings, "reader@example.com") && visible(settings, R.id.btn_logout));
		assertFalse(visible(settings, R.id.btn_login));
		UserDataLoader user = UserDataLoader.getInstance(context);
		// Overwriting the saved user with an empty object still returns the same instance. So
		// getInstance keeps the user it already holds rather than rereading preferences.
		context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("prefsUserdata", "{}").commit();
		assertTrue(user == UserDataLoader.getInstance(context));
		settings.findViewById(R.id.btn_logout).performClick();
		assertTrue(shows(settings, "You are not Logged in.Please Log in") && visible(settings, R.id.btn_login));
		assertNull(UserDataLoader.getInstance(context));
	}

	@Test
	public void settingsShowTheCacheUsageAndClearTheCache() throws Exception {
		// Writes a 3000-byte file under the cache directory so settings has some usage to show.
		File pages = new File(context.getCacheDir(), "pratiyogitadarpan/5101");
		pages.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pages, "1.pdf"))) {
			out.write(new byte[3000]);
		}
		Activity settings = open(AboutScreenActivity.class);
		// 3000 bytes show as 2 KB: 3000 / 1024 is about 2.93, and the shown figure is rounded
		// down.
		assertTrue(AppRunner.settle(() -> shows(settings, "Usage: 2 KB")));
		assertTrue(settings.findViewById(R.id.btn_cache).isEnabled());
		settings.findViewById(R.id.btn_cache).performClick();
		assertTrue(shows(settings, "Usage: 0 KB"));
		assertFalse(settings.findViewById(R.id.btn_cache).isEnabled());
		assertEquals("Cache cleared.", ShadowToast.getTextOfLatestToast());
		// The cache directory ends up with no entries at all, so the pratiyogitadarpan folder goes
		// too, not only the file.
		assertEquals(0, context.getCacheDir().list().length);
	}

	@Test
	public void feedbackSendsCommentAndEmailWithTheDeviceAndCancelSendsNothing() throws Exception {
		AppRunner.logIn();
		Activity settings = open(AboutScreenActivity.class);
		settings.findViewById(R.id.btn_feedback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogButtonCancel).performClick();
		assertEquals("Feedback Cancelled", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		settings.findViewById(R.id.btn_feedback).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		EditText email = second.findViewById(R.id.et_email);
		// The email field is filled from the signed-in user and cannot take focus, so it cannot be
		// edited.
		assertEquals("reader@example.com", email.getText().toString());
		assertFalse(email.isFocusable());
		((EditText) second.findViewById(R.id.et_comment)).setText("Please add the April issue. धन्यवाद");
		second.findViewById(R.id.dialogButtonSend).performClick();
		assertFalse(second.isShowing());
		assertTrue(AppRunner.settle(() -> store.feedback().size() == 1));
		Map<String, String> sent = store.feedback().get(0);
		assertEquals("Please add the April issue. धन्यवाद / reader@example.com", sent.get("feedback_msg") + " / " + sent.get("user_email"));
		// The detail line carries device, Android version and app version 1.0. The regex checks
		// its shape without fixing the device values.
		assertTrue(sent.get("detail"), sent.get("detail").matches("Device: .+, Android: .+, App version: 1.0"));
	}

	@Test
	public void customMenuOpensTheSiteAndTheStorePage() {
		Activity menu = open(CustomMenuActivity.class);
		// The app name is shown with the version joined by a hyphen.
		assertTrue(shows(menu, context.getString(R.string.app_name) + "-1.0"));
		menu.findViewById(R.id.btn_browser).performClick();
		Intent site = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + AppConfig.webBaseUrl, site.getAction() + " " + site.getDataString());
		menu.findViewById(R.id.btn_app).performClick();
		assertEquals("market://details?id=com.ralvotor.app", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuScreenOpensCartShelfAndSettingsAndItsButtonTheSplash() throws Exception {
		Activity menu = open(TestActivity.class);
		String started = "";
		// Signed out, the shelf item shows a toast and starts the login screen instead.
		// getNextStartedActivity takes each started intent off the queue, so the string records
		// the starts in order.
		shadowOf(menu).clickMenuItem(R.id.item_shelf);
		started += shadowOf(menu).getNextStartedActivity().getComponent().getShortClassName() + " ";
		assertEquals("Please Login to continue.", ShadowToast.getTextOfLatestToast());
		AppRunner.logIn();
		for (int item : new int[] { R.id.item_cart, R.id.item_shelf, R.id.item_setting }) {
			shadowOf(menu).clickMenuItem(item);
			started += shadowOf(menu).getNextStartedActivity().getComponent().getShortClassName() + " ";
		}
		menu.findViewById(R.id.btn_splash).performClick();
		started += shadowOf(menu).getNextStartedActivity().getComponent().getShortClassName();
		assertEquals("com.ralvotor.whitelabel.LoginScreenActivity "
				+ "com.ralvotor.whitelabel.CartActivity com.ralvotor.whitelabel.MyShelfActivity "
				+ "com.ralvotor.whitelabel.AboutScreenActivity com.ralvotor.whitelabel.SplashActivity", started);
	}

	@Test
	public void myTextViewTakesTheFontAndSizeOfEachStyle() {
		// Each style ends with its size in sp. The expected pixel size is that number times
		// scaledDensity, for example light_12 gives 12 × scaledDensity, and the check allows a
		// 0.01 tolerance.
		String[] styles = { "regular_26", "regular_22", "condensed_bold_22", "regular_18", "light_16", "light_14", "light_12" };
		String[] fonts = { "Roboto-Regular", "Roboto-Regular", "RobotoCondensed-Bold", "Roboto-Regular", "Roboto-Light",
				"Roboto-Light", "Roboto-Light" };
		float[] sizes = { 26, 22, 22, 18, 16, 14, 12 };
		Activity screen = Robolectric.setupActivity(Activity.class);
		for (int i = 0; i < styles.length; i++) {
			AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontStyle, styles[i]).build();
			MyTextView text = new MyTextView(screen, attrs);
			assertEquals(styles[i], sizes[i] * screen.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
			assertEquals(styles[i], "fonts/" + fonts[i] + ".ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
		}
	}

	@Test
	public void cartLoaderListsNewestFirstAndAnEmptyOrRefusedCartAsNoItems() throws Exception {
		AppRunner.logIn();
		// A fresh cart loads as an empty list.
		assertEquals(0, cart().size());
		addToCart(5103, 1);
		addToCart(5102, 2);
		ArrayList items = cart();
		// Newest first: the subscription (5102, option 2) at 170, then March 2024 at 65. Every
		// item carries the cart total, 235 = 170 + 65.
		assertEquals("Exam Digest - 3 months subscription 170 235 / Exam Digest - March 2024 65 235",
				line((CartItem) items.get(0)) + " / " + line((CartItem) items.get(1)));
		assertEquals(2, new CartLoader(context, AppConfig.checkoutApiUrl + "cartitemcount/" + U + "?" + AppConfig.wlParam).cartCount);
		String stranger = "3021/c5e8b3d6/wrong?" + AppConfig.wlParam;
		// With a wrong last segment, the cart loads as no items and the count as 0.
		assertEquals(0, new CartLoader(AppConfig.checkoutApiUrl + "getcartdetail/" + stranger).getSortedItems().size());
		assertEquals(0, new CartLoader(context, AppConfig.checkoutApiUrl + "cartitemcount/" + stranger).cartCount);
	}

	private static String line(CartItem item) {
		return item.getTitle() + " " + item.getAmount() + " " + item.getTotalAmount();
	}

	@Test
	public void purchaseOptionsFollowThePriceInfo() throws Exception {
		AppRunner.logIn();
		Activity screen = Robolectric.setupActivity(Activity.class);
		// Each row is title id, volume id and the expected options. Title 102 has no 6 months
		// option, title 104 has one option at INR 0, and title 103 has one at INR 250.
		String[][] cases = {
				{ "102", "5202", "[single issue purchase @ INR 45, 3 months subscription @ INR 120, 12 months subscription @ INR 420]" },
				{ "104", "5401", "[single issue purchase @ INR 0]" },
				{ "103", "5301", "[single issue purchase @ INR 250]" } };
		for (String[] c : cases) {
			new CartHandler(screen, issue(c[0], c[1])).beginPurchase();
			AlertDialog options = options();
			assertEquals(c[1], c[2], Arrays.toString(shadowOf(options).getItems()));
			options.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Waits for the closed dialog so that the next options() call cannot pick up this one
			// while it is still showing.
			assertTrue(AppRunner.settle(() -> !options.isShowing()));
		}
		new CartHandler(screen, issue("101", "5103")).beginPurchase();
		// Confirming without picking an item adds nothing and shows "No option Selected.".
		options().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.settle(() -> "No option Selected.".equals(ShadowToast.getTextOfLatestToast())));

		CartHandler single = new CartHandler(screen, issue("101", "5103"));
		// With singleIssueOnly set, no options dialog is awaited: the single issue goes straight
		// into the cart.
		single.singleIssueOnly = true;
		single.beginPurchase();
		assertTrue(AppRunner.settle(() -> "Successfully added in Cart.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Exam Digest - March 2024", ((CartItem) cart().get(0)).getTitle());
	}
}
