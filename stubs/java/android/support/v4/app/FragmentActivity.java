/*
 * Stand-in for the Android support library's android.support.v4.app.FragmentActivity (see
 * Fragment.java beside it): Glide 3.7.0 names it in Glide.with(...) and tests a context against it.
 * The SDK's activities are plain Activities, so Glide takes its android.app.Fragment path.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the support library's, which adds getSupportFragmentManager().
 */
public class FragmentActivity extends Activity {
}
