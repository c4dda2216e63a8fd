// Stand-in for AndroidX's FragmentActivity (served only as an AAR): the platform Activity does its work.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
