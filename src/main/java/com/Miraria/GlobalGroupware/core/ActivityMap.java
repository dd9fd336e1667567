/*
 * Maps a menu or home item name to the Activity class that opens it. Names are kept as class-name
 * strings and loaded with Class.forName only when asked, so a module left out of the build gives
 * null. Several aliases share one activity: "diary", "task", "tasks" and "report" all give
 * TaskActivity.
 */
package com.Miraria.GlobalGroupware.core;

import com.Miraria.GlobalGroupware.MirariaApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Menu (and home item) name -> the activity that opens it. Classes are looked up by name, so a
 * module that is not built in gives null.
 */
public class ActivityMap {

	/**
	 * Package prefix of the app's own activities. The timecard and equip entries give full names
	 * outside it.
	 */
	private static final String P = "com.Miraria.GlobalGroupware.";
	private final Map<String, String> activities = new HashMap<String, String>();

	public ActivityMap() {
		activities.put("mail", P + "mail.MailActivity");
		activities.put("approval", P + "approval.ApprovalActivity");
		activities.put("approve", P + "approval.ApprovalActivity");
		activities.put("board", P + "board.BoardActivity");
		activities.put("calendar", P + "calendar.CalendarActivity");
		activities.put("circulation", P + "circular.CircularActivity");
		activities.put("circular", P + "circular.CircularActivity");
		activities.put("address", P + "contact.ContactActivity");
		activities.put("todo", P + "todo.TodoActivity");
		activities.put("diary", P + "task.TaskActivity");
		activities.put("task", P + "task.TaskActivity");
		activities.put("tasks", P + "task.TaskActivity");
		activities.put("report", P + "task.TaskActivity");
		activities.put("hr", P + "holiday.HolidayTreeActivity");
		activities.put("holiday", P + "holiday.HolidayTreeActivity");
		activities.put("timecard", "tai.timecard.TimeCard_Activity");
		activities.put("equip", "tai.resource.ResourceActivity");
		activities.put("organization", P + "organization.OrganizationActivity");
		activities.put("project", P + "project.ProjectActivity");
		activities.put("project_v2", P + "project_v2.PrjActivity");
		activities.put("archives", P + "archives.ArchivesActivity");
		activities.put("expense", P + "expense.ExpenseActivity");
		activities.put("asset", P + "asset_management.AssetManagementActivity");
		activities.put("search", P + "search.SearchActivity");
		activities.put("alarm", P + "setting.SettingActivity");
	}

	public Class<?> getActivity(String name) {
		// postit, memo and whisper are answered before the table is read, so a table entry under
		// these names would never be used.
		if ("postit".equals(name) || "memo".equals(name) || "whisper".equals(name))
			return MirariaApp.getWhisperActivityClass();
		String className = activities.get(name);
		if (className == null)
			return null;
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
