/*
 * Draws a horizontal, scrollable strip of word suggestions and turns touches on it into picks.
 * setSuggestions copies the list, then runs onDraw with no canvas to measure each item's offset
 * and width. Later onDraw calls paint the items and highlight the one under touchX. onTouchEvent
 * feeds two gesture detectors and records touchX; on lift or an upward drag it hands selectedIndex
 * to the SoftKeyboard given through setService. A long press on the first item saves it to
 * WordDatabase, and targetScrollX with smoothScrollStep moves the scroll 20 pixels per frame.
 */
package com.velvatra.rodali.oldinscript;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.velvatra.rodali.R;
import com.velvatra.rodali.WordDatabase;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View {
    private Drawable selector;

    /**
     * View x of the last touch, or -1 after a clear; onDraw adds the scroll offset to it to find
     * the item under the finger.
     */
    private int touchX = -1;

    /**
     * Index of the item hit by touchX, set in onDraw; -1 means none, and it is reset to -1 after a
     * pick and on lift.
     */
    private int selectedIndex;

    private int verticalPadding;

    private List<String> suggestions;


    @SuppressWarnings("CanBeFinal")
    private GestureDetector scrollDetector;

    private Rect padding;

    /**
     * Width of item i in content pixels, written by each onDraw pass; the array holds 32 entries.
     */
    private int[] itemWidths = new int[32];

    /**
     * Left edge of item i in content pixels, written alongside its width.
     */
    private int[] itemOffsets = new int[32];

    private int normalColor;

    private int recommendedColor;

    private int otherColor;

    private SoftKeyboard keyboard;

    public Context context;

    @SuppressWarnings("CanBeFinal")
    private Paint paint;

    /**
     * Set by a scroll gesture and cleared on ACTION_DOWN; while true, onDraw highlights nothing
     * and ACTION_UP picks nothing.
     */
    private boolean scrolled;

    /**
     * Position onDraw steers toward through smoothScrollStep; onScroll and setSuggestions set it
     * equal to the scroll they apply, so no animation follows.
     */
    private int targetScrollX;

    /**
     * Sum of all item widths from the last onDraw pass; onScroll clamps against it and it is
     * reported as the scroll range.
     */
    private int contentWidth;

    @SuppressWarnings("CanBeFinal")
    private GestureDetector longPressDetector;

    private boolean highlightFirst;

    /**
     * Construct a CandidateView for showing suggested words for completion.
     *
     * @param context The current context for the current request.
     */
    public CandidateView(Context context) {
        super(context);
        this.context = context;
        selector = context.getResources().getDrawable(
                android.R.drawable.list_selector_background);
        selector.setState(new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused,
                android.R.attr.state_window_focused,
                android.R.attr.state_pressed
        });

        Resources resources = context.getResources();

        setBackgroundColor(resources.getColor(R.color.candidate_background));

        normalColor = resources.getColor(R.color.candidate_normal);
        recommendedColor = resources.getColor(R.color.candidate_recommended);
        otherColor = resources.getColor(R.color.candidate_other);
        verticalPadding = resources.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));
        paint.setStrokeWidth(0);

        // Dragging scrolls by the finger's distance, kept between 0 and the point where the view's
        // right edge reaches the end of the content.
        scrollDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
                scrolled = true;

                int scrollX = getScrollX();
                scrollX += distanceX;
                if (scrollX < 0) scrollX = 0;
                // Past the end the step is undone rather than clamped: width 300, content 500,
                // scroll 190 and distance 20 give 210, and 300 + 210 > 500, so the scroll stays at
                // 190.
                if (getWidth() + scrollX > contentWidth) scrollX -= distanceX;

                targetScrollX = scrollX;

                scrollTo(scrollX, getScrollY());

                invalidate();

                return true;
            }
        });

        longPressDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent onTouch) {
                // Only the first item can be saved this way; selectedIndex comes from the latest
                // onDraw hit test.
                if (selectedIndex == 0) {
                    addCurrentWord();
                }
            }
        });

        setHorizontalFadingEdgeEnabled(true);

        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Shows a toast that either reports a duplicate or shows the text addWord returns, then closes
     * the database.
     */
    protected void addCurrentWord() {
        WordDatabase db = new WordDatabase(this.context);
        db.open();
        Toast toast;
        String word = getSuggestion(selectedIndex);
        if(db.wordExists(word))
            toast = Toast.makeText(this.context, "Duplicate Entry,Word already exist", Toast.LENGTH_LONG);
        else {
            toast = Toast.makeText(this.context, db.addWord(word), Toast.LENGTH_LONG);

        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        db.close();
    }

    private void clearSelection() {
        touchX = -1;
        invalidate();
    }

    /**
     * One 20-pixel step toward targetScrollX, then a redraw, so each onDraw continues the motion:
     * from 0 to a target of 50 the scroll goes 20, 40, then snaps to 50 and requests a layout.
     */
    private void smoothScrollStep() {
        int scrollX = getScrollX(), targetX = targetScrollX;
        if (targetX > scrollX) {
            scrollX += 20;
            if (scrollX >= targetX) {
                scrollX = targetX;
                requestLayout();
            }
        } else {
            scrollX -= 20;
            if (scrollX <= targetX) {
                scrollX = targetX;
                requestLayout();
            }
        }

        scrollTo(scrollX, getScrollY());

        invalidate();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * Remove all suggestions.
     */
    public void clear() {
        // Points at the shared empty list; setSuggestions replaces it with a fresh copy instead of
        // adding to it.
        suggestions = EMPTY_SUGGESTIONS;
        touchX = -1;
        selectedIndex = -1;
        invalidate();
    }

    public String getSuggestion(int i) {
        // Negative or out-of-range indexes and a null list give an empty string.
        if (i < 0 || suggestions == null || i >= suggestions.size())
            return "";

        return suggestions.get(i);
    }

    /**
     * Show suggests at the prediction column
     *
     * @param suggestions    the suggests will be shown.
     * @param complete       unused.
     * @param typedWordValid whether the first suggestion is highlighted.
     */
    public void setSuggestions(List<String> suggestions, boolean complete, boolean typedWordValid) {
        // clear resets the list, touch and selection first, so a null argument leaves an empty
        // strip.
        clear();
        if (suggestions != null) {
            this.suggestions = new ArrayList<>(suggestions);
        }
        highlightFirst = typedWordValid;
        scrollTo(0, 0);
        targetScrollX = 0;

        // measures the items without drawing
        onDraw(null);
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            super.onDraw(canvas);
        }
        contentWidth = 0;

        if (suggestions == null)
            return;

        // Background padding is read once and cached; only its top is used, as the upper edge of
        // the highlight and the dividers.
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
        }

        int x = 0;
        final int count = suggestions.size();
        final int height = getHeight();
        final Rect bounds = padding;
        final Paint paint = this.paint;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean scrolled = this.scrolled;
        final boolean typedWordValid = highlightFirst;

        // Baseline that centers the text vertically; ascent is negative, so height 50, text size
        // 20 and ascent -18 give 15 + 18 = 33.
        final int y = (int) (((height - paint.getTextSize()) / 2) - paint.ascent());
        for (int i = 0; i < count; i++) {
            String suggestion = suggestions.get(i);
            float textWidth = paint.measureText(suggestion);
            // Each item is its text width plus 10 pixels on each side; the text is drawn at x +
            // 10.
            final int wordWidth = (int) textWidth + 10 * 2;

            itemOffsets[i] = x;
            itemWidths[i] = wordWidth;

            paint.setColor(normalColor);
            // touchX is in view coordinates, so the scroll offset is added before comparing with
            // content offsets; in the measuring pass only selectedIndex changes.
            if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth && !scrolled) {
                if (canvas != null) {
                    canvas.translate(x, 0);
                    selector.setBounds(0, bounds.top, wordWidth, height);
                    selector.draw(canvas);
                    canvas.translate(-x, 0);
                }

                selectedIndex = i;
            }

            if (canvas != null) {
                // The first item is bold in the recommended color only when highlightFirst is set,
                // else it keeps the normal color; every later item is bold in the other color.
                if (i == 0 && typedWordValid) {
                    paint.setFakeBoldText(true);
                    paint.setColor(recommendedColor);
                } else if (i != 0) {
                    paint.setFakeBoldText(true);
                    paint.setColor(otherColor);
                }
                canvas.drawText(suggestion, x + 10, y, paint);

                paint.setColor(otherColor);
                canvas.drawLine(x + wordWidth + 0.5f, bounds.top,
                        x + wordWidth + 0.5f, height + 1, paint);

                paint.setFakeBoldText(false);
            }

            x += wordWidth;
        }
        contentWidth = x;

        //Scrolling
        if (targetScrollX != getScrollX()) {
            // Each draw takes one step, and smoothScrollStep invalidates, so frames repeat until
            // the target is reached.
            smoothScrollStep();
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = resolveSize(50, widthMeasureSpec);

        Rect padding = new Rect();
        selector.getPadding(padding);
        // Height fits one line of text plus the vertical padding and the selector's own padding;
        // the width wants 50 pixels and the parent's spec decides.
        int desiredHeight = (int) paint.getTextSize() + verticalPadding + padding.top + padding.bottom;

        setMeasuredDimension(measuredWidth, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // An event the scroll or long-press detector consumes ends here, so the switch below never
        // sees it.
        if (scrollDetector.onTouchEvent(me))
            return true;

        if (longPressDetector.onTouchEvent(me))
            return true;

        final int action = me.getAction();
        final int x = (int) me.getX();
        final int y = (int) me.getY();
        // Stored first so that the invalidate calls below redraw with the hit test at the new
        // position.
        touchX = x;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the scroll flag; the redraw then sets selectedIndex to the
                // item under the finger.
                scrolled = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the top edge or above picks at once, using the index from the last
                // draw; resetting it keeps the same item from being picked again on later moves.
                if (y <= 0 && selectedIndex >= 0) {
                    pickCandidate(selectedIndex);
                    selectedIndex = -1;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!scrolled) {
                    if (selectedIndex >= 0) {
                        pickCandidate(selectedIndex);
                    }
                }
                selectedIndex = -1;
                clearSelection();
                requestLayout();
                break;
        }
        return true;
    }

    /**
     * Must be called before any touch picks a candidate, since pickCandidate calls straight into
     * it.
     */
    public void setService(SoftKeyboard listener) {
        keyboard = listener;
    }

    /**
     * Hands the selected index to the keyboard service.
     */
    protected void pickCandidate(int index) {
        keyboard.pickCandidate(index);
    }

    private static final List<String> EMPTY_SUGGESTIONS = new ArrayList<>();

}
