// Stand-in for the Android support library.
package android.support.v4.app;

/**
 * Extends the framework DialogFragment, unlike the library's, which builds on its own Fragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}
