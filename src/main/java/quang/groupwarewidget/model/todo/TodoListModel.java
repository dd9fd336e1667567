/*
 * Saves and loads the widget's to-do list as a single serialized object in app-private storage.
 * Both methods swallow exceptions: a failed save only prints a stack trace, and a failed load
 * returns null.
 */
package quang.groupwarewidget.model.todo;

import android.content.Context;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The widget's saved to-do list (/gw/m.php?do=todo_list act=get; CoreModel.loadFromFile reads one
 * back from its file).
 */
public class TodoListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TodoListItemModel> rows;

	public List<TodoListItemModel> getRows() {
		return rows;
	}

	public static void saveToFile(Context context, String fileName, TodoListModel model) {
		try {
			ObjectOutputStream os = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			os.writeObject(model);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when the file is missing, empty or unreadable. */
	public static TodoListModel loadFromFile(Context context, String fileName) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			TodoListModel model = (TodoListModel) is.readObject();
			// This close also releases fis; the catch below only closes it when reading failed.
			is.close();
			return model;
		} catch (Exception e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}
	}
}
