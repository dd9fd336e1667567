/*
 * Saves any object to an app-private file with Java serialization and reads it back by file name.
 * Errors are printed and swallowed instead of thrown, so a read that fails returns null.
 */
package talmelio.globalgroupware.com.vn.hp.pref;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence
{
	public static void witeObjectToFile(Context context, Object object,
			String fileName)
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try
		{
			// MODE_PRIVATE replaces any earlier contents of the file.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			fos.getFD().sync();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the object stream also closes the file stream under it.
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (IOException e)
				{
					
				}
			}
		}
	}

	public static Object readObjectFromFile(Context context, String fileName)
	{
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try
		{
			Object object = null;
			// Uses the application context, so the file is found no matter which context is
			// passed.
			fis = context.getApplicationContext().openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			object = ois.readObject();
			return object;
		}
		catch (FileNotFoundException e)
		{
			// Nothing has been saved under this name yet
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The file stream is closed directly only when the object stream was never created
			// around it.
			if (ois != null)
			{
				try
				{
					ois.close();
				}
				catch (IOException e)
				{
					
				}
			}
			else if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		// Reached for a missing file or any read failure, so callers cannot tell these apart from
		// a stored null.
		return null;
	}
}
