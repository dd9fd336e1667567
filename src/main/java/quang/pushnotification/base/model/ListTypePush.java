package quang.pushnotification.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The push types of the history filter, in the order they are shown.
 */
public class ListTypePush {

	private final List<TypePushModel> list = new ArrayList<TypePushModel>();

	public void add(TypePushModel type) {
		list.add(type);
	}

	public void add(TypePushModel type, int position) {
		list.add(position, type);
	}

	public TypePushModel get(int index) {
		return list.get(index);
	}

	public int getSize() {
		return list.size();
	}

	/** The position of the type equal to this one (same type), or -1. */
	public int indexOf(TypePushModel type) {
		return list.indexOf(type);
	}
}
