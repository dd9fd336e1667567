/*
 * Holds resource menu data: a flat resource list linked by parent ids, reserve and manage lists,
 * and a manager flag. getListItem flattens these into one display list, with a header row for each
 * nonempty section. getListResourceItem builds only the resource section, and getChildResourceItem
 * expands one node into its direct children. All three change the stored ResourceItem objects in
 * place (type, resource kind, selection), so calling them again rewrites the same items.
 */
package tai.resource.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuResourceRespond {

	private boolean manage_chk;
	private ArrayList<ResourceItem> resource;
	private ArrayList<ResourceItem> reserve;
	private ArrayList<ResourceItem> manage;
	private HashMap<String, ArrayList<ResourceItem>> map;
	
	public MenuResourceRespond() {
		resource = new ArrayList<ResourceItem>();
		reserve = new ArrayList<ResourceItem>();
		manage = new ArrayList<ResourceItem>();
		map = new HashMap<String, ArrayList<ResourceItem>>();
	}
	
	public boolean isManage_chk() {
		return manage_chk;
	}

	public void setManage_chk(boolean manage_chk) {
		this.manage_chk = manage_chk;
	}

	public ArrayList<ResourceItem> getResource() {
		return resource;
	}
	public void setResource(ArrayList<ResourceItem> resource) {
		this.resource = resource;
	}
	public ArrayList<ResourceItem> getReserve() {
		return reserve;
	}
	public void setReserve(ArrayList<ResourceItem> reserve) {
		this.reserve = reserve;
	}
	public ArrayList<ResourceItem> getManage() {
		return manage;
	}
	public void setManage(ArrayList<ResourceItem> manage) {
		this.manage = manage;
	}

	/**
	 * Linear scan with equals, so it throws if any entry of para is null. A null id simply matches
	 * nothing.
	 */
	private boolean isCheck(String id, ArrayList<String> para) {
		for (String string : para) {
			if (string.equals(id)) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Scans the flat list for items whose parent id equals the given parent's id. A child inherits
	 * the RESOURCE kind when the parent has it. The list receives whatever addDepth returns, and
	 * the stored child is then deselected. It throws if any item's parent id is null.
	 */
	public ArrayList<ResourceItem> getChildResourceItem(ResourceItem parent) {
		ArrayList<ResourceItem> list = new ArrayList<ResourceItem>();
		for (ResourceItem resourceItem : resource) {
			if(resourceItem.getParendId().equals(parent.getId())) {
				if (parent.getReosurce_type()==ResourceItem.RESOURCE) {
					resourceItem.setReosurce_type(ResourceItem.RESOURCE);
				}
				list.add(resourceItem.addDepth(parent));
				resourceItem.setSelect(false);
			}
		}
		
		return list;
	}
	
	/**
	 * Adds the previous id each time the id changes. With ids 5,5,7,9 this collects the initial
	 * value, then 5, then 7; the final id 9 is never added.
	 */
	public ArrayList<ResourceItem> getListItem(Context context) {
		ArrayList<String> management_chk = new ArrayList<String>();
		String prev = "";
		for (int i=0; i<resource.size(); i++) {
			if (!prev.equals(resource.get(i).getId())) {
				management_chk.add(prev);
				prev = resource.get(i).getId();
			}
		}
		
		// An item counts as top-level only if its parent id is "0" and "0" is not among the
		// collected ids. Unlike getListResourceItem, this throws when a parent id is null.
		ArrayList<ResourceItem> resoure = new ArrayList<ResourceItem>();
		for (int i=0; i<resource.size(); i++) {	
			if(!isCheck(resource.get(i).getParendId(), management_chk) && resource.get(i).getParendId().equals("0")) {
				resoure.add(resource.get(i));
			}
		}
		
		ArrayList<ResourceItem> listResourceItems = new ArrayList<ResourceItem>();
		if (resoure.size()>0) {
			// Each nonempty section starts with a type 1 header. Its last item gets type 2 and the
			// others type 4, so three items become 4, 4, 2.
			listResourceItems.add(new ResourceItem(context.getString(R.string.res_resource), 1));
			for (int i=0; i<resoure.size(); i++) {
				ResourceItem item = resoure.get(i);
				if (i==resoure.size()-1) {
					item.setType(2);
				} else {
					item.setType(4);
				}
				listResourceItems.add(item.setReosurce_type(ResourceItem.RESOURCE));
			}
		}
		
		if (reserve.size()>0) {
			listResourceItems.add(new ResourceItem(context.getString(R.string.res_reserved), 1));
			for (int i=0; i<reserve.size(); i++) {
				ResourceItem item = reserve.get(i);
				if (i==reserve.size()-1) {
					item.setType(2);
				} else {
					item.setType(4);
				}
				listResourceItems.add(item.setReosurce_type(ResourceItem.RESERVE_LIST));
			}
		}
		
		if (manage.size()>0) {
			listResourceItems.add(new ResourceItem(context.getString(R.string.res_add_resource), 1));
			for (int i=0; i<manage.size(); i++) {
				ResourceItem item = manage.get(i);
				if (i==manage.size()-1) {
					item.setType(2);
				} else {
					item.setType(4);
				}
				listResourceItems.add(item.setReosurce_type(ResourceItem.MANAGE_LIST));
			}
		}
		return listResourceItems;
	}
	
	/**
	 * Builds the same top-level resource section as getListItem, but without the reserve and
	 * manage sections and without resetting the resource kind. The "0".equals form tolerates a
	 * null parent id.
	 */
	public ArrayList<ResourceItem> getListResourceItem(Context context) {
		ArrayList<String> management_chk = new ArrayList<String>();
		String prev = "";
		for (int i=0; i<resource.size(); i++) {
			if (!prev.equals(resource.get(i).getId())) {
				management_chk.add(prev);
				prev = resource.get(i).getId();
			}
		}
		
		ArrayList<ResourceItem> resoure = new ArrayList<ResourceItem>();
		for (int i=0; i<resource.size(); i++) {	
			if(!isCheck(resource.get(i).getParendId(), management_chk) && "0".equals(resource.get(i).getParendId())) {
				resoure.add(resource.get(i));
			}
		}
		
		ArrayList<ResourceItem> listResourceItems = new ArrayList<ResourceItem>();
		if (resoure.size()>0) {
			listResourceItems.add(new ResourceItem(context.getString(R.string.res_resource), 1));
			for (int i=0; i<resoure.size(); i++) {
				ResourceItem item = resoure.get(i);
				if (i==resoure.size()-1) {
					item.setType(2);
				} else {
					item.setType(4);
				}
				listResourceItems.add(item);
			}
		}
		
		return listResourceItems;
	}

}
