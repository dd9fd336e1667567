/*
 * Represents one person or group placed on an approval line, with the role and permissions chosen
 * in the UI kept as radio button ids and flags. toJsoner turns that state into the FlowItemJsoner
 * sent to the server. Each instance takes its id from a static counter, and equals compares those
 * ids, which is how ApprovalFlowModel finds an item in its list.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalFlowItem extends GlobalParcelable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Advanced once per construction by the instance initializer, starting at 0; being static, it
	 * is not serialized, so ids are unique only among instances created in the same process.
	 */
	private static int idCount;

	private int id;
	private String method;
	private int department;
	private boolean perRoute;
	private boolean perDocument;
	private boolean perReferrer;
	private int agreedWay;
	private ContactTreeModelItem item;
	{
		{
			id = ApprovalFlowItem.idCount++;
		}
	}

	/**
	 * These defaults must match the ones refresh restores.
	 */
	public ApprovalFlowItem() {
		department = R.id.rbInternal;
		perDocument = true;
		perReferrer = true;
		perRoute = true;
		agreedWay = R.id.rbInOrder;
	}

	public ApprovalFlowItem(ContactTreeModelItem item) {
		this();
		this.item = item;
	}

	/**
	 * Requires item to be non-null; a null cn or userno becomes empty, so cn A with no userno
	 * gives A_.
	 */
	public String getIdUser() {
		StringBuilder sb = new StringBuilder();
		sb.append(item.getCn() == null ? "" : item.getCn()).append("_")
				.append(item.getUserno() == null ? "" : item.getUserno());

		return sb.toString();
	}

	public FlowItemJsoner toJsoner() {
		FlowItemJsoner jsoner = new FlowItemJsoner();
		// Any agreedWay other than rbInOrder yields 2.
		jsoner.setAgree(Integer.toString(agreedWay == R.id.rbInOrder ? 1 : 2));
		if (item != null) {
			if (item.getAttributes() != null) {
				jsoner.setUserid(item.getAttributes().getUserno());
				if ("user"
						.equals(item.getAttributes()
								.getType())) {	// chon nguoi.
					jsoner.setGroupSel("n");
				} else {
					jsoner.setGroupSel("y");	// chon nhom.
				}

				jsoner.setDutyNo(item.getAttributes().getRankno());
				jsoner.setGroupid(item.getAttributes().getGroupno());
				jsoner.setGroupname(item.getAttributes().getGroupname());
				jsoner.setGroupCn(item.getAttributes().getCn());
				jsoner.setUsername(item.getAttributes().getUsername());
				jsoner.setUserCn(item.getAttributes().getCn());

			}
			// A non-empty cn on the item overrides the cn taken from its attributes.
			if (item.getCn() != null && item.getCn().length() > 0) {
				jsoner.setUserCn(item.getCn());
			}
		}

		// The method field is not consulted; the code comes from department, and an id not listed
		// below, such as rbInternal, falls back to aprv.
		String method = "aprv";
		if (department == R.id.rbEssential) {
			method = "confer";
		} else if (department == R.id.rbOptional) {
			method = "refer";
		} else if (department == R.id.rbReceived) {
			method = "rcpt";
		}
		jsoner.setMethod(method);

		List<String> privs = new ArrayList<String>(3);

		if (perRoute) {
			privs.add("line");
		}
		if (perDocument) {
			privs.add("docu");
		}
		if (perReferrer) {
			privs.add("view");
		}

		// Joins the flags in the fixed order line, docu, view and drops the trailing comma:
		// perRoute and perReferrer without perDocument give line,view, and no flags give an empty
		// string.
		StringBuffer bf = new StringBuffer();
		for (String s : privs) {
			bf.append(s + ",");
		}
		if (bf.length() > 0) {
			bf.delete(bf.length() - 1, bf.length());
		}

		jsoner.setPriv(bf.toString());

		return jsoner;
	}

	public void refresh() {
		department = R.id.rbInternal;
		perDocument = true;
		perReferrer = true;
		perRoute = true;
		agreedWay = R.id.rbInOrder;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Items with equal ids are equal whatever their other fields; otherwise the result is whatever
	 * the superclass equals gives.
	 */
	public boolean equals(Object o) {
		if (o instanceof ApprovalFlowItem) {
			if (((ApprovalFlowItem) o).id == id) {
				return true;
			}
		}

		return super.equals(o);
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public ContactTreeModelItem getItem() {
		return item;
	}

	public void setItem(ContactTreeModelItem item) {
		this.item = item;
	}

	public int getDepartment() {
		return department;
	}

	public void setDepartment(int department) {
		this.department = department;
	}

	public boolean isPerRoute() {
		return perRoute;
	}

	public void setPerRoute(boolean perRoute) {
		this.perRoute = perRoute;
	}

	public boolean isPerDocument() {
		return perDocument;
	}

	public void setPerDocument(boolean perDocument) {
		this.perDocument = perDocument;
	}

	public boolean isPerReferrer() {
		return perReferrer;
	}

	public void setPerReferrer(boolean perReferrer) {
		this.perReferrer = perReferrer;
	}

	public int getAgreedWay() {
		return agreedWay;
	}

	public void setAgreedWay(int agreedWay) {
		this.agreedWay = agreedWay;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
