/*
 * Stand-in for the Android support library's android.support.v4.app.Fragment. The support library
 * comes only as an AAR, which Maven puts on no class path; Glide 3.7.0 names this class in its
 * Glide.with(...) overloads, so javac needs it to pick with(Context). The SDK never passes one.
 */
package android.support.v4.app;

/**
 * Empty, unlike the support library's Fragment with its lifecycle callbacks.
 */
public class Fragment {
}
