// Stand-in: an empty copy of the old support library's FragmentTransaction, which Glide 3 links against.
// The support library clashes with AndroidX's resources; the app reaches Glide through with(Context).
package android.support.v4.app;

/**
 * Concrete and empty; the support library's version is abstract, with commit.
 */
public class FragmentTransaction {
}
