package tai.timecard.model;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.List;

/**
 * A node of the time card tree (Gson: a row of /ngw/timecard/tree/index/all/1). A user node carries
 * user_id, group_no and user_no; a department node group_no. deep, type and subAddedCount are set
 * while the tree is shown as a flat list (TimeCardTreeModel, TimeCardTreeAdapter).
 */
public class TimeCardTreeItem implements ISectionListItem {
	private String id;
	private String text;
	private boolean leaf;
	private boolean has_child;
	private String user_id;
	private String group_no;
	private String user_no;
	private List<TimeCardTreeItem> children;

	private transient int deep;
	private transient int type;
	private transient int subAddedCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return text;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public boolean isHas_child() {
		return has_child;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getGroup_no() {
		return group_no;
	}

	public String getUser_no() {
		return user_no;
	}

	public List<TimeCardTreeItem> getChildren() {
		return children;
	}

	public int getDeep() {
		return deep;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	public int getSubAddedCount() {
		return subAddedCount;
	}

	public void setSubAddedCount(int subAddedCount) {
		this.subAddedCount = subAddedCount;
	}

	@Override
	public int getType() {
		return type;
	}

	/** Adds the bits (an entry that ends its section is 4 | 2); resetType replaces them. */
	@Override
	public void setType(int type) {
		this.type |= type;
	}

	public void resetType(int type) {
		this.type = type;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	/** Two nodes are the same when their ids are (List.remove of an item carrying only the id). */
	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof TimeCardTreeItem && id != null && id.equals(((TimeCardTreeItem) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
