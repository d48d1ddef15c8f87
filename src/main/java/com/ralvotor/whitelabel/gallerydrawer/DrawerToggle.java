package com.ralvotor.whitelabel.gallerydrawer;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle bound to HomeGalleryDrawer whose two overrides add nothing of their own. The
 * drawer field is stored but never read here.
 */
class DrawerToggle extends ActionBarDrawerToggle {

    final HomeGalleryDrawer drawer;

    DrawerToggle(HomeGalleryDrawer drawer, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.drawer = drawer;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Intentionally does nothing.
    }

    @Override
    public void onDrawerClosed(View view) {
        // Intentionally does nothing.
    }
}
