// Stand-in: an empty copy of the old support library's FragmentActivity, which Glide 3 links against.
// The support library clashes with AndroidX's resources; the app reaches Glide through with(Context).
package android.support.v4.app;

/**
 * Has no getSupportFragmentManager, unlike the support library's FragmentActivity.
 */
public class FragmentActivity extends android.app.Activity {
}
