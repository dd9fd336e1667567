/*
 * Tests the booking menu tree. One test checks the rows listed and that tapping a folder expands
 * and collapses it in place. The other opens a managed folder and checks the resources listed for
 * it.
 */
package com.Miraria.GlobalGroupware.resource;

import static com.Miraria.GlobalGroupware.resource.ResourceScreens.rows;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tai.resource.ResourceActivity;

@RunWith(RobolectricTestRunner.class)
public class ResourceMenuTest {

	@Test
	public void menuTreeShowsSectionsAndOpensAFolderInPlace() throws Exception {
		ResourceActivity a = SignedIn.open("equip");
		ListView menu = (ListView) a.findViewById(R.id.resource_listview);
		// The menu fills after a reply, so the test waits for the last section row before reading.
		Screens.waitForRow(menu, "Vehicles");
		// Meeting rooms and Equipment appear twice: once under Resource and once under Managed
		// resources.
		assertEquals(Arrays.asList("Resource\n", "Meeting rooms\n", "Equipment\n", "Vehicles\n", "Reserved\n",
				"My reservations\n", "Reservations to approve\n", "Managed resources\n", "Meeting rooms\n",
				"Equipment\n"), rows(menu));

		// Expanding Vehicles inserts Van at index 4, where Reserved was. The second click
		// collapses it again.
		Screens.clickRow(menu, "Vehicles");
		assertEquals("Van\n", rows(menu).get(4));
		Screens.clickRow(menu, "Vehicles");
		assertEquals("Reserved\n", rows(menu).get(4));
	}

	@Test
	public void managedEquipmentListsTheFoldersResourcesTheUserManages() throws Exception {
		ResourceActivity a = SignedIn.open("equip");
		ListView menu = (ListView) a.findViewById(R.id.resource_listview);
		Screens.waitForRow(menu, "Managed resources");
		int sent = SignedIn.server.requests().size();
		// lastIndexOf picks the Meeting rooms row under Managed resources, not the one under
		// Resource.
		Screens.tap(menu, rows(menu).lastIndexOf("Meeting rooms\n"));
		SignedIn.waitForRequest("type=Manage_List&ec_idx=100", sent);
		ListView list = (ListView) a.findViewById(R.id.list_resource);
		// One row, showing each field label followed by its value.
		assertEquals(Arrays.asList("Resource\nRoom A\nFolder\nMeeting rooms\nReservation method\nReservation\n"
				+ "Available time\n08:00~20:00\nState\nNormal\n"), rows(list));
	}
}
