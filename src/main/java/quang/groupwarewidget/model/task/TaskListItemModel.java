/*
 * Saves and loads the widget's report list as one serialized object in an app-private file.
 * loadFromFile returns null on any failure, and its finally block closes the file stream on every
 * path.
 */
package quang.groupwarewidget.model.task;

import android.content.Context;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The widget's received reports (/report/?m=json&r=reportGetList), kept in its temp file.
 */
public class TaskListItemModel implements Serializable {
	/**
	 * Must stay 1L for report files already written to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private List<TaskItem> data;

	public List<TaskItem> getData() {
		return data;
	}

	public static void saveToFile(Context context, String fileName, TaskListItemModel model) {
		try {
			ObjectOutputStream os = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			os.writeObject(model);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when the file is missing, empty or unreadable. */
	public static TaskListItemModel loadFromFile(Context context, String fileName) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			// A file holding some other object type fails this cast, and the catch turns that into
			// null.
			TaskListItemModel model = (TaskListItemModel) is.readObject();
			is.close();
			return model;
		} catch (Exception e) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
