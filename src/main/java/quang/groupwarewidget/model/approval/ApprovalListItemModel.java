/*
 * Wraps an approval list response, a total given as text plus the list of ApprovalItem entries,
 * and caches it in the app's private storage with Java object serialization. saveToFile writes the
 * whole object under a file name and loadFromFile reads it back under the same name. Both methods
 * print failures instead of throwing, so a caller learns of a failed load only through a null
 * result.
 */
package quang.groupwarewidget.model.approval;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ApprovalListItemModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String total;
	private List<ApprovalItem> data;
	
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<ApprovalItem> getData() {
		return data;
	}

	public void setData(List<ApprovalItem> data) {
		this.data = data;
	}
	
	// 파일에 저장
	public static void saveToFile(Context context, String fileName, ApprovalListItemModel model) {
		// Both streams start as null so the finally block closes only the ones actually opened,
		// flushing and closing the object stream before the file stream beneath it.
		ObjectOutputStream os = null;
		FileOutputStream fos = null;

		try {
			// An existing file of this name is overwritten and stays private to the app.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeObject(model);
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
				return;
			}
		}
		return;
	}


	// 파일에서 불러오기
	public static ApprovalListItemModel loadFromFile(Context context, String fileName) {
		ObjectInputStream oi = null;
		FileInputStream is = null;
		// l stays null unless readObject succeeds; a missing file, a class version mismatch or an
		// object of another type all end in the catch and give null.
		ApprovalListItemModel l = null;
		try {
			is = context.openFileInput(fileName);
			oi = new ObjectInputStream(is);
			l = (ApprovalListItemModel) oi.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oi!=null)
					oi.close();
				if (is!=null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return l;
	}

}
