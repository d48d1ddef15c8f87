package com.ralvotor.whitelabel;

import android.app.Activity;

/**
 * Common base of the home screens; they use only what Activity offers.
 */
public class BaseActivity extends Activity {
}
