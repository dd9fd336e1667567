/*
 * Hosts the timecard screens as a chain of fragments. It starts with a tree fragment, then handles
 * callbacks from the tree, calendar, department status, organization and org status fragments.
 * Each callback builds the next fragment from the clicked item's id, key or numbers and swaps it
 * in through replace with a tag. Fragments that need to call back, such as the add and view
 * screens, get this activity set as their listener. backClick routes to onBackPressed.
 */
package tai.timecard;

import android.os.Bundle;

import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tai.timecard.fragment.AddTimeCardFragment;
import tai.timecard.fragment.OrganizationFragment;
import tai.timecard.fragment.StatisticCardFragment;
import tai.timecard.fragment.TimeCardCalendarFragment;
import tai.timecard.fragment.TimecardTreeFragment;
import tai.timecard.fragment.ViewTimeCardFragment;
import tai.timecard.model.DeptStatusItemModel;
import tai.timecard.model.DeptStatusModel;
import tai.timecard.model.OrgStatusItem;
import tai.timecard.model.TimeCardRespond;
import tai.timecard.model.TimeCardTreeItem;

public class TimeCard_Activity extends BaseActivity implements TimeCardCalendarFragmentListener,
		TimecardTreeFragment.TimeCardTreeDelegate, DeptStatusFragment.FragmentAction, OrganizationFragment.FragmentAction,
		OrgStatusFragment.FragmentAction {

	private static final String KEY_ORG = "org";
	private static final String TAG_USER_CONFIG = "cf";
	private static final String KEY_PRIVATE_USER = "private_user";
	public static final String KEY_WORK_HOLIDAY = "private_process";
	public static final String KEY_ADMIN_ORG = "admin_org";
	public static final String KEY_ADMIN_USER = "admin_user";
	private static final String TAG_ORG_STATUS = "org_status";
	private static final String TAB_KEY = "timecard";
	public static final String TAG_ORG_STATUS_DETAIL = "odt";
	public static final String TAG_DEPT_STATUS_DETAIL = "dt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on a fresh start: on recreation the fragment manager restores the fragments it
		// already holds, so adding the tree again would stack a second copy.
		if (savedInstanceState == null) {
			replace(TimecardTreeFragment.createInstance(), "tree", false, false);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void backClick() {
		onBackPressed();
	}

	/**
	 * These hold the most recently created add, view and statistic fragments; each matching click
	 * overwrites them with a new instance.
	 */
	private AddTimeCardFragment addTimeCardFragment;
	private ViewTimeCardFragment viewTimeCardFragment;
	private StatisticCardFragment statisticCardFragment;
	/**
	 * Tags passed to replace; getTimeCardCalendarFragment finds the calendar by CALENDAR_FRAGMENT,
	 * so every calendar swap keeps using this tag.
	 */
	public static final String CALENDAR_FRAGMENT = "calendar_fragment";
	public static final String SET_TIME_CARD_FRAGMENT = "save_time_card_fragment";
	public static final String ADD_TIME_CARD_FRAGMENT = "add_time_card_fragment";
	public static final String VIEW_CALENDAR_FRAGMENT = "view_calendar_fragment";
	public static final String STATISTIC_FRAGMENT = "statistic_fragment";

	@Override
	public void addTimeCardClick(String date) {
		addTimeCardFragment = AddTimeCardFragment.newInstance(date);
		addTimeCardFragment.setTimeCardCalendarFragmentListener(this);
		replace(addTimeCardFragment, ADD_TIME_CARD_FRAGMENT, true, true);
	}

	@Override
	public void calendarClick(TimeCardRespond timeCardRespond) {
		TimeCardCalendarFragment timeCardCalendarFragment = TimeCardCalendarFragment
				.newInstance(timeCardRespond);

		replace(timeCardCalendarFragment, CALENDAR_FRAGMENT, true, true);
	}

	@Override
	public void pieClick(String date, String groupNo, String userNo) {
		statisticCardFragment = StatisticCardFragment.newInstance(date,
				groupNo, userNo);

		replace(statisticCardFragment, STATISTIC_FRAGMENT, true, true);
	}

	@Override
	public void menulClick(TimeCardRespond timeCardRespond) {
		viewTimeCardFragment = ViewTimeCardFragment
				.newInstance(timeCardRespond);
		viewTimeCardFragment.setTimeCardCalendarFragmentListener(this);
		replace(viewTimeCardFragment, VIEW_CALENDAR_FRAGMENT, true, true);
	}

	/**
	 * Returns null when no fragment with the calendar tag is currently held by the fragment
	 * manager.
	 */
	public TimeCardCalendarFragment getTimeCardCalendarFragment() {
		return (TimeCardCalendarFragment) getSupportFragmentManager()
				.findFragmentByTag(CALENDAR_FRAGMENT);

	}

	@Override
	public void menulClick(String date, String groupNo, String userNo) {
		viewTimeCardFragment = ViewTimeCardFragment.newInstance(date, groupNo,
				userNo);
		viewTimeCardFragment.setTimeCardCalendarFragmentListener(this);
		replace(viewTimeCardFragment, VIEW_CALENDAR_FRAGMENT, true, true);

	}

	@Override
	public void calendarClick(String date) {

		TimeCardCalendarFragment timeCardCalendarFragment = TimeCardCalendarFragment
				.newInstance(date, null, null);

		replace(timeCardCalendarFragment, CALENDAR_FRAGMENT, true, true);
	}

	// Tree Delegate
	@Override
	public void onTreeItemClicked(TimeCardTreeItem item, int position) {

		// The fixed menu ids are tested first; only an item matching none of them reaches the
		// user-or-department test below. For example, id "admin_user" opens the organization tree
		// with mode "c" under tag KEY_ADMIN_ORG.
		if (KEY_ADMIN_USER.equals(item.getId())) {
			replace(OrganizationFragment.createInstance(
					"c", item.getId()), KEY_ADMIN_ORG, true, true);
		} else if (KEY_ADMIN_ORG.equals(item.getId())) {
			OrgStatusFragment fragment = OrgStatusFragment.createInstance();
			replace(fragment, TAG_ORG_STATUS, true, true);
		} else if (KEY_WORK_HOLIDAY.equals(item.getId())) {
			// Builds the first day of the current month as yyyyMMdd: any day of a month becomes
			// that month's day 01, which the calendar is created with.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, 1);
			TimeCardCalendarFragment timeCardCalendarFragment = TimeCardCalendarFragment
					.createInstance(fmt.format(cal.getTime()));

			replace(timeCardCalendarFragment, CALENDAR_FRAGMENT,
					true, true);
		} else if (KEY_PRIVATE_USER.equals(item.getId())) {
			TimeCardCalendarFragment fragment = TimeCardCalendarFragment.createInstance(null, null);
			replace(fragment, CALENDAR_FRAGMENT, true, true);
		} else if (item.getUser_id() != null && item.getUser_id().trim().length() > 0) {
			TimeCardCalendarFragment fragment = TimeCardCalendarFragment.createInstance(item.getGroup_no(), item.getUser_no());
			replace(fragment, CALENDAR_FRAGMENT, true, true);
		} else {
			DeptStatusFragment fragment = DeptStatusFragment.createInstance(item.getTitle(), item.getGroup_no());
			replace(fragment, "list", true, true);
		}
	}

	@Override
	public void onDeptStatusHeaderClick(DeptStatusItemModel user, DeptStatusModel attr, String groupNo) {
		TimeCardCalendarFragment timeCardCalendarFragment = TimeCardCalendarFragment
				.createInstance(user.getDept_no(), user.getUserno());

		replace(timeCardCalendarFragment, CALENDAR_FRAGMENT,
				true, true);
	}

	@Override
	public void onDeptStatusChldClick(PairValueEntry item,
			DeptStatusModel attr, String groupNo) {
		// The detail screen gets the entry's title and code, the group number, and the current
		// year taken from the status model's attributes.
		DeptStatusDetailFragment fragment = DeptStatusDetailFragment
				.createInstance(item.title, groupNo, attr.getAttr().current_year, item.code);
		replace(fragment, TAG_DEPT_STATUS_DETAIL, true, true);
	}

	@Override
	public void onOrgStatusClick(OrgStatusItem item) {
		// Rows that are not clickable are ignored and no fragment is replaced.
		if (item.isClicable()) {
			OrgStatusDetailFragment fragment = OrgStatusDetailFragment.createInstance(item.getUsername(), item.getGroupno(), item.getUserno());
			replace(fragment, TAG_ORG_STATUS_DETAIL, true, true);
		}
	}

	@Override
	public void onContactTreeItemClicked(ContactTreeModelItem item, String key) {
		// Switching on a String throws NullPointerException for a null key. Keys other than the
		// two admin keys do nothing.
		switch (key) {
		case KEY_ADMIN_ORG:
			// In the organization view, the "org" node opens overall org status, user nodes open
			// their calendar, and other nodes open a department list built from their text and
			// group number.
			if (KEY_ORG.equals(item.getId())) {
				OrgStatusFragment fragment = OrgStatusFragment.createInstance();
				replace(fragment, TAG_ORG_STATUS, true, true);
			} else if (item.isUser()) {
				TimeCardCalendarFragment timeCardCalendarFragment = TimeCardCalendarFragment
						.createInstance(item.getAttributes().getGroupno(), item
								.getAttributes().getUserno());

				replace(timeCardCalendarFragment,
						CALENDAR_FRAGMENT, true, true);
			} else {
				DeptStatusFragment fragment = DeptStatusFragment.createInstance(
						item.getText(), item.getAttributes().getGroupno());
				replace(fragment, "list", true, true);
			}
			break;
		case KEY_ADMIN_USER:
			// In the user-admin view only user nodes act, opening their configuration screen.
			// Group nodes are ignored.
			if (item.isUser()) {
				UserConfigFragment fragment = UserConfigFragment
						.createInstance(item.getText(), item.getAttributes()
								.getGroupno(), item.getAttributes().getUserno());
				replace(fragment, TAG_USER_CONFIG, true, true);
			}
			break;
		}
	}

	@Override
	public void onOrgMenuClick() {
		// Opens the organization tree in mode "c", passing KEY_ADMIN_ORG both as its key and as
		// its fragment tag.
		replace(OrganizationFragment.createInstance("c", KEY_ADMIN_ORG), KEY_ADMIN_ORG, true, true);
	}


	@Override
	protected String getTabKey() {
		// Tab key reported to BaseActivity for this screen.
		return TAB_KEY;
	}
}
