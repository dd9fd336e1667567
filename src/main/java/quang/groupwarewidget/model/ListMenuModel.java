/*
 * Keeps an ordered list of menu entries, each with a chosen flag, used to pick, copy and restore
 * which menus are selected, and saves or loads that list as a private serialized file. The
 * selection methods change the MenuModel objects in place, and copy() shares those objects, so
 * setting a flag through a copy also changes it in the source. Two static lookups map the
 * MenuModel id constants to drawable resources, falling back to the mail icon for unknown ids.
 */
package quang.groupwarewidget.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class ListMenuModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Insertion order is kept and this Vector is the serialized state; the same entry may appear
	 * more than once.
	 */
	Vector<MenuModel> list = new Vector<MenuModel>();

	public void addItem(MenuModel item) {
		list.add(item);
	}

	public int getSize() {
		return list.size();
	}

	/**
	 * Appends the other list's entries by reference, keeping their order.
	 */
	public void addList(ListMenuModel mylist) {
		for (int i = 0; i < mylist.getSize(); i++) {
			MenuModel e = mylist.getItem(i);
			list.add(e);
		}
	}

	/**
	 * position must lie between 0 and the current size, or Vector throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void insertItem(MenuModel item, int position) {
		list.insertElementAt(item, position);
	}

	/**
	 * Removes only the first matching entry; MenuModel does not override equals, so a match means
	 * the same object.
	 */
	public void removeItem(MenuModel item) {
		list.remove(item);
	}

	public MenuModel removeItemAtIndex(int index) {
		MenuModel item = list.remove(index);
		return item;
	}

	public void clear() {
		list.clear();
	}

	public MenuModel getItem(int index) {
		return list.get(index);
	}

	public void setChooseAll() {
		for (int i = 0; i < getSize(); i++) {
			MenuModel item = getItem(i);
			item.setChoose(true);
		}
	}

	/**
	 * Replaces the contents with seven unchosen entries whose ids 1 to 7 equal the MENU_ constants
	 * in MenuModel.
	 */
	public void doExample() {
		clear();
		MenuModel item1 = new MenuModel(1, "Mail");
		MenuModel item2 = new MenuModel(2, "Company Board");
		MenuModel item3 = new MenuModel(3, "Todo");
		MenuModel item4 = new MenuModel(4, "Circular");
		MenuModel item5 = new MenuModel(5, "Task Report");
		MenuModel item6 = new MenuModel(6, "Resources");
		MenuModel item7 = new MenuModel(7, "Approval");
		this.addItem(item1);
		this.addItem(item2);
		this.addItem(item3);
		this.addItem(item4);
		this.addItem(item5);
		this.addItem(item6);
		this.addItem(item7);
	}

	/**
	 * Shallow copy: a new Vector holding the same MenuModel objects.
	 */
	public ListMenuModel copy() {
		ListMenuModel list = new ListMenuModel();
		list.addList(this);
		return list;
	}

	/**
	 * The result shares the chosen entries, keeps their order, and is empty when nothing is
	 * chosen.
	 */
	public ListMenuModel getItemChosen() {
		ListMenuModel listChosen = new ListMenuModel();
		for (int i = 0; i < getSize(); i++) {
			MenuModel item = getItem(i);
			if (item.isChoose()) {
				listChosen.addItem(item);
			}
		}
		return listChosen;
	}

	/**
	 * Matches by id: every entry in myList with the same id overwrites the flag, so with duplicate
	 * ids the last match wins, and entries without a match keep their flag.
	 */
	public void setCheckedFromList(ListMenuModel myList) {
		for (int i = 0; i < getSize(); i++) {
			MenuModel item = getItem(i);
			for (int j = 0; j < myList.getSize(); j++) {
				MenuModel temp = myList.getItem(j);
				if (item.getId() == temp.getId()) {
					item.setChoose(temp.isChoose());
				}
			}
		}
	}

	/**
	 * Makes a single choice: index 2 on a five-entry list leaves only the third entry chosen, and
	 * an index outside the range clears every flag.
	 */
	public void setCheckedFromIndex(int index) {
		for (int i = 0; i < getSize(); i++) {
			MenuModel item = getItem(i);
			if (i == index) {
				item.setChoose(true);
			} else {
				item.setChoose(false);
			}
		}
	}

	/**
	 * Returns the first chosen index, or 0 when nothing is chosen or the list is empty, so "first
	 * entry" and "none" look the same to the caller.
	 */
	public int getSelectedIndex() {
		for (int i = 0; i < getSize(); i++) {
			MenuModel item = getItem(i);
			if (item.isChoose()) {
				return i;
			}
		}
		return 0;
	}
	
	public static void saveToFile(Context context, String fileNameSave, ListMenuModel myTodoViewItem) {
		ObjectOutputStream os  = null;
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileNameSave, Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeObject(myTodoViewItem);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Any failure, including a missing file, yields null.
	 */
	public static ListMenuModel loadFromFile(Context context, String fileNameSave) {
		ListMenuModel myTodoViewItem = null;
		ObjectInputStream is = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileNameSave);
			is = new ObjectInputStream(fis);
			myTodoViewItem = (ListMenuModel) is.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myTodoViewItem;
	}
	
	/**
	 * Starts from the mail icon, so an id outside the seven constants still gets an image.
	 */
	public static int getImageResource(int id) {
		int imgId = R.drawable.icon_email2;
		if (id == MenuModel.MENU_MAIL) {
			imgId = R.drawable.icon_email2;
		} else if (id == MenuModel.MENU_APPROVAL) {
			imgId = R.drawable.icon_approval2;
		} else if (id == MenuModel.MENU_BOARD) {
			imgId = R.drawable.icon_board2;
		} else if (id == MenuModel.MENU_CIRCULAR) {
			imgId = R.drawable.icon_circular2;
		} else if (id == MenuModel.MENU_RESOURCE) {
			imgId = R.drawable.icon_resource2;
		} else if (id == MenuModel.MENU_TASK) {
			imgId = R.drawable.icon_task_report2;
		} else if (id == MenuModel.MENU_TODO) {
			imgId = R.drawable.icon_todo2;
		}
		return imgId;
	}
	
	/**
	 * Same mapping as getImageResource but with the other icon set; the context argument is not
	 * read.
	 */
	public static int getImageResourceMenu(Context context, int id) {
		int imgId = R.drawable.ic_email;
		if (id == MenuModel.MENU_MAIL) {
			imgId = R.drawable.ic_email;
		} else if (id == MenuModel.MENU_APPROVAL) {
			imgId = R.drawable.ic_approval;
		} else if (id == MenuModel.MENU_BOARD) {
			imgId = R.drawable.ic_board;
		} else if (id == MenuModel.MENU_CIRCULAR) {
			imgId = R.drawable.ic_circular;
		} else if (id == MenuModel.MENU_RESOURCE) {
			imgId = R.drawable.ic_resource;
		} else if (id == MenuModel.MENU_TASK) {
			imgId = R.drawable.ic_task_report;
		} else if (id == MenuModel.MENU_TODO) {
			imgId = R.drawable.ic_todo;
		}
		return imgId;
	}
}
