/*
 * Forwards every pause and resume to ActionLogImp after the framework's own callback, so
 * subclasses get this tracking without extra code.
 */
package com.fenterex.lib.views.activitys;

import android.app.Activity;

import com.fenterex.lib.ad.tracking.ActionLogImp;

public class BaseActivity extends Activity {

    @Override
    protected void onPause() {
        super.onPause();
        ActionLogImp.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionLogImp.onResume(this);
    }
}
