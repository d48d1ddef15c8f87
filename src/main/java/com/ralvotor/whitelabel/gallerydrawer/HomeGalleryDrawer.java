/*
 * Shows a scrolling list of catalog sections beside a side drawer that lists "Home" plus one row
 * per tag. onCreate inflates the layout, finds the views and starts two background loads at once,
 * so they may finish in either order. SectionsLoadTask fetches sections from AppConfig.metaUrl and
 * renders them on the UI thread through its progress callback. TagLoader reports back through
 * taskCompleted, which rebuilds the drawer from TagRepository.tags. Tapping any drawer row but the
 * first opens HomeActivity. The sections field is written on the background thread and read on the
 * UI thread only after publishProgress.
 */
package com.ralvotor.whitelabel.gallerydrawer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralvotor.whitelabel.BaseActivity;
import com.ralvotor.whitelabel.HomeActivity;
import com.ralvotor.whitelabel.drawer.DrawerListAdapter;
import com.ralvotor.whitelabel.catalog.Section;
import com.ralvotor.whitelabel.catalog.SectionsLoader;
import com.ralvotor.whitelabel.catalog.Tag;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.data.TagRepository;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;
import com.ralvotor.whitelabel.util.AnalyticsHelper;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.utility.LoadCallback;
import com.ralvotor.whitelabel.utility.TagLoader;
import com.ralvotor.whitelabel.views.SectionBuilder;

import java.util.ArrayList;

public class HomeGalleryDrawer extends BaseActivity implements LoadCallback {
    HomeGalleryDrawer self;
    ArrayList drawerItems = new ArrayList();
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private Context activityContext;
    private ArrayList tags;
    public ArrayList sections;
    private RelativeLayout drawerContainer;
    private ScrollView scrollFrame;

    /**
     * Row 0 is "Home" and only closes the drawer. Any other row starts HomeActivity with
     * "position" set one lower, matching the tag order setHomeDrawer used. For example, drawer row
     * 1 (the first tag) is sent as 0.
     */
    private void openItem(int position) {

        Logger.logTagged("com.ralvotor.whitelabel.MyActivity", "clicked on item at position>>>>" + position);
        switch (position) {
            case 0:
                break;
            default:
                Intent HomeActivityIntent = new Intent(self, HomeActivity.class);
                HomeActivityIntent.putExtra("position",position-1);
                startActivity(HomeActivityIntent);
        }
        drawerLayout.closeDrawers();
    }

    private void setHomeDrawer() {
        Logger.log("com.ralvotor.whitelabel.MyActivity : setHomeDrawer()");
        // Clearing the container and re-adding the list leaves the list as its only child, even
        // when this runs more than once.
        drawerContainer.removeAllViews();
        drawerContainer.addView(drawerList);


        drawerList.setVisibility(View.VISIBLE);

         // Reads the repository's shared list, filled by TagLoader before taskCompleted runs;
         // null when the tags failed to load.
         tags = TagRepository.tags;

        Logger.log("com.ralvotor.whitelabel.MyActivity : setHomeDrawer() tagsList "+tags);
        // An empty list leaves "Home" as the only row.
        if (tags !=null){
            // Rows are "Home" followed by the tag names in repository order, so tags [A, B] give
            // ["Home", "A", "B"]. With null tags, drawerItems keeps its earlier contents, which
            // start as an empty list.
            drawerItems = new ArrayList<String>();
            drawerItems.add("Home");
            for(Tag tag: ( ArrayList< Tag>)tags )
            {
                drawerItems.add(tag.getName());

            }

        }

        // A new adapter is set on every call, so the drawer always reflects the latest list.
        DrawerListAdapter drawerAdapter = new DrawerListAdapter(self, drawerItems);
        this.drawerList.setAdapter(drawerAdapter);
    }

    /**
     * Unchecks the given row and closes the drawer panel. onCreate calls it with row 1.
     */
    private void resetDrawerSelection(int position) {
        this.drawerList.setItemChecked(position, false);
        this.drawerLayout.closeDrawer(this.drawerContainer);

    }

    /**
     * Must run after setContentView, because every lookup searches the inflated home layout. The
     * shadow applies to the start-edge drawer.
     */
    private void findViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        scrollFrame= (ScrollView) findViewById(R.id.scroll_frame);
        drawerContainer = (RelativeLayout) findViewById(R.id.drawer_linear);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }


    /**
     * The section load and the tag load run concurrently. Sections appear through
     * SectionsLoadTask's progress update, the drawer through taskCompleted.
     */
    private void loadContent() {
        Logger.log("com.ralvotor.whitelabel.MyActivity : load_content : starts ");

        new SectionsLoadTask().execute();
        TagLoader tagLoader = new TagLoader(activityContext,self);
        tagLoader.execute(new String[0]);
    }
    /**
     * Runs on the UI thread. It clears the scroll view first, since a ScrollView holds a single
     * direct child. It then adds one vertical layout holding a view per section, in list order.
     */
    public void displaySections() {
        scrollFrame.removeAllViews();
        LinearLayout layout = new LinearLayout(self);
        layout.setOrientation(LinearLayout.VERTICAL);
        for(int index=0;index<sections.size();index++)
        {
            SectionBuilder sectionBuilder = new SectionBuilder(self);
            View sectionView = sectionBuilder.createSectionView((Section) sections.get(index));
            layout.addView(sectionView);
        }
        scrollFrame.addView(layout);

    }

    /**
     * TagLoader calls this when it finishes. The drawer is rebuilt whatever the result flag is.
     */
    @Override
    public void taskCompleted(Boolean taskCompletionResult) {
        Logger.log("com.ralvotor.whitelabel.MyActivity : taskCompletionResult");
        setHomeDrawer();

    }

    /**
     * doInBackground loads off the UI thread. publishProgress then hands the "sections" key to
     * onProgressUpdate, which runs on the UI thread where views may be changed.
     */
    private class SectionsLoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String defaultUrl = AppConfig.metaUrl;
            Logger.log("com.ralvotor.whitelabel.MyActivity : doInBackground starts url " + defaultUrl);
            SectionsLoader sectionsLoader = new SectionsLoader(getApplicationContext(),
                    defaultUrl);
            // This assigns the activity field that displaySections later reads on the UI thread.
            sections = sectionsLoader.getSections();
            publishProgress("sections");
            Logger.log("com.ralvotor.whitelabel.MyActivity : doInBackground ends");
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            if (progress[0].equals("sections")) {
                // With no sections, nothing is drawn and only connectivity is queried; earlier
                // views stay as they were.
                if (sections.isEmpty()) {
                    Helper.isNetworkAvailable(self);

                } else {
                    displaySections();
                }

            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

    }

    /**
     * Forwarding the change keeps the toggle's drawer indicator in step with the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("com.ralvotor.whitelabel.MyActivity : onConfigurationChanged");
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here. self and activityContext are set before loadContent hands them to the
     * loaders, and findViews runs before anything touches the drawer views. The toggle is created
     * last and registered as the drawer listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        activityContext = this;
        self = this;
        Logger.log("com.ralvotor.whitelabel.MyActivity : onCreate");
        // Analytics errors are caught and printed so the screen still opens.
        try {
            AnalyticsHelper.trackScreen("/HomeGalleryDrawer", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActionBar().setDisplayShowHomeEnabled(false);
        findViews();


        loadContent();
        resetDrawerSelection(1);
        this.drawerList.setOnItemClickListener(new ItemClickListener());


        // onPostCreate, onOptionsItemSelected and onConfigurationChanged all dereference
        // drawerToggle, so it must be assigned here in onCreate.
        this.drawerToggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        this.drawerLayout.setDrawerListener(drawerToggle);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home item by opening or closing the drawer; any other item falls
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after state restore makes the indicator match whether the drawer is currently
        // open.
        this.drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        this.drawerLayout.isDrawerOpen(this.drawerContainer);




        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onResume() {
        Logger.log("com.ralvotor.whitelabel.MyActivity : onResume");

        super.onResume();
    }

    /**
     * Unchecks the tapped row and closes the drawer panel before openItem, which then closes all
     * drawers.
     */
    private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            drawerList.setItemChecked(position, false);
            drawerLayout.closeDrawer(drawerContainer);
            openItem(position);
        }
    }
}
