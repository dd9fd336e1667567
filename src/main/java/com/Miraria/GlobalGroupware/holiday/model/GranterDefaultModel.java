/*
 * Holds a saved granter setup as pipe-separated strings and turns it into GranterItemModel objects
 * in toGranterModel, pairing the i-th id with the i-th URL-decoded name.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import android.net.Uri;

import java.util.ArrayList;

public class GranterDefaultModel {
	private String vr_order;
	private String vr_settlement;
	private String vs_settlement_temp;

	public String getVr_order() {
		return vr_order;
	}

	public void setVr_order(String vr_order) {
		this.vr_order = vr_order;
	}

	public String getVs_settlement_temp() {
		return vs_settlement_temp;
	}

	public void setVs_settlement_temp(String vs_settlement_temp) {
		this.vs_settlement_temp = vs_settlement_temp;
	}

	public String getVr_settlement() {
		return vr_settlement;
	}

	public void setVr_settlement(String vr_settlement) {
		this.vr_settlement = vr_settlement;
	}

	/**
	 * Example: vr_settlement "12_3|45" with names "A|B" gives one item with va_uno 12, cn 3 and
	 * name A, and a second with va_uno 45, no cn and name B; a null or empty vr_settlement yields
	 * an empty list.
	 */
	public ArrayList<GranterItemModel> toGranterModel() {
		ArrayList<GranterItemModel> ret = new ArrayList<GranterItemModel>();
		if (vr_settlement != null && vr_settlement.length() != 0) {
			String[] granters = vr_settlement.split("\\|");
			String[] names = vs_settlement_temp == null ? new String[0] : Uri.decode(vs_settlement_temp).split("\\|");
			for (int i = 0; i < granters.length; i++) {
				GranterItemModel item = new GranterItemModel();
				item.setId(granters[i]);
				String id = granters[i];
				if (id != null) {
					// ids come as "<va_uno>_<cn>" or just "<va_uno>"
					if (id.contains("_")) {
						// Only the first two underscore-separated parts are kept, so a further
						// part is dropped.
						String[] ar = id.split("_");
						item.setCn(ar[1]);
						item.setVa_uno(ar[0]);
					} else {
						item.setVa_uno(id);
					}
				}
				// When there are fewer names than ids, the trailing items stay unnamed rather than
				// failing.
				if (names.length > i)
					item.setName(names[i]);
				ret.add(item);
			}
		}
		return ret;
	}
}
