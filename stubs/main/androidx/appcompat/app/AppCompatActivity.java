// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx is not served here): a plain
// Activity whose support action bar wraps the platform one.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
