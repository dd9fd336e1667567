package com.Miraria.caldav.infastructure;

import com.Miraria.caldav.model.AnniversaryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.Header;

import ezvcard.property.RawProperty;

/**
 * The CardDAV side of CaldavGlobalVar: the headers and the multiget body of the contact sync, and
 * the helpers that read labels and anniversaries out of a vCard.
 */
public class CarddavGlobalVar {
	/** The same headers as the calendar requests (Depth 0, the sync agent and the XML type). */
	public static final Header[] pPathHeaders = CaldavGlobalVar.pPathHeaders;

	/** An addressbook-multiget asking for the etag and the vCard of each href, in the order given. */
	public static String getXMLReportRequest(String... url) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<VC:addressbook-multiget xmlns:VC=\"urn:ietf:params:xml:ns:carddav\"><A:prop xmlns:A=\"DAV:\"><A:getetag/><VC:address-data/></A:prop>");
		for (String i : url) {
			sb.append("<A:href xmlns:A=\"DAV:\">" + i + "</A:href>");
		}
		sb.append("</VC:addressbook-multiget>");
		return sb.toString();
	}

	/**
	 * The X-ABLabel given to a property group (item1.TEL and item1.X-ABLabel), without the
	 * _$!<...>!$_ marks of the built-in labels; "" when the group has none.
	 */
	public static String hasCustomLabel(List<RawProperty> labels, String group) {
		if (group != null) {
			for (RawProperty label : labels) {
				if (group.equalsIgnoreCase(label.getGroup()) && label.getValue() != null) {
					return label.getValue().replace("_$!<", "").replace(">!$_", "");
				}
			}
		}
		return "";
	}

	/**
	 * The anniversaries of a raw vCard: each ANNIVERSARY or X-ABDATE line (yyyy-M-d, time left
	 * out), labelled by its group's X-ABLabel, else "Anniversary".
	 */
	public static ArrayList<AnniversaryModel> extractAnniversary(String rawData) {
		ArrayList<AnniversaryModel> out = new ArrayList<AnniversaryModel>();
		ArrayList<String> lines = new ArrayList<String>();
		Scanner scanner = new Scanner(rawData == null ? "" : rawData);
		while (scanner.hasNextLine()) {
			lines.add(scanner.nextLine());
		}
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = line.substring(0, colon).split(";")[0];
			String group = name.contains(".") ? name.substring(0, name.indexOf('.')) : null;
			name = name.substring(name.indexOf('.') + 1).toUpperCase();
			if (!name.equals("ANNIVERSARY") && !name.equals("X-ABDATE")) {
				continue;
			}
			String label = "Anniversary";
			for (String other : lines) {
				if (group != null && other.toUpperCase().startsWith(group.toUpperCase() + ".X-ABLABEL")
						&& other.indexOf(':') > 0) {
					label = other.substring(other.indexOf(':') + 1).replace("_$!<", "").replace(">!$_", "");
				}
			}
			out.add(new AnniversaryModel(line.substring(colon + 1).split("T")[0].trim(), 1, label));
		}
		return out;
	}

	/** The server's uids as a list, in order. */
	public static ArrayList<String> convertServerUuid(String[] uuid) {
		return CaldavGlobalVar.convertServerUuid(uuid);
	}
}
