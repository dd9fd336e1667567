/*
 * Holds a list of home-screen items plus an index over them keyed by item name, and saves or loads
 * the whole object as a private serialized file. After setData, builHashMap must be called before
 * getItemByName, because the index starts null and is only filled there. saveToFile and
 * loadFromFile catch and print every exception, so a failed load returns null instead of throwing.
 */
package quang.groupwarewidget.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class HomeListItemModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int ok;
	private List<HomeItemModel> data;
	/**
	 * Index keyed by each item's getName(); it is not rebuilt on its own when data changes.
	 */
	private HashMap<String, HomeItemModel> hashMapHome;

	public final static String KEY_MAIL = "mail";
	public final static String KEY_APPROVAL = "approval";
	public final static String KEY_EQUIP = "equip";
	public final static String KEY_REPORT = "report";
	public final static String KEY_HOLIDAY = "holiday";
	public final static String KEY_MEMO = "memo";
	public final static String KEY_CIR = "circular";
	public final static String KEY_BOARD = "board";
	public final static String KEY_TODO = "todo";
	public final static String KEY_TIMECARD = "timecard";
	public final static String KEY_APPROVE = "approve";

	public int getOk() {
		return ok;
	}

	public void setOk(int ok) {
		this.ok = ok;
	}

	public List<HomeItemModel> getData() {
		return data;
	}

	public void setData(List<HomeItemModel> data) {
		this.data = data;
	}

	/**
	 * Adds entries without clearing old ones, so names dropped from data stay in the index; with
	 * duplicate names the later item in the list wins.
	 */
	public void builHashMap() {
		if (hashMapHome == null) {
			hashMapHome = new HashMap<String, HomeItemModel>();
		}
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				hashMapHome.put(data.get(i).getName(), data.get(i));
			}
		}
	}

	/**
	 * An unknown name yields a fresh empty HomeItemModel, so callers never get null from here.
	 */
	public HomeItemModel getItemByName(String itemName) {
		HomeItemModel item = hashMapHome.get(itemName);
		if (item == null) {
			item = new HomeItemModel();
		}
		return item;
	}
	
	/**
	 * Errors are only printed; the finally block flushes and closes the object stream before the
	 * file stream.
	 */
	public static void saveToFile(Context context, String fileNameSave, HomeListItemModel myTodoViewItem) {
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
	 * Returns null when the file is missing, unreadable or holds another type, since the failed
	 * cast is caught too.
	 */
	public static HomeListItemModel loadFromFile(Context context, String fileNameSave) {
		HomeListItemModel myTodoViewItem = null;
		ObjectInputStream is = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileNameSave);
			is = new ObjectInputStream(fis);
			myTodoViewItem = (HomeListItemModel) is.readObject();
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
}
