package com.mimeno.pay.plugin;

import android.app.Activity;

/**
 * Base of the SDK's own activities (DYPayActivity, DYControlMethodActivity). It adds nothing to
 * Activity.
 */
public class ApkResourceActivity extends Activity {

}
