/*
 * Horizontal strip that draws suggestion words side by side, scrolls them, and picks or saves the
 * touched one. setCandidates copies the words and calls onDraw with no canvas, which only measures
 * each word into itemLefts and itemWidths and sums contentWidth. On later passes onDraw turns
 * touchX plus the scroll offset into pressedIndex, and onTouchEvent hands that index to the
 * SoftKeyboard set through setService. A long press on the second word adds it to the user's word
 * database.
 */
package com.velvatra.rodali;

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

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View {

    /**
     * Capacity of itemWidths and itemLefts; onDraw writes one slot per candidate.
     */
    private static final int MAX_SUGGESTIONS = 32;
    private static final int SCROLL_PIXELS = 20;
    private static final List<String> EMPTY_LIST = new ArrayList<String>();
    private int[] itemWidths = new int[MAX_SUGGESTIONS];
    private int[] itemLefts = new int[MAX_SUGGESTIONS];
    private List<String> candidates;
    private Rect padding;
    /**
     * Index of the word under touchX as found by onDraw, or -1 after clearing or after a pick
     * consumes it.
     */
    private int pressedIndex;
    private Paint paint;
    private boolean isScrolling;
    private int touchX = -1;
    /**
     * Position onDraw keeps animating toward through smoothScroll; onScroll sets it and
     * setCandidates resets it to 0.
     */
    private int scrollTarget;
    /**
     * Total width of all measured words, recomputed on each onDraw and used to stop scrolling past
     * the last word.
     */
    private int contentWidth;
    private GestureDetector longPressDetector;
    private GestureDetector scrollDetector;
    private boolean hasRecommendation;
    private int normalColor;
    private int recommendedColor;
    private int otherColor;
    private int verticalPadding;
    private Drawable selector;
    private SoftKeyboard service;
    public Context context;

    public CandidateView(Context context) {
        super(context);
        this.context=context;
        this.selector = context.getResources().getDrawable(android.R.drawable.list_selector_background);
        this.selector.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused, android.R.attr.state_window_focused, android.R.attr.state_pressed });
        Resources resources = context.getResources();
        setBackgroundColor(resources.getColor(R.color.candidate_background));
        this.normalColor = resources.getColor(R.color.candidate_normal);
        this.recommendedColor = resources.getColor(R.color.candidate_recommended);
        this.otherColor = resources.getColor(R.color.candidate_other);
        this.verticalPadding = resources.getDimensionPixelSize(R.dimen.candidate_vertical_padding);
        this.paint = new Paint();
        this.paint.setColor(this.normalColor);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));
        this.paint.setStrokeWidth(0.0F);
        this.scrollDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
        {
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // Marks the gesture as a scroll so onDraw skips the highlight and ACTION_UP does
                // not pick a word.
                isScrolling = true;
                int scrollX = (int)(getScrollX() + distanceX);
                if (scrollX < 0)
                    scrollX = 0;
                // Past the content end the step is undone, leaving the position unchanged: scrollX
                // 100, distanceX 30, width 300 and contentWidth 420 give 130, and 430 > 420 brings
                // it back to 100.
                if (getWidth() + scrollX > contentWidth)
                    scrollX = (int)(scrollX - distanceX);
                scrollTarget = scrollX;
                scrollTo(scrollX, getScrollY());
                invalidate();
                return true;
            }
        });
        this.longPressDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                // Only the second word can be saved to the database this way.
                if (pressedIndex == 1) {
                    commitCandidate();
                }
            }
        });
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Opens a WordDatabase just for this entry, adds the pressed word unless it already exists,
     * shows the outcome as a centred toast, then closes the database.
     */
    private void commitCandidate() {
        WordDatabase database=new WordDatabase(context);
        database.open();
        String word = getCandidate(this.pressedIndex);
        String notifyText ;
        if(database.wordExists(word))
            notifyText="Duplicate Entry,Word already exist";
        else {
            notifyText = database.addWord(word);

        }
        Toast toast = Toast.makeText(context, notifyText, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        database.close();
    }

    private void resetTouch() {
        this.touchX = -1;
        invalidate();
    }

    /**
     * Moves at most SCROLL_PIXELS toward scrollTarget and snaps on the final step; for scrollX 0
     * and target 50, successive calls reach 20, 40 and then 50. The invalidate makes onDraw run
     * again, and onDraw calls back here until the two positions match.
     */
    private void smoothScroll() {
        int next;
        int scrollX = getScrollX();
        if (this.scrollTarget > scrollX) {
            next = scrollX + SCROLL_PIXELS;
            if (next >= this.scrollTarget) {
                next = this.scrollTarget;
                requestLayout();
            }
        } else {
            next = scrollX - SCROLL_PIXELS;
            if (next <= this.scrollTarget) {
                next = this.scrollTarget;
                requestLayout();
            }
        }
        scrollTo(next, getScrollY());
        invalidate();
    }

    public int computeHorizontalScrollRange() {
        return this.contentWidth;
    }

    public void clearCandidates(){
        // A shared empty list, so onDraw measures and draws nothing until setCandidates copies in
        // new words.
        this.candidates = EMPTY_LIST;
        this.touchX = -1;
        this.pressedIndex = -1;
        invalidate();
    }

    /**
     * Returns an empty string rather than throwing when the index is negative or past the end, or
     * when no list is set.
     */
    public String getCandidate(int index) {
        if ((index >= 0) && (this.candidates != null)) {
            if (index < this.candidates.size())
                return this.candidates.get(index);
        }
        return "";
    }

    public void setCandidates(List<String> suggestions, boolean completions, boolean hasRecommendation) {
        clearCandidates();
        if (suggestions != null)
            this.candidates = new ArrayList<String>(suggestions);
        this.hasRecommendation = hasRecommendation;
        scrollTo(0, 0);
        this.scrollTarget = 0;
        // A null canvas runs only the measuring part of onDraw, so contentWidth and the item
        // positions are current before the next layout and touch.
        onDraw(null);
        invalidate();
        requestLayout();
    }

    protected void onDraw(Canvas canvas) {
        if (canvas != null)
            super.onDraw(canvas);
        this.contentWidth = 0;
        if (this.candidates == null)
            return;
        if (this.padding == null) {
            this.padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null)
                getBackground().getPadding(this.padding);
        }
        int size = this.candidates.size();
        int height = getHeight();
        Rect bgPadding = this.padding;
        Paint textPaint = this.paint;
        int touchX = this.touchX;
        int scrollX = getScrollX();
        boolean isScrolling = this.isScrolling;
        boolean hasRecommendation = this.hasRecommendation;
        // Baseline that centres one text line vertically; ascent is negative, so subtracting it
        // moves the baseline down.
        int y = (int)((height - this.paint.getTextSize()) / 2.0F - this.paint.ascent());
        int left = 0;
        for (int index = 0; index < size; index++) {
            String word = this.candidates.get(index);
            // Adds 10 pixels of padding on each side of the word, which is why the text is drawn
            // at left + 10.
            int width = 20 + (int)textPaint.measureText(word);
            this.itemLefts[index] = left;
            this.itemWidths[index] = width;
            textPaint.setColor(this.normalColor);
            // Hit test in content coordinates. The word whose span covers the touch becomes
            // pressedIndex, even on the measure-only pass, but not while scrolling.
            if (touchX + scrollX >= left && touchX + scrollX < left + width && !isScrolling) {
                if (canvas != null) {
                    canvas.translate(left, 0.0F);
                    this.selector.setBounds(0, bgPadding.top, width, height);
                    this.selector.draw(canvas);
                    canvas.translate(-left, 0.0F);
                }
                this.pressedIndex = index;
            }
            if (canvas != null) {
                // The first word is bold and in the recommended colour whenever hasRecommendation
                // is set; the second gets that style only if the service is also in English mode.
                // Words after the first two use otherColor, while the first two otherwise keep
                // normalColor.
                if ((index == 1 && hasRecommendation && this.service.englishMode) || (index == 0 && hasRecommendation)) {
                    textPaint.setFakeBoldText(true);
                    textPaint.setColor(this.recommendedColor);
                } else if (index != 0 && index != 1) {
                    textPaint.setColor(this.otherColor);
                }
                canvas.drawText(word, 10 + left, y, textPaint);
                textPaint.setColor(this.otherColor);
                canvas.drawLine(0.5F + (left + width), bgPadding.top, 0.5F + (left + width), height + 1, textPaint);
                textPaint.setFakeBoldText(false);
            }
            left += width;
        }
        this.contentWidth = left;
        if (this.scrollTarget != getScrollX())
            smoothScroll();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a width of 50 and a height of one text line plus the vertical padding and the
        // selector's own top and bottom padding.
        int measuredWidth = resolveSize(50, widthMeasureSpec);
        Rect selectorPadding = new Rect();
        this.selector.getPadding(selectorPadding);
        setMeasuredDimension(measuredWidth, resolveSize((int)this.paint.getTextSize() + this.verticalPadding + selectorPadding.top + selectorPadding.bottom, heightMeasureSpec));
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detectors see each event first; if either reports it handled, nothing below
        // runs.
        if (this.scrollDetector.onTouchEvent(event))
            return true;
        if (this.longPressDetector.onTouchEvent(event))
            return true;
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        this.touchX = x;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.isScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move picks only when the finger reaches the top edge or above. pressedIndex is
                // then cleared so the following ACTION_UP does not pick the same word again.
                if (y > 0)
                    break;
                if (this.pressedIndex >= 0) {
                    this.service.pickSuggestion(this.pressedIndex);
                    this.pressedIndex = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap picks the word onDraw found under the finger, unless the gesture became a
                // scroll.
                if (!this.isScrolling && this.pressedIndex >= 0)
                    this.service.pickSuggestion(this.pressedIndex);
                this.pressedIndex = -1;
                resetTouch();
                requestLayout();
                return true;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Must be set before a word is picked, or drawn at index 1 with a recommendation, since both
     * paths read the service.
     */
    public void setService(SoftKeyboard service) {
        this.service = service;
    }
    
}
