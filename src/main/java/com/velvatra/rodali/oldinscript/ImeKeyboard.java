/*
 * Keyboard that remembers its enter and space keys while the layout XML is parsed, so the service
 * can later relabel the enter key for the editor's action and set the space key's icon. Every key
 * it builds is an OffsetKey, which shifts the touch area of cancel keys.
 */
package com.velvatra.rodali.oldinscript;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.velvatra.rodali.R;

public class ImeKeyboard extends Keyboard {
    private Key enterKey;
    private Key spaceKey;

    public ImeKeyboard(Context context, int layout) {
        super(context, layout);
    }

    void updateActionKey(Resources r, int action){
        // No enter key came from the layout, so nothing changes.
        if( enterKey == null )return;

        // The no-enter flag stays in the mask, so an action carrying it matches no case and falls
        // to the default return icon: GO with the flag set shows the return icon, not the Go
        // label.
        switch ( action & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION) ) {
            case EditorInfo.IME_ACTION_GO:
                // Label actions clear the icon so the text label is drawn instead.
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = r.getText( R.string.label_go_key );
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = r.getText( R.string.label_next_key );
                break;
            case EditorInfo.IME_ACTION_DONE:
                enterKey.icon = r.getDrawable( R.drawable.sym_keyboard_return );
                enterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.icon = r.getDrawable( R.drawable.sym_keyboard_search );
                enterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = r.getText( R.string.label_send_key );
                break;
            default:
                enterKey.icon = r.getDrawable( R.drawable.sym_keyboard_return );
                enterKey.label = null;
                break;
        }

    }

    /**
     * Does nothing when the layout has no space key.
     */
    void setSpaceIcon(final Drawable icon) {
        if (spaceKey != null) {
            spaceKey.icon = icon;
        }
    }

    /**
     * Runs for every key in the layout; the last key with code 10 becomes the enter key and the
     * last with code 32 the space key.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        Key key = new OffsetKey(res, parent, x, y, parser);
        if (key.codes[0] == 10) {
            enterKey = key;
        } else if ( key.codes[0] == 32 ) {
            spaceKey = key;
        }
        return key;
    }

    static class OffsetKey extends Key {
        public OffsetKey(Resources res, Row parent, int x, int y,
                         XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        /**
         * Cancel keys are tested 10 pixels higher, so their hit area sits 10 pixels below the
         * drawn key: a touch 5 pixels under its bottom edge still counts.
         */
        @Override
        public boolean isInside(int nX, int nY) {
            return super.isInside(nX, codes[0] == KEYCODE_CANCEL ? nY - 10 : nY);
        }
    }

}
