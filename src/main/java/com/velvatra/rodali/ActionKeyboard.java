/*
 * Keyboard layout that remembers its enter and language keys while the XML is parsed, so the input
 * service can restyle them later. Every key is built as an OffsetKey in createKeyFromXml, which
 * stores the key whose first code is 10 as enterKey and the one whose first code is 8231 as
 * languageKey. applyActionIcon switches enterKey between an icon and a text label to match the
 * editor's action, and setSpecialLabel rewrites languageKey's label. Both do nothing when the
 * layout held no such key.
 */
package com.velvatra.rodali;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

public class ActionKeyboard extends Keyboard {
    private Key enterKey;
    private Key languageKey;

    public ActionKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * The mask keeps the action bits plus the no-enter-action flag, so a set flag makes the value
     * match no action case. For example, SEARCH combined with that flag falls through to the
     * default return icon.
     */
    public void applyActionIcon(Resources resources, int imeOptions) {
        if (enterKey != null) {
            switch(imeOptions&(EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_GO:
                    // Text cases clear both icon and iconPreview so the label is what appears; the
                    // icon cases clear the label instead.
                    enterKey.icon=null;
                    enterKey.iconPreview=null;
                    enterKey.label = resources.getText(R.string.label_go_key);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    enterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                    enterKey.label=null;
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    enterKey.icon=null;
                    enterKey.iconPreview=null;
                    enterKey.label = resources.getText(R.string.label_send_key);
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    enterKey.icon=null;
                    enterKey.iconPreview=null;
                    enterKey.label = resources.getText(R.string.label_next_key);
                    break;
                case EditorInfo.IME_ACTION_NONE:
                default:
                    enterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
                    enterKey.label=null;
                    break;
            }
        }
    }

    /**
     * Runs from the Keyboard constructor for every key, so enterKey and languageKey are assigned
     * during super(). Giving those fields initializers would reset them afterwards.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        Key key = new OffsetKey(res, parent, x, y, parser);
        if (key.codes[0] == 10) {
            enterKey = key;
        } else if (key.codes[0] == 8231) {
            languageKey = key;
        }
        return key;
    }

    public void setSpecialLabel(String label) {
        if(languageKey!=null){
            languageKey.label = label;
        }
    }


    static class OffsetKey extends Key {
        public OffsetKey(Resources res, Row parent, int x, int y,
                         XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // For the cancel key the point tested is 10 pixels above the touch, which shifts its
            // hit area 10 pixels down; every other key uses the touch as is.
            return super.isInside(x, codes[0] == KEYCODE_CANCEL ? y - 10 : y);
        }
    }
}
