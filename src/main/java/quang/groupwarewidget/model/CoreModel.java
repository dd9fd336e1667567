/*
 * Base class for serializable models whose subclasses supply copy(), plus two static helpers that
 * write one object to, and read one object back from, a private file in internal storage using
 * Java object serialization. Save and load must use the same file name, and unlike the other
 * models' helpers these pass any I/O or class error on to the caller.
 */
package quang.groupwarewidget.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import quang.groupwarewidget.model.todo.TodoListModel;

public abstract class CoreModel<T> implements Serializable{

	private static final long serialVersionUID = 1L;

	public abstract T copy();

	/**
	 * MODE_PRIVATE replaces any earlier content of the file, and the finally block closes the file
	 * stream even when writeObject throws.
	 */
	public static void saveToFile(Context ctx, String fileName, Object todoList) throws IOException {
		FileOutputStream fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(todoList);
			os.close();
		} finally {
			fos.close();
		}
	}
	
	public static Object loadFromFile(Context ctx, String fileName) throws StreamCorruptedException, IOException, ClassNotFoundException {
		TodoListModel result = null;
		FileInputStream fis = ctx.openFileInput(fileName);
		try {
			ObjectInputStream is = new ObjectInputStream(fis);
			result = (TodoListModel) is.readObject();
			is.close();
		} finally {
			fis.close();
		}
		return result;
	}
}
