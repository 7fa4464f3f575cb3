package com.velvatra.rodali;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test helper: starts an input method on a focused editor and shows it the way the system does,
 * so a test can send keys and read the editor's text. Showing the window creates the service's
 * input and candidates views; tests read them from the service's fields.
 */
public final class ImeDriver<T extends InputMethodService> {
    public final T ime;
    public final EditText editor;
    public final EditorInfo info = new EditorInfo();

    public ImeDriver(Class<T> type, int inputType, int imeOptions) {
        ime = Robolectric.buildService(type).create().get();
        // The editor is focused in a focused window, so the key events the service sends reach it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup()
                .windowFocusChanged(true).get();
        editor = new EditText(activity);
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        activity.setContentView(editor);
        editor.requestFocus();
        InputMethod method = ime.onCreateInputMethodInterface();
        // InputMethod.attachToken needs a display area that Robolectric lacks, so the service and
        // its window get the token directly, as attachToken would give it.
        IBinder token = new Binder();
        ReflectionHelpers.setField(ime, "mToken", token);
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, token));
        method.startInput(editor.onCreateInputConnection(info), info);
        method.showSoftInputWithToken(0, null, new Binder(), null);
    }

    /** Sends each character of text as one key code. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            key(c);
        }
    }

    public void key(int code) {
        ((KeyboardView.OnKeyboardActionListener) ime).onKey(code, null);
    }

    public String text() {
        return editor.getText().toString();
    }
}
