/*
 * Shows an enable button and a set-as-default button for each of three keyboard services in this
 * app. Enable buttons open the system input-method settings, and default buttons open the system
 * keyboard picker. Each time onResume runs, the list of enabled services is read again and the
 * button text and enabled state are updated to match. When the view is created, the picker opens
 * on its own if none of the app's keyboards is the default but at least one is enabled.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.velvatra.rodali.R;

public class KeyboardActivationFragment extends Fragment{


    /**
     * These fields are set in onCreateView and read again by updateButtons, so updateButtons works
     * only once the view exists; in the fragment lifecycle, onResume comes after onCreateView.
     */
    Button enableSimpleButton,enablePhoneticButton,defaultSimpleButton,defaultPhoneticButton;
    Button enableOldButton,defaultOldButton;
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activate_rodali, container, false);

        enableSimpleButton = rootView.findViewById(R.id.ena_simple_button);
        enablePhoneticButton = rootView.findViewById(R.id.ena_phn_button);
        defaultSimpleButton = rootView.findViewById(R.id.default_simple_button);
        defaultPhoneticButton = rootView.findViewById(R.id.default_phn_button);

        enableOldButton = rootView.findViewById(R.id.ena_old_button);

        defaultOldButton = rootView.findViewById(R.id.default_old_button);


        enableOldButton.setOnClickListener(new View.OnClickListener() {  // rodali old enable button
            @Override
            public void onClick(View view) {
                openInputMethodSettings();
            }
        });
        defaultOldButton.setOnClickListener(new View.OnClickListener() {  // rodali old default button
            @Override
            public void onClick(View view) {
                showInputMethodPicker();
            }
        });


        enablePhoneticButton.setOnClickListener(new View.OnClickListener() {  // rodali phonetic enable button
            @Override
            public void onClick(View view) {
                openInputMethodSettings();
            }
        });
        enableSimpleButton.setOnClickListener(new View.OnClickListener() {  // rodali simple enable button
            @Override
            public void onClick(View view) {
                openInputMethodSettings();
            }
        });

        defaultPhoneticButton.setOnClickListener(new View.OnClickListener() {  // rodali phonetic default button
            @Override
            public void onClick(View view) {
                showInputMethodPicker();
            }
        });

        defaultSimpleButton.setOnClickListener(new View.OnClickListener() {  // rodali simple default button
            @Override
            public void onClick(View view) {
                showInputMethodPicker();
            }
        });




        // getEnabledKeyboards returns three 0/1 flags, so "0,0,0" means none is enabled and the
        // picker is skipped. For example, "0,1,0" while another keyboard is the default opens the
        // picker.
        if (!(isRodaliDefaultInputMethod()) && !(getEnabledKeyboards().equals("0,0,0"))) {
            showInputMethodPicker();
        }

        return rootView;
    }

    /**
     * Reads the secure setting that holds the default input method's component id and checks it
     * for the app's package as a substring, so any of the three services counts as the default.
     */
    public boolean isRodaliDefaultInputMethod() {
        //Returns true if rodali is currently the default IME
        return Settings.Secure.getString(getActivity().getContentResolver(),  Settings.Secure.DEFAULT_INPUT_METHOD).contains("com.velvatra.rodali");
    }
    public String getEnabledKeyboards() {
        // finds out which of rodali simple, phonetic and old are enabled
        int rodaliSimple = 0;
        int rodaliPhn = 0;
        int oldKeyboard = 0;

        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flags are set by exact service class name, so a service renamed or moved to another
        // package reads as disabled. At most one branch matches each entry.
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getServiceName().equals("com.velvatra.rodali.simple.SoftKeyboard")) {
                rodaliSimple = 1;
            }
            else if (info.getServiceName().equals("com.velvatra.rodali.SoftKeyboard")) {
                rodaliPhn = 1;
            }
            else if (info.getServiceName().equals("com.velvatra.rodali.oldinscript.SoftKeyboard")){
                oldKeyboard = 1;
            }
        }

        // The order is simple, phonetic, old, and updateButtons relies on it matching its button
        // and text arrays. For example, only the phonetic service enabled gives "0,1,0".
        return rodaliSimple + "," + rodaliPhn+","+oldKeyboard;

    }
    public void openInputMethodSettings() {  //opens list of enabled and disabled keyboards
        Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
        // The result of this activity is not read here; the buttons are refreshed by onResume when
        // the user comes back from the settings screen.
        startActivityForResult(intent, 0);
    }

    public void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the picker is shown only when the manager is
        // available.
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    public void updateButtons (){

        String[] keyboardStatus = getEnabledKeyboards().split(",");

        Button[] statusButtons = {enableSimpleButton,enablePhoneticButton,enableOldButton};
        Button[] defaultButton = {defaultSimpleButton,defaultPhoneticButton,defaultOldButton};

        String[] enText = {"Enable Rodali Simple",  "Enable Rodali Phonetic","Enable Rodali Old"};
        String[] enTextOff = {"Rodali Simple is Enabled",  "Rodali Phonetic is Enabled","Rodali Old is enabled"};


        // Index i walks the three flags in the same order as both button arrays and both text
        // arrays. A "1" shows the enabled status text, disables the enable button and makes the
        // matching default button usable. A "0" shows the enable prompt and disables the matching
        // default button.
        for (int i = 0 ; i < keyboardStatus.length ; i++) {

            if (keyboardStatus[i].equals("1")) {
                statusButtons[i].setText(enTextOff[i]);
                statusButtons[i].setEnabled(false);
                defaultButton[i].setEnabled(true);
                defaultButton[i].setVisibility(View.VISIBLE);
            }
            else {
                statusButtons[i].setText(enText[i]);
                statusButtons[i].setEnabled(true);
                statusButtons[i].setVisibility(View.VISIBLE);
                defaultButton[i].setEnabled(false);
            }
        }

    }

    @Override
    public void onResume () {

        // Button states are recomputed from the system list every time onResume runs, before
        // super.onResume() is called.
        updateButtons();
        super.onResume();

    }
}
