/*
 * Lets the user pick one of five keyboard themes from a spinner and stores the choice as a string
 * key in private shared preferences. When the view is created, the stored key is mapped back to a
 * spinner position. Each selection maps the position forward to a key and commits it at once.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.velvatra.rodali.R;

public class ThemeSettingsFragment extends Fragment {

    /**
     * Set in onCreateView and used by saveTheme, so saveTheme needs the view to have been created
     * first.
     */
    SharedPreferences 	preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        preferences 			= getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String selectedTheme 	= preferences.getString("theme", "");
        Spinner spinner 		= rootView.findViewById(R.id.spinner_theme);
        // Keys map to positions 0 to 4 in order; an empty or unknown stored value leaves the
        // spinner at whatever position it starts with.
        if(selectedTheme.equals("key_selector")){
            spinner.setSelection(0);
        }else if(selectedTheme.equals("key_selector1")){
            spinner.setSelection(1);
        }else if(selectedTheme.equals("key_selector2")){
            spinner.setSelection(2);
        }else if(selectedTheme.equals("key_selector3")){
            spinner.setSelection(3);
        }else if(selectedTheme.equals("key_selector4")){
            spinner.setSelection(4);
        }



        // Each selection goes straight to saveTheme; there is no confirm step.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedView, int position, long rowId) {

                // save preference
                saveTheme(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // don't do anything for now
            }
        });
        return rootView;
    }



    public void saveTheme(int position){
        String selectedTheme;
        switch (position) {
            case 0:
                selectedTheme= "key_selector";
                break;
            case 1:
                selectedTheme= "key_selector1";
                break;

            case 2:
                selectedTheme= "key_selector2";
                break;
            case 3:
                selectedTheme= "key_selector3";
                break;
            case 4:
                selectedTheme= "key_selector4";
                break;
            // Positions outside 0 to 4 fall back to the key for position 1, not position 0.
            default:
                selectedTheme= "key_selector1";
                break;
        }
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString("theme", selectedTheme);
        // commit writes synchronously and returns a success flag that is not checked here.
        preferencesEditor.commit();
    }
}
