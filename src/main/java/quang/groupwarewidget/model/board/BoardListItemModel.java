package quang.groupwarewidget.model.board;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The widget's board list (/gw/m.php?do=board_tlist), kept in its temp file for the list factory.
 */
public class BoardListItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<BoardItem> rows;

	public List<BoardItem> getRows() {
		return rows;
	}

	public static void saveToFile(Context context, String fileName, BoardListItemModel model) {
		try {
			ObjectOutputStream os = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			os.writeObject(model);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when the file is missing, empty or unreadable. */
	public static BoardListItemModel loadFromFile(Context context, String fileName) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			BoardListItemModel model = (BoardListItemModel) is.readObject();
			is.close();
			return model;
		} catch (Exception e) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
