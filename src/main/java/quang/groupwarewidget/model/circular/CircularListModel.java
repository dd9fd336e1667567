/*
 * Saves and loads the widget's circular list as one Java-serialized object in app-private storage.
 * saveToFile writes the whole model and loadFromFile reads it back; any failure is swallowed, so
 * callers only ever see a stack trace or a null result.
 */
package quang.groupwarewidget.model.circular;

import android.content.Context;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The widget's received circulars (/gw/m.php?do=circular_list), kept in its temp file.
 */
public class CircularListModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<CircularListItemModel> rows;

	public List<CircularListItemModel> getRows() {
		return rows;
	}

	public static void saveToFile(Context context, String fileName, CircularListModel model) {
		try {
			// MODE_PRIVATE replaces the earlier file contents, so each save holds just the latest
			// list.
			ObjectOutputStream os = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			os.writeObject(model);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when the file is missing, empty or unreadable. */
	public static CircularListModel loadFromFile(Context context, String fileName) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			CircularListModel model = (CircularListModel) is.readObject();
			// Closing the ObjectInputStream also closes fis, so the success path needs no separate
			// close.
			is.close();
			return model;
		} catch (Exception e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
			// A missing file, a truncated stream or a wrong class all end here as null.
			return null;
		}
	}
}
