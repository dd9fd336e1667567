/*
 * Hosts the organization screens: it starts with an OrgTreeFragment and then acts as delegate for
 * the child fragments, turning each tap into a replace() call that swaps in the next fragment
 * under a tag. Tree items are dispatched by their string id. Most list rows open
 * AccountListFragment with a field name and a value that filter the employee list, and the chart
 * button opens a pie, bar or line chart. The isAdmin flag arrives with each callback and is put
 * into the next fragment's arguments, so it travels down the chain of screens.
 */
package com.Miraria.GlobalGroupware.organization;

import android.content.Intent;
import android.os.Bundle;

import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.organization.model.AccountItemModel;
import com.Miraria.GlobalGroupware.organization.model.AgeItemModel;
import com.Miraria.GlobalGroupware.organization.model.EducationItemModel;
import com.Miraria.GlobalGroupware.organization.model.EmployeeJobItem;
import com.Miraria.GlobalGroupware.organization.model.GenderItem;
import com.Miraria.GlobalGroupware.organization.model.JobCategoryItem;
import com.Miraria.GlobalGroupware.organization.model.LicenseItemModel;
import com.Miraria.GlobalGroupware.organization.model.OrgTreeItem;
import com.Miraria.GlobalGroupware.organization.model.PositionItem;
import com.Miraria.GlobalGroupware.organization.model.RegionItemModel;
import com.Miraria.GlobalGroupware.organization.model.SeniorityItemModel;
import com.Miraria.GlobalGroupware.organization.model.WorkStatusItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

public class OrganizationActivity extends BaseActivity implements OrgTreeFragment.OrgTreeDelegate, AccountListFragment.UserListDelegate, AccountViewFragment.AccountViewDelegate, PositionListFragment.PosListDelegate, JobCategoryFragment.JobCategoryDelegate, WorkStatusListFragment.StatusListDelegate, GenderListFragment.GenderListDelegate,RegionFragment.ReligionDelegate, AgeFragment.AgeListDelegate,EducationFragment.EducationDelegate,LicenseFragment.LicenseDelegate,SeniorityFragment.SeniorityDelegate, EmployeeJobCategory.EmployeeJobDelegate, EmployeeStatusFragment.EmployeeStatusDelegate, JobDetailFragment.JobDetailDelegate{
	/**
	 * Tree item ids compared with OrgTreeItem.getId() in onTreeItemClick; most of them also serve
	 * as the tag of the fragment they open.
	 */
	public static final String ID_RESIGNER = "resigner";
	private static final String ID_AGE = "age";
	private static final String ID_REGION = "region";
	private static final String ID_EDUCATION = "education";
	private static final String ID_LICENSE = "license";
	private static final String ID_SENIORITY = "seniority";
	private static final String ID_EMPLOYEE_JOB = "job";
	private static final String ID_WORK_STATUS = "work_analysis";
	private static final String ID_MY_PROFILE = "my_profile";
	private static final String ID_DEPT_HISTROY = "history";
    private static final String ID_PERSONNEL = "appointment";
	private static final String ID_JOB_CATEGORY = "job_category";
    private static final String ID_POSITION = "position";
    private static final String ID_USER_PROFILE = "user_profile";
    private static final String ID_ASSESSMENT = "assessment";
	private static final String ID_CONSULTING = "consulting";
	private static final String ID_EMPLOYEES = "employees";
	private static final String ID_GENDER = "gender";
	private static final String TAG = "organization";
	/**
	 * Fragment tags used where the tag differs from a tree id, mostly for screens reached from
	 * list callbacks.
	 */
	private static final String TAG_USER_LOG = "log";
    private static final String TAG_JOB_CATEGORY = "cate";
	private static final String TAG_JOB_DETAIL = "detail";
	private static final String TAG_WORK_DETAIL = "wdt";
	private static final String TAG_CHART = "chart";
	private static final String TAG_USER_STATUS = "status";
    /**
     * Chart kinds accepted by onOpenChart; PositionListFragment passes CHART_PIE.
     */
    public static final int CHART_PIE = 1;
	public static final int CHART_LINE = 2;
	public static final int CHART_BAR = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation, before any fragment is added.
        ActivityUtils.launchLoginPage(this);
		// Only on a fresh start: after recreation the fragment manager restores the fragments that
		// were on screen, and adding the tree again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				// Bundle.getInt gives 0 when the key is absent, so extras without "data" are
				// treated like any idx other than C.ID_VIEW_LAYOUT, as long as that constant is
				// not 0.
				int idx = b.getInt("data");
				// When launched with C.ID_VIEW_LAYOUT, no tree fragment is added here.
				if (idx != C.ID_VIEW_LAYOUT) {
					replace(new OrgTreeFragment(), "tree", false, false);
				}
			} else {
				replace(new OrgTreeFragment(), "tree", false, false);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered again to this running instance is relaunched through startActivity
		// only when it carries C.ID_VIEW_LAYOUT; other intents change nothing. Its flags are
		// zeroed first, so the relaunch carries none of the original launch flags.
		int idx = intent.getIntExtra("data", 0);
		if (idx == C.ID_VIEW_LAYOUT) {
			intent.setFlags(0);
			startActivity(intent);
		}
	}

	@Override
	public void onTreeItemClick(OrgTreeItem item, boolean isAdmin) {
		// A null item is ignored. "history" is checked by its own if, and the else-if chain below
		// then matches nothing for that id, so each tap does at most one replace; unknown ids open
		// nothing.
		if (item != null) {
            if (ID_DEPT_HISTROY.equals(item.getId())) {
                replace(DeptHistoryFragment.createInstance(item.getText()),ID_DEPT_HISTROY, true, true);
            }
            if (ID_REGION.equals(item.getId())) {
				replace(RegionFragment.createInstance(item.getText(),isAdmin), ID_REGION, true, true);
			} else if (ID_AGE.equals(item.getId())) {
				replace(AgeFragment.createInstance(item.getText(),isAdmin), ID_AGE, true, true);
			} else if (ID_EDUCATION.equals(item.getId())) {
				replace(EducationFragment.createInstance(item.getText(),isAdmin), ID_EDUCATION, true, true);
			} else if (ID_LICENSE.equals(item.getId())) {
				replace(LicenseFragment.createInstance(item.getText(),isAdmin), ID_LICENSE, true, true);
			} else if (ID_SENIORITY.equals(item.getId())) {
				replace(SeniorityFragment.createInstance(item.getText(),isAdmin), ID_SENIORITY, true, true);
			}else if (ID_EMPLOYEE_JOB.equals(item.getId())) {
				// Unlike its neighbours this screen gets no title, only the flag.
				replace(EmployeeJobCategory.createInstance(isAdmin), ID_EMPLOYEE_JOB, true, true);
			}else if (ID_CONSULTING.equals(item.getId())) {
				replace(ConsultingListFragment.createInstance(), ID_CONSULTING, true, true);
			}else if (ID_RESIGNER.equals(item.getId())) {
				replace(ResignerListFragment.createInstance(), ID_RESIGNER, true, true);
            } else if (ID_PERSONNEL.equals(item.getId())) {
				replace(PersonnelFragment.createInstance(item.getText()), ID_PERSONNEL, true, true);
			} else if (ID_MY_PROFILE.equals(item.getId())) {
				// The number and cn are null here, and the fourth argument is always true,
				// whatever isAdmin holds.
				replace(AccountViewFragment.createInstance(item.getText(), null, null, true), ID_MY_PROFILE, true, true);
			} else if (ID_USER_PROFILE.equals(item.getId())) {
				// Null filter key and value, whereas the row callbacks below pass a field name and
				// value. Every AccountListFragment shares the tag "list".
				replace(AccountListFragment.createInstance(null, null, isAdmin), "list", true, true);
			} else if (ID_JOB_CATEGORY.equals(item.getId())) {
				replace(JobCategoryFragment.createInstance(isAdmin), TAG_JOB_CATEGORY, true, true);
			} else if (ID_POSITION.equals(item.getId())) {
				// The flag is passed as false whatever isAdmin holds, so position rows later
				// report isAdmin as false in onItemClick(PositionItem, boolean).
				replace(PositionListFragment.createInstance(false), ID_POSITION, true, true);
			} else if (ID_ASSESSMENT.equals(item.getId())) {
				replace(AssessmentFragment.createInstance(item.getText()), ID_ASSESSMENT, true, true);
			} else if (ID_GENDER.equals(item.getId())) {
				replace(GenderListFragment.createInstance(isAdmin), ID_GENDER, true, true);
			} else if (ID_WORK_STATUS.equals(item.getId())) {
				replace(WorkStatusListFragment.createInstance(), ID_WORK_STATUS, true, true);
            }else if (ID_EMPLOYEES.equals(item.getId())) {
                // Registered under TAG_USER_STATUS rather than under its tree id.
                replace(EmployeeStatusFragment.createInstance(), TAG_USER_STATUS, true, true);
            }
		}
	}

	@Override
	public void onItemClick(AccountItemModel item, boolean isAdmin) {
		// Opens the tapped account under the same tag as My Profile, passing its name, number and
		// cn and forwarding the caller's isAdmin.
		replace(
				AccountViewFragment.createInstance(item.getName(),
                        item.getNo(),
                        item.getCn(),
                        isAdmin),
                ID_MY_PROFILE,
				true,
				true);
	}

	@Override
	public void onLogClick(String cn, String no, int type) {
		// Arguments go on in the order cn, no, type.
		replace(AccountLogFragment.createInstance(cn, no, type), TAG_USER_LOG, true, true);
	}

	@Override
	public void onItemClick(PositionItem item, boolean isAdmin) {
		// Each row callback from here on opens AccountListFragment under "list" with a field name
		// and the row's value as filter; position rows filter on "posno" with the position number.
		replace(AccountListFragment.createInstance("posno", item.getNo(), isAdmin), "list", true, true);
	}

	@Override
	public void onJobClicked(JobCategoryItem ite, boolean isAdmin) {
		replace(JobDetailFragment.createInstance(ite.getOp_idx(), isAdmin),TAG_JOB_DETAIL, true, true);
	}

	@Override
	public void onItemClick(WorkStatusItem item) {
		replace(WorkStatusDetailFragment.createInstance(item.getUser_no(), item.getUsr_name()),TAG_WORK_DETAIL,true,true);
	}

	@Override
	public void onGenderClick(GenderItem item, boolean isAdmin) {
		// Concatenating with "" turns whatever getSex returns into its string form, since the
		// filter value is passed as a String.
		replace(AccountListFragment.createInstance("sex", "" + item.getSex(), isAdmin), "list", true, true);
		}

	@Override
	public void onReligionClicked(RegionItemModel ite, boolean isAdmin) {
		// Region rows filter on "ud_live_sido", whatever the callback name says.
		replace(AccountListFragment.createInstance("ud_live_sido", ite.getUd_live_sido(), isAdmin), "list", true, true);
	}

	@Override
	public void onAgeClicked(AgeItemModel ite, boolean isAdmin) {
		// Same string conversion as for gender, here for the age range.
		replace(AccountListFragment.createInstance("age_range", "" + ite.getAge_range(), isAdmin), "list", true, true);
	}
	@Override
	public void onEducationClicked(EducationItemModel ite, boolean isAdmin) {
		replace(AccountListFragment.createInstance("ud_end_grade", ite.getUd_end_grade(), isAdmin), "list", true, true);
	}
	
	@Override
	public void onLicenseClicked(LicenseItemModel ite, boolean isAdmin) {
		replace(AccountListFragment.createInstance("lc_more_n_rating", ite.getLc_more_n_rating(), isAdmin), "list", true, true);
	}
	
	@Override
	public void onSeniorityClicked(SeniorityItemModel ite, boolean isAdmin) {
		replace(AccountListFragment.createInstance("year", ite.getYear(), isAdmin), "list", true, true);
	}

	@Override
	public void onJobClicked(EmployeeJobItem ite, boolean isAdmin) {
		// This method and onJobDetailClick both filter on "op_idx"; here the value comes from the
		// employee job row, there from the kind string.
		replace(AccountListFragment.createInstance("op_idx", ite.getOp_idx(), isAdmin), "list", true, true);
	}

    @Override
    public void onJobDetailClick(String kind, boolean isAdmin) {
        replace(AccountListFragment.createInstance("op_idx",kind,isAdmin),"list", true, true);
    }

	public void onOpenChart(int type, String id, String title) {
		switch (type) {
			case CHART_PIE: {
				replace(OrgPieChart.createInstance(id, title), TAG_CHART, true, true);
			} break;
			case CHART_BAR: {
				replace(OrgBarChart.createInstance(id, title), TAG_CHART, true, true);
			} break;
			case CHART_LINE: {
				replace(OrgLinesChart.createInstance(id, title), TAG_CHART, true, true);
			} break;
			default: {}
		}
	}

	@Override
	protected String getTabKey() {
		// Gives "organization" as this activity's tab key to BaseActivity.
		return TAG;
	}
}
