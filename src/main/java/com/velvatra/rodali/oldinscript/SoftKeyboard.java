package com.velvatra.rodali.oldinscript;

// SKELETON: to be written (issue 6)
import android.inputmethodservice.InputMethodService;

public class SoftKeyboard extends InputMethodService {
    public void pickCandidate(int index) { }
}
