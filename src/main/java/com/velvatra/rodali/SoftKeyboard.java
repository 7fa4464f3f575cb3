package com.velvatra.rodali;

// SKELETON: to be written (issue 5)
import android.inputmethodservice.InputMethodService;

public class SoftKeyboard extends InputMethodService {
    public boolean englishMode;
    public void pickSuggestion(int index) { }
}
