/*
 * Hosts the settings screens as fragments: it opens on the activation screen, and each
 * options-menu item swaps a new fragment into the activity's content area in place of whatever was
 * shown.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velvatra.rodali.R;

/**
 * The settings app: opens on the activation screen, and the options menu reaches the others.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, such as a rotation, the fragment manager restores the previous screen
        // itself; showing the activation screen again would replace it.
        if (savedInstanceState == null) {
            show(new KeyboardActivationFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_activate) {
            show(new KeyboardActivationFragment());
        } else if (id == R.id.menu_theme) {
            show(new ThemeSettingsFragment());
        } else if (id == R.id.menu_words) {
            show(new WordListFragment());
        } else if (id == R.id.menu_help) {
            // The help screen learns which page to show from the "file_name" argument, which has
            // to be set before the fragment is shown.
            Bundle args = new Bundle();
            args.putString("file_name", "help.html");
            Fragment help = new WebPageFragment();
            help.setArguments(args);
            show(help);
        } else if (id == R.id.menu_about) {
            show(new AboutAppFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Replacing rather than adding removes the screen already in the content area, so screens
     * never stack there.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }
}
