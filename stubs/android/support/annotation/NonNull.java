// Stand-in for the Android support library.
package android.support.annotation;

public @interface NonNull {
}
