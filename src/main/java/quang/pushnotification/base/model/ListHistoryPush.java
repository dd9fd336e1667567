/*
 * Keeps received push messages in order in a Vector, with append, insertion at a position,
 * appending another list, and removal by object or by index. The index-based methods throw
 * ArrayIndexOutOfBoundsException for positions outside the list.
 */
package quang.pushnotification.base.model;

import java.util.Vector;

public class ListHistoryPush {

	private Vector<ReceivedPushModel> list = new Vector<ReceivedPushModel>();

	public ListHistoryPush() {

	}

	public ReceivedPushModel get(int index) {
		return list.get(index);
	}

	public int getSize() {
		return list.size();
	}

	public void add(ReceivedPushModel article) {
		list.add(article);
	}

	public void add(ReceivedPushModel article, int position) {
		// position may equal getSize() to append at the end; any larger value throws.
		list.insertElementAt(article, position);
	}

	public void add(ListHistoryPush arrayList) {
		// Elements are appended in the other list's order, after the existing ones.
		for (int i = 0; i < arrayList.getSize(); i++) {
			add(arrayList.get(i));
		}
	}

	public void remove(ReceivedPushModel article) {
		// Removes only the first match found by equals(); ReceivedPushModel does not override
		// equals, so this matches the same instance.
		list.remove(article);
	}

	public ReceivedPushModel remove(int position) {
		return list.remove(position);
	}

	public void clear() {
		list.clear();
	}
}
