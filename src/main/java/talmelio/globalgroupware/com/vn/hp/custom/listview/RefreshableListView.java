/*
 * Wraps LoadMoreListView with a pull-to-refresh header built in code and added as the first,
 * unselectable header row. onTouchEvent tracks a downward drag that starts while the first row is
 * visible, moves the header by its top padding, and steps from idle to pulling to release. Lifting
 * the finger in release enters refreshing and calls the listener. While refreshing, the drag logic
 * is skipped until completeRefreshing returns the list to idle.
 */
package talmelio.globalgroupware.com.vn.hp.custom.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;

/**
 * Load-more list that can also be pulled down from its top to refresh: a
 * header row appears while pulling; releasing it far enough calls
 * {@link OnRefreshListener#onRefresh()}, and the header stays until
 * {@link #completeRefreshing()}.
 */
public class RefreshableListView extends LoadMoreListView {

	/**
	 * The states run idle, pulling, release, refreshing; only setState changes state, and it also
	 * sets the header's label, spinner and position.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/** Finger travel is halved so the header follows it a bit behind. */
	private static final float PULL_RATIO = 2f;

	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int state = STATE_IDLE;
	private float startY;
	private boolean tracking;
	private OnRefreshListener onRefreshListener;

	public RefreshableListView(Context context) {
		super(context);
		initHeader(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerView.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setPadding(pad, pad, pad, pad);
		headerText.setText(R.string.refreshable_pull_label);
		headerView.addView(headerText);
		// The header is measured without constraints before layout, so its height is known for
		// hiding it behind a negative top padding.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(headerView, null, false);
	}

	private void setHeaderTop(int top) {
		headerView.setPadding(0, top, 0, 0);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case STATE_PULLING:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(R.string.refreshable_pull_label);
			break;
		case STATE_RELEASE:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(R.string.refreshable_release_label);
			break;
		case STATE_REFRESHING:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText(R.string.refreshable_refreshing_label);
			setHeaderTop(0);
			break;
		default:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(R.string.refreshable_pull_label);
			setHeaderTop(-headerHeight);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes straight to the list, so a second refresh cannot
		// start before completeRefreshing.
		if (state != STATE_REFRESHING) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				tracking = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Tracking can begin partway through a drag once the list reaches its top; the
				// pull is then measured from that point.
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					// Example with a 60 px header: a 100 px drag gives pulled 50, a top padding of
					// -10 and the pull label; a 120 px drag gives 60, so the state becomes
					// release.
					int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
					if (pulled > 0) {
						setHeaderTop(pulled - headerHeight);
						setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULLING);
						// Keeps the list at its top and consumes the event, so the list does not
						// scroll while the header grows.
						setSelection(0);
						return true;
					} else if (state != STATE_IDLE) {
						setState(STATE_IDLE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				// Release enters refreshing, which pins the header fully shown; a short pull just
				// hides it again.
				if (state == STATE_RELEASE) {
					setState(STATE_REFRESHING);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
					return true;
				} else if (state == STATE_PULLING) {
					setState(STATE_IDLE);
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** The listener gets adapter positions: the pull header row is not counted. */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// With one header, tapping the first data row arrives as position 1 and reaches
				// the listener as 0.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Hides the refresh header; call once the refresh started by onRefresh has
	 * finished.
	 */
	public void completeRefreshing() {
		// Idle restores the pull label and hides the header again.
		setState(STATE_IDLE);
	}

	public static interface OnRefreshListener {
		void onRefresh();
	}
}
