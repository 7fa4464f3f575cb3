package com.velvatra.rodali.simple;

import android.content.Context;

/**
 * The Inscript keyboard's suggestion strip, handing the selected index to the simple keyboard. A
 * long press saves no word here.
 */
public class CandidateView extends com.velvatra.rodali.oldinscript.CandidateView {
    private SoftKeyboard service;

    public CandidateView(Context context) {
        super(context);
    }

    public void setService(SoftKeyboard listener) {
        service = listener;
    }

    @Override
    protected void pickCandidate(int index) {
        service.pickCandidate(index);
    }

    @Override
    protected void addCurrentWord() {
    }
}
