package com.Miraria.GlobalGroupware.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with a height animation.
 * <p>
 * The adapter must extend {@link AnimatedExpandableListAdapter} and supply its
 * children through {@link AnimatedExpandableListAdapter#getRealChildView} and
 * {@link AnimatedExpandableListAdapter#getRealChildrenCount}. While a group is
 * animating, the adapter shows one stand-in row for it that holds all the real
 * child rows and grows (or shrinks) from 0 to their total height.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final long ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter animatedAdapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AnimatedExpandableListAdapter) {
			animatedAdapter = (AnimatedExpandableListAdapter) adapter;
			animatedAdapter.listView = this;
		} else {
			animatedAdapter = null;
		}
	}

	/**
	 * Row index among the visible rows of the given group, or -1 when the group
	 * is not on screen.
	 */
	private int visibleIndexOfGroup(int groupPos) {
		int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		if (flatPos == -1) {
			return -1;
		}
		int index = flatPos - getFirstVisiblePosition();
		return index >= 0 && index < getChildCount() ? index : -1;
	}

	/**
	 * Expands the group, sliding its children open.
	 *
	 * @return true if the group was expanded
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (animatedAdapter == null || visibleIndexOfGroup(groupPos) == -1) {
			// Nothing to see: open it at once.
			return expandGroup(groupPos);
		}
		animatedAdapter.startAnimation(groupPos, true);
		return expandGroup(groupPos);
	}

	/**
	 * Collapses the group, sliding its children closed. The group is collapsed
	 * when the animation ends.
	 *
	 * @return true while the group is still shown expanded
	 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		if (animatedAdapter == null || visibleIndexOfGroup(groupPos) == -1 || !isGroupExpanded(groupPos)) {
			return collapseGroup(groupPos);
		}
		animatedAdapter.startAnimation(groupPos, false);
		animatedAdapter.notifyDataSetChanged();
		return isGroupExpanded(groupPos);
	}

	private void onAnimationDone(int groupPos, boolean expanding) {
		if (!expanding) {
			collapseGroup(groupPos);
		}
		if (animatedAdapter != null) {
			animatedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * State of one group while it animates.
	 */
	private static class GroupAnimation {
		boolean expanding;
		int totalHeight = -1;
		int currentHeight;
		ValueAnimator animator;
		AnimationRow row;
	}

	/**
	 * The stand-in row: stacks the real child rows and shows only the top
	 * currentHeight pixels of them.
	 */
	private static class AnimationRow extends ViewGroup {

		private final GroupAnimation state;
		private final Runnable onFirstMeasure;

		AnimationRow(Context context, GroupAnimation state, Runnable onFirstMeasure) {
			super(context);
			this.state = state;
			this.onFirstMeasure = onFirstMeasure;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int total = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				int childHeightSpec = lp != null && lp.height > 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(childWidthSpec, childHeightSpec);
				total += child.getMeasuredHeight();
			}
			if (state.totalHeight < 0) {
				state.totalHeight = total;
				state.currentHeight = state.expanding ? 0 : total;
				onFirstMeasure.run();
			}
			setMeasuredDimension(width, state.currentHeight);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int top = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(0, top, r - l, top + child.getMeasuredHeight());
				top += child.getMeasuredHeight();
			}
		}
	}

	/**
	 * Adapter for {@link AnimatedExpandableListView}: implement
	 * getRealChildView and getRealChildrenCount instead of getChildView and
	 * getChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private final SparseArray<GroupAnimation> animations = new SparseArray<GroupAnimation>();

		private AnimatedExpandableListView listView;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		public int getRealChildType(int groupPosition, int childPosition) {
			return 0;
		}

		public int getRealChildTypeCount() {
			return 1;
		}

		void startAnimation(int groupPosition, boolean expanding) {
			GroupAnimation old = animations.get(groupPosition);
			if (old != null && old.animator != null) {
				old.animator.removeAllListeners();
				old.animator.cancel();
			}
			GroupAnimation state = new GroupAnimation();
			state.expanding = expanding;
			animations.put(groupPosition, state);
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			if (animations.get(groupPosition) != null) {
				return 1;
			}
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final int getChildType(int groupPosition, int childPosition) {
			if (animations.get(groupPosition) != null) {
				return 0;
			}
			return getRealChildType(groupPosition, childPosition) + 1;
		}

		@Override
		public final int getChildTypeCount() {
			return getRealChildTypeCount() + 1;
		}

		@Override
		public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final GroupAnimation state = animations.get(groupPosition);
			if (state == null) {
				return getRealChildView(groupPosition, childPosition, isLastChild,
						convertView instanceof AnimationRow ? null : convertView, parent);
			}
			if (state.row != null) {
				return state.row;
			}
			state.row = new AnimationRow(parent.getContext(), state, new Runnable() {
				@Override
				public void run() {
					startAnimator(groupPosition, state);
				}
			});
			int count = getRealChildrenCount(groupPosition);
			for (int i = 0; i < count; i++) {
				View child = getRealChildView(groupPosition, i, i == count - 1, null, parent);
				state.row.addView(child);
			}
			return state.row;
		}

		private void startAnimator(final int groupPosition, final GroupAnimation state) {
			int from = state.expanding ? 0 : state.totalHeight;
			int to = state.expanding ? state.totalHeight : 0;
			state.animator = ValueAnimator.ofInt(from, to);
			state.animator.setDuration(ANIMATION_DURATION);
			state.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					state.currentHeight = (Integer) animation.getAnimatedValue();
					if (state.row != null) {
						state.row.requestLayout();
					}
				}
			});
			state.animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (animations.get(groupPosition) != state) {
						return;
					}
					animations.remove(groupPosition);
					if (listView != null) {
						listView.onAnimationDone(groupPosition, state.expanding);
					} else {
						notifyDataSetChanged();
					}
				}
			});
			state.animator.start();
		}
	}
}
