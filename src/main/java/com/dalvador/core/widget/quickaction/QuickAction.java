/*
 * Builds a popup menu from a LinearLayout held in a focusable PopupWindow. Each added ActionItem
 * becomes a TextView row, with a thin divider before every row but the first. A tap calls the item
 * listener with the row position and the item's id, then dismisses the popup. The window's own
 * dismiss callback forwards to the optional OnDismissListener, so that listener fires after item
 * taps and outside touches alike. The orientation given to the constructor fixes both the layout
 * direction and the divider shape, and items can only be added, never removed.
 */
package com.dalvador.core.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup menu shown at a view: a list of {@link ActionItem}s; a tap on one
 * reports it to the {@link OnActionItemClickListener} and closes the popup.
 * An object can be kept with it ({@link #setHolder(Object)}) for the click
 * handler to read.
 */
public class QuickAction {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/** Animation styles accepted by {@link #setAnimStyle(int)}. */
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context context;
	private final int orientation;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private final LinearLayout track;
	private final PopupWindow window;
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;
	private Object holder;
	private int animStyle = ANIM_AUTO;

	public QuickAction(Context context) {
		this(context, VERTICAL);
	}

	/**
	 * @param orientation
	 *            {@link #VERTICAL} (items one under another) or
	 *            {@link #HORIZONTAL}
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;

		track = new LinearLayout(context);
		// Any value other than HORIZONTAL, including unknown ones, gives a vertical list.
		track.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(dp(1), Color.GRAY);
		background.setCornerRadius(dp(4));
		track.setBackgroundDrawable(background);

		// The last argument makes the window focusable, so it takes input while shown.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background drawable lets PopupWindow close on outside touches and the back
		// key. It is transparent so that only the track's rounded white box shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	private int dp(int value) {
		// Converts dp to pixels, truncating toward zero. At density 1.5, dp(1) is 1, dp(4) is 6
		// and dp(120) is 180.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	public void addActionItem(ActionItem action) {
		// The size before adding is the new item's index, and it is fixed into the click handler
		// below.
		final int pos = actionItems.size();
		actionItems.add(action);

		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.BLACK);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setMinWidth(dp(120));
		item.setPadding(dp(16), dp(10), dp(16), dp(10));
		if (action.getIcon() != null) {
			item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
			item.setCompoundDrawablePadding(dp(8));
		}
		item.setClickable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The id is read at click time, so a later setActionId on the item is what
					// gets reported.
					itemClickListener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				}
				// Dismissing after the callback means an item tap reports the item first and then
				// the dismiss listener.
				dismiss();
			}
		});

		// Dividers are 1 dp lines across the rows: vertical for a horizontal bar, horizontal for a
		// vertical list.
		if (pos > 0) {
			View divider = new View(context);
			divider.setBackgroundColor(Color.LTGRAY);
			if (orientation == HORIZONTAL) {
				track.addView(divider, new LinearLayout.LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				track.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
			}
		}
		// In a vertical list each row matches the popup width, so all rows take the widest row's
		// width. In a horizontal bar rows wrap their text.
		track.addView(item, new LinearLayout.LayoutParams(
				orientation == HORIZONTAL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public ActionItem getActionItem(int index) {
		// Throws IndexOutOfBoundsException for an index that was never added.
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

	public Object getHolder() {
		return holder;
	}

	/** One of the ANIM_* styles: how the popup appears. */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/** Shows the popup under the anchor (above it when there is no room below). */
	public void show(View anchor) {
		// Only center and reflect choose the dialog animation. Every other style, including the
		// default ANIM_AUTO, gets the translucent one.
		window.setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER || animStyle == ANIM_REFLECT
				? android.R.style.Animation_Dialog : android.R.style.Animation_Translucent);
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
