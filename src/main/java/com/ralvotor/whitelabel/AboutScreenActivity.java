/*
 * Builds a settings screen that shows the signed-in email with a login or logout button, reports
 * the size of the app cache directory, lets the user clear it, and opens a feedback dialog.
 * onCreate wires the views through initViews and starts CacheSizeTask, which hides the content,
 * measures the cache off the main thread and then shows it with a KB or MB label. onStart hides
 * both account buttons and calls refreshLoginState, which reveals one of them depending on whether
 * UserDataLoader returns a session. onClick dispatches by comparing the clicked view with the
 * button fields, so initViews must have assigned them first. SubmitFeedbackTask posts whatever
 * feedbackComment and feedbackEmail hold to the configured feedback URL.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.ApiClient;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;

import java.io.File;

/**
 * Shows the app settings and cache management screen with login/logout support.
 */

public class AboutScreenActivity extends Activity implements
        android.view.View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen; refreshLoginState reassigns it,
     * and null there is treated as "not logged in".
     */
    static UserDataLoader userSession;
    static int sessionFlag = 1;
    public TextView emailView;
    public TextView cacheMemoryView;
    public Button loginButton;
    public Button logoutButton;
    public Button feedbackButton;
    /**
     * Self reference used inside anonymous listeners and analytics calls; it is only set in
     * initViews, so code that reads it must run after that.
     */
    AboutScreenActivity activity;
    int pendingCount = 0;
    int retryCount = 0;
    protected String feedbackComment;
    protected String feedbackEmail;
    private Context context;
    private String packageName;
    private Toast toast;
    private Button clearCacheButton;
    private ProgressBar cacheProgressBar;
    /**
     * Written by CacheSizeTask.doInBackground and read back in onPostExecute.
     */
    private String cacheUsageText = "";
    /**
     * Filled from PackageInfo in onCreate; stays empty if that lookup throws.
     */
    private String appVersion = "";
    private String placeholderText = "";
    private LinearLayout contentLayout;
    private ProgressBar loadingProgressBar;
    /**
     * Cached by refreshLoginState and used later to prefill the feedback dialog's email field.
     */
    private String userEmail;

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. For directory a
     * holding file b, a/b is removed before a. It stops and returns false at the first child that
     * cannot be removed, leaving the remaining children in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {

                if (!deleteRecursive(new File(fileOrDirectory, child))) {

                    return false;
                }
            }
        }
        // For a plain file this is the only step; for a directory it succeeds only once all its
        // children are gone.
        return fileOrDirectory.delete();
    }

    /**
     * Must run after setContentView, since every lookup here searches the inflated about_screen
     * layout.
     */
    private void initViews() {
        activity = this;


        loginButton = (Button) findViewById(R.id.btn_login);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        loadingProgressBar = (ProgressBar) findViewById(R.id.progressBar);


        clearCacheButton = (Button) findViewById(R.id.btn_cache);
        cacheMemoryView = (TextView) findViewById(R.id.tv_cachememory);
        cacheProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Hidden until a cache clear starts; onClick shows it and clearCache hides it again.
        cacheProgressBar.setVisibility(View.GONE);

        emailView = (TextView) findViewById(R.id.tv_email_name);
        feedbackButton = (Button) findViewById(R.id.btn_feedback);

        context = this;

        packageName = getPackageName();

        // Shared header layout: the title is set to this screen and the logo is hidden.
        TextView title = (TextView) findViewById(R.id.tv_head);
        title.setText("Settings");
        ImageView view = (ImageView) findViewById(R.id.iv_logo);
        view.setVisibility(View.GONE);

    }

    /**
     * Chooses which account button to show. It only ever makes one button visible, so it relies on
     * onStart hiding both beforehand.
     */
    public void refreshLoginState() {

        userSession = UserDataLoader.getInstance(getApplicationContext());

        if (userSession != null) {
            Logger.info("com.ralvotor.app.AboutScreenActivity", "reLoad :: UserData : not null");
            userSession = UserDataLoader.getInstance(getApplicationContext());

            userEmail = userSession.getEmail();

            emailView.setText(userEmail);

            Logger.info("com.ralvotor.app.AboutScreenActivity", "reLoad : Email==" + userSession.getEmail());

            // Only the logout button is shown; the login button keeps the GONE state set in
            // onStart.
            logoutButton.setVisibility(View.VISIBLE);

        } else {
            Logger.info("com.ralvotor.app.AboutScreenActivity", "reLoad :: UserData : null");
            loginButton.setVisibility(View.VISIBLE);
            emailView.setText("You are not Logged in. Please Log in");

        }
    }

    /**
     * This method is used to display Alerts/Toasts
     */
    public void showToast(String message) {
        // One Toast is reused, so a new message replaces the text of the current one instead of
        // queuing another toast.
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setText(message);
        }
        // If the toast is already on screen, only its text changes and it is not shown again.
        if (!toast.getView().isShown()) {
            toast.show();
        }
    }

    /**
     * Sums file lengths in bytes, recursing into subdirectories, which add only their contents. A
     * 3000-byte file plus a subdirectory holding a 2000-byte file gives 5000.
     */
    public long getDirectorySize(File directory) {
        long size = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                size += file.length();
            else
                size += getDirectorySize(file);
        }
        return size;
    }

    /**
     * Empties the cache directory but keeps the directory itself. It then restores the button,
     * hides the progress bar and sets the button's enabled state from the size that remains.
     */
    public void clearCache() {
        File folder = getCacheDir();
        if (folder.exists()) {
            for (String child : folder.list()) {
                File childFile = new File(folder, child);

                deleteRecursive(childFile);
            }
        }
        showToast("Cache cleared.");
        clearCacheButton.setVisibility(View.VISIBLE);
        cacheProgressBar.setVisibility(View.GONE);

        // The size is in whole KB, so a leftover of under 1024 bytes counts as empty. For example,
        // 900 bytes gives 0, and the button is disabled and greyed.
        if (getCacheSizeKb() == 0) {
            clearCacheButton.setEnabled(false);

            clearCacheButton.setTextColor(getResources().getColor(R.color.Disabled));
        } else {
            clearCacheButton.setEnabled(true);
        }

    }

    /**
     * Integer division truncates. 5000 bytes gives 4 KB. Each call walks the whole directory tree
     * again.
     */
    public long getCacheSizeKb() {

        // The application context's cache directory is only logged; the measured size comes from
        // dirCache.
        File cacheDir = getApplicationContext().getCacheDir();
        File dirCache = getCacheDir();


        Logger.debug("AboutScreenActivityy", "getCacheMemorySize :: cacheDir==" + cacheDir);
        Logger.debug("AboutScreenActivityy", "getCacheMemorySize :: cacheDir==" + dirCache);
        Logger.debug("AboutScreenActivityy", "getCacheMemorySize :: cacheDir==" + getDirectorySize(dirCache));

        return getDirectorySize(dirCache) / 1024;

    }

    /**
     * Builds a title-less dialog from custom_dialog_for_feedback with a transparent window
     * background, so only the layout's own drawing shows.
     */
    public void showFeedbackDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_for_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        EditText etComment = (EditText) dialog.findViewById(R.id.et_comment);
        EditText etEmail = (EditText) dialog.findViewById(R.id.et_email);

        //to check if user is logged in
        SharedPreferences prefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        // "not found" is the default used when no stored login record exists under prefsUserdata.
        String userData = prefs.getString("prefsUserdata", "not found");

        // When a login record exists, the email field gets userEmail from refreshLoginState and is
        // made non-focusable so the user cannot edit it.
        if (!userData.equalsIgnoreCase("not found")) {
            //User is logged in, prefill the email and lock it
            etEmail.setText(userEmail);
            etEmail.setFocusable(false);
            etEmail.setTextColor(Color.GRAY);

        }
        Button cancelButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        Button submitButton = (Button) dialog.findViewById(R.id.dialogButtonSend);

        // if button is clicked, close the custom dialog
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showToast("Feedback Cancelled");
                dialog.dismiss();
            }
        });

        // Sending is delegated to FeedbackSendListener, which receives this activity, both input
        // fields and the dialog.
        submitButton.setOnClickListener(new FeedbackSendListener(this, etComment, etEmail, dialog));

        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // Cancels any visible toast so it does not stay over the screen the user returns to.
        if (toast != null)
            toast.cancel();
        super.onBackPressed();
    }

    /**
     * The checks are independent ifs on view identity; each button matches at most one branch.
     */
    @Override
    public void onClick(View v) {

        if (v == loginButton) {
            // Login needs connectivity. After LoginScreenActivity returns, onStart runs again and
            // refreshes the account state.
            if (Helper.isNetworkAvailable(this)) {
                Logger.info("Bookstall", "AboutScreenActivityy : onClick :: Logging in..");
                startActivity(new Intent(this, LoginScreenActivity.class));
            } else {
                showToast("Sorry, no internet connectivity.");
            }
        }


        if (v == logoutButton) {
            Logger.info("Bookstall", "AboutScreenActivityy : onClick :: Logging out..");
            // After logout the buttons are swapped directly, without asking UserDataLoader again.
            UserDataLoader.logout(activity);
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
            logoutButton.setVisibility(View.GONE);

            emailView.setText("You are not Logged in.Please Log in");

        }


        // Clearing runs on the main thread. Afterwards the label is always written in KB, unlike
        // CacheSizeTask, which switches to MB above 1024 KB.
        if (v == clearCacheButton) {
            clearCacheButton.setVisibility(View.GONE);
            cacheProgressBar.setVisibility(View.VISIBLE);
            clearCache();
            cacheMemoryView.setText("Usage: " + getCacheSizeKb() + " KB");


            // Analytics errors are caught so they cannot interrupt the clear that has already
            // happened.
            try {
                AnalyticsHelper.trackEvent("cache-clear", "cache-clear", "AboutScreenActivity", 0L, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == feedbackButton) {

            Logger.info("com.ralvotor.app.AboutScreenActivity", "clicked");
            // Connectivity is checked when the dialog opens, not when feedback is sent.
            if (Helper.isNetworkAvailable(activity)) {
                try {
                    AnalyticsHelper.trackEvent("feedback-dialog", "open", "AboutScreenActivity", 0L, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showFeedbackDialog();

            } else
                showToast("Sorry, no internet connectivity.");

        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log(" Bookstall : onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_screen);

        initViews();
        context = this;

        // The content layout stays hidden until this task has measured the cache.
        CacheSizeTask cacheTask = new CacheSizeTask();
        cacheTask.execute();

        if (!Helper.isNetworkAvailable(activity)) {
            showToast("Sorry, no internet connectivity.");
        }


        // Both account buttons start hidden; onStart decides which one to reveal.
        loginButton.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.GONE);
        logoutButton.setVisibility(View.INVISIBLE);
        logoutButton.setVisibility(View.GONE);

        // The version lookup and screen tracking share one try, so if getPackageInfo throws, the
        // screen is not tracked either.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            AnalyticsHelper.trackScreen("Settings", activity);

        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);

        // The header's back area closes this screen.
        llBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

    }

    /**
     * Runs each time the screen becomes visible, including on return from the login screen, so the
     * buttons are reset and the login state is reloaded every time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("com.ralvotor.app.AboutScreenActivity", "onStart :: User start ");

        loginButton.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.GONE);
        logoutButton.setVisibility(View.INVISIBLE);
        logoutButton.setVisibility(View.GONE);
        refreshLoginState();

    }


    /**
     * Cancels the reused toast so it does not outlive the screen.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (toast != null)
            toast.cancel();

    }


    /**
     * onPreExecute and onPostExecute run on the main thread and touch views; doInBackground only
     * measures and formats the size.
     */
    private class CacheSizeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contentLayout.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final Void... parameters) {
            // Above 1024 KB the size is shown in whole MB using integer division, so 2560 KB shows
            // "2 MB". Exactly 1024 KB still shows "1024 KB". Each getCacheSizeKb call rescans the
            // directory.
            if (getCacheSizeKb() > 1024) {
                cacheUsageText = "Usage: " + getCacheSizeKb() / 1024 + " MB";
            } else {
                cacheUsageText = "Usage: " + getCacheSizeKb() + " KB";
            }
            return cacheUsageText;
        }

        @Override
        protected void onPostExecute(final String cacheSizeText) {
            loadingProgressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Uses the cacheUsageText field, which holds the same string that was passed in as
            // cacheSizeText.
            cacheMemoryView.setText(cacheUsageText);
            // Measures the cache again on the main thread to decide whether the clear button is
            // enabled, using the same zero-KB rule as clearCache.
            if (getCacheSizeKb() == 0) {
                clearCacheButton.setEnabled(false);
                clearCacheButton.setTextColor(getResources().getColor(R.color.Disabled));
            } else {
                clearCacheButton.setEnabled(true);
            }
        }
    }

    /**
     * Reads the activity's feedbackComment and feedbackEmail fields when it runs, so they must be
     * set before execute. Nothing is done with the result afterwards.
     */
    class SubmitFeedbackTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... feedbackValues) {


            ApiClient.submitFeedback(AppConfig.feedbackUrl, feedbackComment,
                    feedbackEmail, getApplicationContext());
            return null;

        }

        @Override
        protected void onPostExecute(final Void output) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


}
