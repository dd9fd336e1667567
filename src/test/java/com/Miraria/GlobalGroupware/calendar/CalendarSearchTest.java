/*
 * A Robolectric test of calendar search: it stores three events across months and folders,
 * searches from the option bar and opens one result in the detail.
 */
package com.Miraria.GlobalGroupware.calendar;

import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.clickRow;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.event;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.menu;
import static com.Miraria.GlobalGroupware.calendar.CalendarScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarSearchTest {

	@Test
	public void searchFindsMyEventsAndOpensOne() throws Exception {
		// Events two months ahead and three months back are both expected in the results, so the
		// search is not limited to the month shown.
		event("1", "Harbour cruise", LocalDate.now().plusMonths(2), 10);
		event("2", "Harbour cleanup", LocalDate.now().minusMonths(3), 10);
		event("3", "Harbour of bob", LocalDate.now(), 10);
		CalendarActivity a = SignedIn.open("calendar");
		menu(a, R.id.ibOption);
		EditText box = (EditText) a.findViewById(R.id.etSearch);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.setText("harbour");
		// Requests are counted before the search key is pressed so the wait matches only this
		// search; the lowercase keyword also has to find the capitalised subjects.
		int sent = SignedIn.server.requests().size();
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("calendar_search?ctype=mycal&keyword=harbour", sent);
		ListView found = (ListView) a.findViewById(R.id.listview);
		List<String> rows = rows(found);
		// Two rows are expected, so the event in folder 3 stays out of the mycal results.
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.toString().contains("Harbour cruise"));
		assertTrue(rows.toString().contains("Harbour cleanup"));

		clickRow(found, "Harbour cruise");
		assertTrue(CalendarViewsTest.detail(a).contains("Alice's calendar"));
	}
}
