// Stand-in for the support library's ActionBarActivity, which no registry here serves:
// a plain platform Activity, whose theme gives the action bar.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support class, this offers no getSupportActionBar.
 */
public class ActionBarActivity extends Activity {
}
