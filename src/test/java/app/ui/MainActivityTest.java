/*
 * Robolectric tests that start MainActivity, open each screen through its options menu and check
 * what the screens show and store. A shadow of the input method manager counts requests for the
 * system picker. setDefaultAndEnabled sets the default input method and the enabled list before
 * each activity is started. Fragment changes and selections are processed later, so the tests idle
 * the main looper before looking at views or stored values.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvatra.rodali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder shadow is installed for every test in the class, so picker requests from any screen
 * are counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PickerRecorder.class)
public class MainActivityTest {

    /** Counts the system input-method pickers asked for (Robolectric's shadow ignores them). */
    @Implements(InputMethodManager.class)
    public static class PickerRecorder extends ShadowInputMethodManager {
        /**
         * Static so the tests can read it without the shadow instance; it is reset before each
         * test so counts start at 0.
         */
        static int pickers;

        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PickerRecorder.pickers = 0;
        // By default another app's input method is the default, and none of these keyboards is
        // enabled.
        setDefaultAndEnabled("com.other/.Ime");
    }

    /** The system's state: the default input method's id and the enabled services. */
    private void setDefaultAndEnabled(String defaultIme, String... enabledServices) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                defaultIme);
        List<InputMethodInfo> enabled = new ArrayList<>();
        for (String service : enabledServices) {
            // Each service string serves as both the class name and the label of an enabled input
            // method in this package.
            enabled.add(new InputMethodInfo("com.velvatra.rodali", service, service, null));
        }
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        ((ShadowInputMethodManager) shadowOf(imm)).setEnabledInputMethodInfoList(enabled);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment open(MainActivity activity, int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        // commit() only schedules the replacement; idling the looper runs it, so findFragmentById
        // returns the new screen.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void startsOnActivationAndReachesEachScreen() {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof KeyboardActivationFragment);
        assertTrue(open(activity, R.id.menu_theme) instanceof ThemeSettingsFragment);
        assertTrue(open(activity, R.id.menu_words) instanceof WordListFragment);
        assertTrue(open(activity, R.id.menu_help) instanceof WebPageFragment);
        assertTrue(open(activity, R.id.menu_about) instanceof AboutAppFragment);
        assertTrue(open(activity, R.id.menu_activate) instanceof KeyboardActivationFragment);
    }

    @Test
    public void activationButtonsFireSettingsAndPicker() {
        MainActivity activity = start();
        assertEquals(0, PickerRecorder.pickers);
        // Each enable button opens the system input method settings. getNextStartedActivity takes
        // that intent off the queue, so every iteration checks its own click.
        for (int id : new int[]{R.id.ena_simple_button, R.id.ena_phn_button, R.id.ena_old_button}) {
            activity.findViewById(id).performClick();
            assertEquals("android.settings.INPUT_METHOD_SETTINGS",
                    shadowOf(activity).getNextStartedActivity().getAction());
        }
        for (int id : new int[]{R.id.default_simple_button, R.id.default_phn_button, R.id.default_old_button}) {
            activity.findViewById(id).performClick();
        }
        // Each of the three default buttons asks for one picker, and none opened on start because
        // no keyboard here is enabled.
        assertEquals(3, PickerRecorder.pickers);
    }

    @Test
    public void buttonStatesFollowTheEnabledList() {
        setDefaultAndEnabled("com.other/.Ime", "com.velvatra.rodali.simple.SoftKeyboard",
                "com.velvatra.rodali.oldinscript.SoftKeyboard");
        MainActivity activity = start();
        // one of ours is enabled and none is the default: the picker opens by itself
        assertEquals(1, PickerRecorder.pickers);
        // Enabled keyboards get a status label, and the simple one also has its enable button
        // disabled. The phonetic keyboard, not enabled, keeps its enable button but has its
        // default button disabled.
        Button simple = activity.findViewById(R.id.ena_simple_button);
        Button phonetic = activity.findViewById(R.id.ena_phn_button);
        Button old = activity.findViewById(R.id.ena_old_button);
        assertEquals("Rodali Simple is Enabled", simple.getText().toString());
        assertFalse(simple.isEnabled());
        assertEquals("Enable Rodali Phonetic", phonetic.getText().toString());
        assertTrue(phonetic.isEnabled());
        assertEquals("Rodali Old is enabled", old.getText().toString());
        assertTrue(activity.findViewById(R.id.default_simple_button).isEnabled());
        assertFalse(activity.findViewById(R.id.default_phn_button).isEnabled());
        assertTrue(activity.findViewById(R.id.default_old_button).isEnabled());

        // already the default: no picker
        PickerRecorder.pickers = 0;
        // Default ids are component names, package then class, so this makes the simple keyboard
        // both the default and enabled.
        setDefaultAndEnabled("com.velvatra.rodali/.simple.SoftKeyboard",
                "com.velvatra.rodali.simple.SoftKeyboard");
        start();
        assertEquals(0, PickerRecorder.pickers);
    }

    @Test
    public void chosenThemeIsStoredAndShownAgain() {
        MainActivity activity = start();
        open(activity, R.id.menu_theme);
        Spinner spinner = activity.findViewById(R.id.spinner_theme);
        assertEquals(5, spinner.getCount());
        // Position 3 is stored as "key_selector3". The looper is idled so the selection callback
        // has run before the preference is read.
        spinner.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals("key_selector3", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("theme", ""));

        open(activity, R.id.menu_about);
        // Leaving for another screen and coming back builds a new fragment and view, so the
        // spinner is looked up again and its position comes from the stored preference.
        open(activity, R.id.menu_theme);
        spinner = activity.findViewById(R.id.spinner_theme);
        assertEquals(3, spinner.getSelectedItemPosition());
    }

    @Test
    public void helpPageLoadsTheNamedAsset() throws Exception {
        MainActivity activity = start();
        open(activity, R.id.menu_help);
        WebView web = activity.findViewById(R.id.site_container);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws and fails the test if help.html is missing, so the loaded URL
        // points at a real file.
        app.getAssets().open("help.html").close();
    }

    @Test
    public void aboutShowsVersionBeforeLabel() {
        MainActivity activity = start();
        open(activity, R.id.menu_about);
        TextView label = activity.findViewById(R.id.textview2);
        // The label reads the version first and then the word, here "1.0 version".
        assertEquals("1.0 version", label.getText().toString());
    }
}
