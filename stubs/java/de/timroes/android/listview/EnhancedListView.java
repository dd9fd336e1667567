/*
 * Stand-in for de.timroes.android.listview.EnhancedListView (a ListView with swipe-to-dismiss
 * and undo; the app used a patched fork with setAbsoluteDelete). Not served by Maven. Written from
 * the app's callers only (mail/MailListFragment): swiping a row sideways dismisses it, the
 * dismissed rows wait in an undo popup, and discardUndo (or the popup timing out) makes them final.
 */
package de.timroes.android.listview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class EnhancedListView extends ListView {

    /** A dismissed row that can be put back. */
    public static abstract class Undoable {
        /** Puts the row back. */
        public abstract void undo();

        /** The dismissed item. */
        public Object getData() {
            return null;
        }
    }

    public interface OnDismissCallback {
        /** Removes the row at position from the adapter; returns how to undo it, or null. */
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    /** The fork's listener for the end of an undo period. */
    public interface OnAbsoluteDelete {
        /** The rows are gone for good (the undo chance has passed). */
        void onObsoluteDelete(List<Undoable> items);

        /** The user undid these rows; the listener puts them back. */
        void onUnDelete(List<Undoable> items);
    }

    public enum UndoStyle {
        /** One popup whose undo button puts back every row still waiting. */
        MULTILEVEL_POPUP
    }

    public enum SwipeDirection {
        BOTH
    }

    private static final long UNDO_DELAY_MS = 5000;

    private OnDismissCallback dismissCallback;
    private OnAbsoluteDelete absoluteDelete;
    private UndoStyle undoStyle = UndoStyle.MULTILEVEL_POPUP;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;
    private boolean swipeEnabled;
    private int swipingLayout;

    private final List<Undoable> pending = new ArrayList<Undoable>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable discardRunnable = new Runnable() {
        @Override
        public void run() {
            discardUndo();
        }
    };
    private PopupWindow undoPopup;
    private Button undoButton;

    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private View swipingView;
    private boolean swiping;
    private final int touchSlop;

    public EnhancedListView(Context context) {
        this(context, null);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setAbsoluteDelete(OnAbsoluteDelete absoluteDelete) {
        this.absoluteDelete = absoluteDelete;
    }

    public void setUndoStyle(UndoStyle undoStyle) {
        this.undoStyle = undoStyle;
    }

    public void enableSwipeToDismiss() {
        if (dismissCallback == null) {
            throw new IllegalStateException("setDismissCallback must be called before enableSwipeToDismiss");
        }
        swipeEnabled = true;
    }

    public void setSwipeDirection(SwipeDirection direction) {
        this.swipeDirection = direction;
    }

    /** Id of the view inside each row that moves with the finger (the whole row if absent). */
    public void setSwipingLayout(int swipingLayoutId) {
        this.swipingLayout = swipingLayoutId;
    }

    /** Makes every waiting dismissal final and closes the undo popup. */
    public void discardUndo() {
        handler.removeCallbacks(discardRunnable);
        hideUndoPopup();
        if (pending.isEmpty()) {
            return;
        }
        List<Undoable> done = new ArrayList<Undoable>(pending);
        pending.clear();
        // The library's discardUndo calls discard() on each waiting Undoable, but this stub's
        // Undoable has no discard, so the waiting rows reach only the OnAbsoluteDelete listener.
        if (absoluteDelete != null) {
            absoluteDelete.onObsoluteDelete(done);
        }
    }

    /** Puts back every waiting row, newest first so the old positions stay right. */
    public void undo() {
        handler.removeCallbacks(discardRunnable);
        hideUndoPopup();
        if (pending.isEmpty()) {
            return;
        }
        List<Undoable> back = new ArrayList<Undoable>(pending);
        pending.clear();
        java.util.Collections.reverse(back);
        if (absoluteDelete != null) {
            absoluteDelete.onUnDelete(back);
        } else {
            for (Undoable u : back) {
                u.undo();
            }
        }
    }

    /** Dismisses the row at the adapter position, as a finished swipe does. */
    public void delete(int position) {
        // A missing dismiss callback makes this stub return quietly, while the library's delete
        // throws an IllegalStateException; the library also checks the position range and animates
        // the row out before it calls onDismiss, where this stub calls it at once.
        if (dismissCallback == null) {
            return;
        }
        Undoable undoable = dismissCallback.onDismiss(this, position);
        if (undoable != null) {
            pending.add(undoable);
            showUndoPopup();
            handler.removeCallbacks(discardRunnable);
            handler.postDelayed(discardRunnable, UNDO_DELAY_MS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTracking(ev);
        } else if (swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                }
                if (swiping && swipingView != null) {
                    float dx = ev.getX() - downX;
                    swipingView.setTranslationX(dx);
                    swipingView.setAlpha(Math.max(0.2f, 1f - Math.abs(dx) / Math.max(1, getWidth())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    float dx = ev.getX() - downX;
                    View view = swipingView;
                    int position = downPosition;
                    resetTracking();
                    // Only the distance moved decides a dismissal here: a drag past a third of the
                    // list width. The library also dismisses on a fast fling, which it measures
                    // with a VelocityTracker.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f
                            && position != INVALID_POSITION) {
                        if (view != null) {
                            view.setTranslationX(0);
                            view.setAlpha(1f);
                        }
                        delete(position - getHeaderViewsCount());
                    } else if (view != null) {
                        view.setTranslationX(0);
                        view.setAlpha(1f);
                    }
                    return true;
                }
                resetTracking();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        downPosition = pointToPosition((int) downX, (int) downY);
        swipingView = null;
        if (downPosition != INVALID_POSITION && downPosition >= getHeaderViewsCount()
                && downPosition < getCount() - getFooterViewsCount()) {
            View row = getChildAt(downPosition - getFirstVisiblePosition());
            if (row != null) {
                View inner = swipingLayout != 0 ? row.findViewById(swipingLayout) : null;
                swipingView = inner != null ? inner : row;
            }
        } else {
            downPosition = INVALID_POSITION;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        if (downPosition == INVALID_POSITION || swipingView == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2;
    }

    private void resetTracking() {
        swiping = false;
        swipingView = null;
        downPosition = INVALID_POSITION;
    }

    private void showUndoPopup() {
        if (getWindowToken() == null) {
            return;
        }
        if (undoPopup == null) {
            undoButton = new Button(getContext());
            undoButton.setTextColor(Color.WHITE);
            undoButton.setBackgroundColor(0xE0333333);
            undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
            undoPopup = new PopupWindow(undoButton, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        undoButton.setText(pending.size() > 1 ? "Undo (" + pending.size() + ")" : "Undo");
        if (!undoPopup.isShowing()) {
            undoPopup.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, getHeight() / 10);
        } else {
            undoPopup.update();
        }
    }

    private void hideUndoPopup() {
        if (undoPopup != null && undoPopup.isShowing()) {
            undoPopup.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        discardUndo();
        super.onDetachedFromWindow();
    }
}
