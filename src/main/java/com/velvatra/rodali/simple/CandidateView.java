package com.velvatra.rodali.simple;

// SKELETON: to be written (issue 4)
import android.content.Context;
import android.view.View;

import java.util.List;

public class CandidateView extends View {
    public CandidateView(Context context) { super(context); }
    public void setService(SoftKeyboard service) { }
    public void clear() { }
    public String getSuggestion(int index) { return ""; }
    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) { }
}
