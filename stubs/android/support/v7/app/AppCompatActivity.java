/*
 * Stand-in for appcompat's AppCompatActivity (no registry here serves the support library): the
 * support toolbar becomes the framework action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * This stub gives the framework ActionBar, unlike appcompat, which gives its own support
     * ActionBar class.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }
}
