/*
 * Movable, resizable text box: a borderless EditText framed by four colored edge views and a drag
 * handle centered on top. The view must sit in a FrameLayout, because touches are applied by
 * rewriting its FrameLayout.LayoutParams. Dragging the handle or the top or bottom edge shifts the
 * margins to move the box, while dragging the left or right edge changes its width. Both the
 * resize path and the TextWatcher callback recompute the height from the EditText's line count.
 * They share lastLineCount, so the height is recomputed only when the wrapped line count changes.
 * getImageBitMap returns the EditText's drawing cache so the text can be rendered as an image.
 */
package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;

public class EditTextMoverView extends RelativeLayout implements View.OnTouchListener, TextWatcher {
    /**
     * Smallest width, in pixels, that an edge drag may leave; a move that would go below it is
     * ignored.
     */
    public static final int MIN_SIZE = 10;
    private static final String TAG = "EditTextMoverView";
    private static final int DEFAULT_BORDER_COLOR = 0xFFA29885;
    /**
     * IDs given to the child views so onTouch can tell which edge or handle was touched.
     */
    private static final int LEFT_VIEW_ID = 0x10101;
    private static final int RIGHT_VIEW_ID = 0x10102;
    private static final int TOP_VIEW_ID = 0x10103;
    private static final int BOTTOM_VIEW_ID = 0x10104;
    private static final int ARROW_VIEW_ID = 0x10106;
    private static final int IMG_VIEW_ID = 0x10105;
    /**
     * Edge thickness in pixels, read from a dimension resource; it also sizes the handle and the
     * EditText margins.
     */
    private final int BORDER_WIDTH;
    private EditText activeEditText;
    /**
     * Touch reference point from ACTION_DOWN, advanced on each move for drags. It holds screen
     * coordinates for the move handles and handle-local ones for the side edges.
     */
    private int lastX, lastY;
    /**
     * This view's own layout params, fetched on ACTION_DOWN and in afterTextChanged and then
     * changed in place.
     */
    private FrameLayout.LayoutParams myLayoutParam;
    /**
     * Line count at the last height update; starts at 1 for the single empty line.
     */
    private int lastLineCount = 1;

    public EditTextMoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BORDER_WIDTH = (int) context.getResources().getDimension(R.dimen.mover_view_border_width);
    }

    public EditTextMoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BORDER_WIDTH = (int) context.getResources().getDimension(R.dimen.mover_view_border_width);
        init(context);
    }

    public EditTextMoverView(Context context) {
        super(context);
        BORDER_WIDTH = (int) context.getResources().getDimension(R.dimen.mover_view_border_width);
        // This constructor and the two-argument one build the EditText and border views; the
        // three-argument one adds no children.
        init(context);
    }

    /**
     * Adds the EditText first and the border views after it, so the edges and handle are drawn
     * above the text.
     */
    private void init(Context context) {
        activeEditText = new EditText(context);
        activeEditText.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of 3 * BORDER_WIDTH clears the 2 * BORDER_WIDTH handle plus the
        // BORDER_WIDTH top edge below it; e.g. a 6-pixel border puts the text 18 pixels down.
        layoutParams.setMargins(BORDER_WIDTH, BORDER_WIDTH * 2 + BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH);
        activeEditText.setLayoutParams(layoutParams);
        activeEditText.addTextChangedListener(this);
        // Enabling the cache here lets getImageBitMap return the text as a bitmap.
        activeEditText.setDrawingCacheEnabled(true);
        activeEditText.setId(IMG_VIEW_ID);
        activeEditText.setHint(R.string.insert_text_hint);
        // With no background drawable the EditText shows no underline, so only the custom frame
        // outlines the box.
        activeEditText.setBackgroundDrawable(null);
        addView(activeEditText);
        initBorder(context);
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the EditText's natural size whatever the
     * current box width.
     */
    public Point getEditTextSize() {
        Point pointSize = new Point();
        activeEditText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        pointSize.y = activeEditText.getMeasuredHeight();
        pointSize.x = activeEditText.getMeasuredWidth();
        return pointSize;
    }

    public EditText getEditText() {
        return activeEditText;
    }

    public String getString()  {
        return activeEditText.getText().toString();
    }

    /**
     * Hides the cursor and clears composing text first so neither appears in the captured image;
     * the cursor stays hidden afterwards.
     */
    public Bitmap getImageBitMap() {
        activeEditText.setCursorVisible(false);
        activeEditText.clearComposingText();
        return activeEditText.getDrawingCache();
    }

    public void setTextColor(int color) {
        activeEditText.setTextColor(color);
    }

    public void setText(String text) {
        activeEditText.setText(text);
        activeEditText.setScroller(null);
    }

    public void setTextSize(float size) {
        activeEditText.setTextSize(size);
    }

    private void initBorder(Context context) {
        View arrowView = new View(context);
        // The handle is a square twice the border width on each side, e.g. 20 by 20 pixels for a
        // 10-pixel border.
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(BORDER_WIDTH << 1, BORDER_WIDTH << 1);
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowView.setId(ARROW_VIEW_ID);
        arrowView.setBackgroundResource(R.drawable.mover_arrows_v2);
        arrowView.setLayoutParams(arrowLayoutParams);
        arrowView.setOnTouchListener(this);

        View leftView = new View(context);
        leftView.setId(LEFT_VIEW_ID);
        LayoutParams leftViewLayoutParams = new LayoutParams(BORDER_WIDTH, LayoutParams.MATCH_PARENT);
        leftViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The side and top edges are placed BELOW the handle so the frame starts beneath it; the
        // bottom edge is pinned to the parent bottom.
        leftViewLayoutParams.addRule(RelativeLayout.BELOW, ARROW_VIEW_ID);

        leftView.setBackgroundColor(DEFAULT_BORDER_COLOR);
        leftView.setLayoutParams(leftViewLayoutParams);
        leftView.setOnTouchListener(this);

        View rightView = new View(context);
        rightView.setId(RIGHT_VIEW_ID);
        RelativeLayout.LayoutParams rightViewLayoutParams = new RelativeLayout.LayoutParams(BORDER_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightViewLayoutParams.addRule(RelativeLayout.BELOW, ARROW_VIEW_ID);

        rightView.setBackgroundColor(DEFAULT_BORDER_COLOR);
        rightView.setLayoutParams(rightViewLayoutParams);
        rightView.setOnTouchListener(this);

        View topView = new View(context);
        topView.setId(TOP_VIEW_ID);
        RelativeLayout.LayoutParams topViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BORDER_WIDTH);
        topViewLayoutParams.addRule(RelativeLayout.BELOW, ARROW_VIEW_ID);

        topView.setBackgroundColor(DEFAULT_BORDER_COLOR);
        topView.setLayoutParams(topViewLayoutParams);
        topView.setOnTouchListener(this);

        View bottomView = new View(context);
        bottomView.setId(BOTTOM_VIEW_ID);
        LayoutParams bottomViewLayoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BORDER_WIDTH);
        bottomViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        bottomView.setBackgroundColor(DEFAULT_BORDER_COLOR);
        bottomView.setLayoutParams(bottomViewLayoutParams);
        bottomView.setOnTouchListener(this);

        addView(leftView);
        addView(topView);
        addView(rightView);
        addView(bottomView);
        // The handle is added last, so it is drawn above the edges it overlaps.
        addView(arrowView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Move handles record raw screen coordinates, because the whole box shifts under
                // the finger and would skew view-local coordinates; the side edges keep local
                // ones.
                switch (v.getId()) {
                    case ARROW_VIEW_ID:
                    case TOP_VIEW_ID:
                    case BOTTOM_VIEW_ID:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;

                    default:
                        lastX = (int) event.getX();
                        lastY = (int) event.getY();
                        break;
                }
                // The cast requires a FrameLayout parent.
                myLayoutParam = (FrameLayout.LayoutParams) getLayoutParams();
                break;
            case MotionEvent.ACTION_MOVE:
                switch (v.getId()) {
                    case LEFT_VIEW_ID:
                        // lastX is not advanced here: the left edge moves with the new margin, so
                        // the finger's local x stays measured from the down point. E.g. width 200,
                        // margin 50 and dx 30 give width 170 and margin 80.
                        int dx = (int) event.getX() - lastX;
                        int newWidth = myLayoutParam.width;
                        int newLeftMargin = myLayoutParam.leftMargin;
                        newLeftMargin += dx;
                        newWidth -= dx;
                        // E.g. width 15 and dx 8 would give 7, below MIN_SIZE, so this move
                        // changes nothing; break leaves the inner switch and the unchanged params
                        // are reapplied.
                        if (newWidth < MIN_SIZE) {
                            break;
                        }
                        myLayoutParam.width = newWidth;
                        myLayoutParam.leftMargin = newLeftMargin;
                        if (lastLineCount != activeEditText.getLineCount()) {
                            // Height is line count times line height, plus four border widths and
                            // 5 pixels; e.g. 3 lines of 40 with a 6-pixel border give 120 + 24 + 5
                            // = 149.
                            int height = activeEditText.getLineCount() * activeEditText.getLineHeight() + (BORDER_WIDTH << 2);
                            myLayoutParam.height = height + 5;
                            lastLineCount = activeEditText.getLineCount();
                        }
                        break;
                    case RIGHT_VIEW_ID:
                        // Growing the width moves the right edge with the finger, so the local x
                        // again stays relative to the down point.
                        dx = (int) event.getX() - lastX;
                        newWidth = myLayoutParam.width;
                        newWidth += dx;
                        if (newWidth < MIN_SIZE) {
                            break;
                        }
                        myLayoutParam.width = newWidth;
                        if (lastLineCount != activeEditText.getLineCount()) {
                            int height = activeEditText.getLineCount() * activeEditText.getLineHeight() + (BORDER_WIDTH << 2);
                            myLayoutParam.height = height + 5;
                            lastLineCount = activeEditText.getLineCount();
                        }
                        break;
                    case TOP_VIEW_ID:
                    case BOTTOM_VIEW_ID:
                    case ARROW_VIEW_ID:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        int left = myLayoutParam.leftMargin;
                        int top = myLayoutParam.topMargin;
                        // Raw deltas are added to the margins, and the reference point is advanced
                        // on every move because screen coordinates do not shift with the box. E.g.
                        // a move from (100, 200) to (110, 195) shifts the box 10 right and 5 up.
                        left += (rawX - lastX);
                        top += (rawY - lastY);
                        myLayoutParam.leftMargin = left;
                        myLayoutParam.topMargin = top;
                        lastX = rawX;
                        lastY = rawY;
                        break;

                    default:
                        break;
                }
                // Reapplying the changed params triggers a new layout pass at the new position or
                // size.
                setLayoutParams(myLayoutParam);
                break;

            default:
                // Every other action, such as ACTION_UP, is consumed without changes.
                return true;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s)  {
        // Runs only for non-empty text whose wrapped line count changed since the last height
        // update, e.g. typing past the box width from 1 to 2 lines.
        if (s.toString() != null && !"".equals(s.toString()) && lastLineCount != activeEditText.getLineCount()) {
            myLayoutParam = (FrameLayout.LayoutParams) getLayoutParams();
            // Params are null while the view has no parent; the height is then left alone and
            // lastLineCount keeps its old value.
            if (myLayoutParam != null) {
                int height = activeEditText.getLineCount() * activeEditText.getLineHeight() + BORDER_WIDTH * 4;
                myLayoutParam.height = height;
                setLayoutParams(myLayoutParam);
                lastLineCount = activeEditText.getLineCount();
            }

        }
    }

    public interface OnImageTouchMove {
        public void onImageTouchMove(int x, int y);
    }
}
