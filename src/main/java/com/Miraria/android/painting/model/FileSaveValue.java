/*
 * Holds text memos and two bitmaps and moves them to and from a stream in a length-prefixed binary
 * layout. The reading constructor consumes three blocks in order, texts JSON, drawing PNG and
 * image PNG, each preceded by a 4-byte big-endian length. save writes the same blocks in the same
 * order, so the two must change together. Both close the stream they are given. The size helpers
 * report in-memory bitmap byte counts, not stored sizes.
 */
package com.Miraria.android.painting.model;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;

public class FileSaveValue {

	private static final String TAG = "FileSaveValue";
	
	public static final String KEY_TEXTS = "texts";
	
	/**
	 * Null after loading when the JSON block is empty, because listFromJson returns null for an
	 * empty string.
	 */
	private List<MemoShapeModel> texts;
	private Bitmap bmpBufferDrawing;
	private Bitmap bmpBufferDrawingImage;
	
	public FileSaveValue() {
	}
	
	
	
	/**
	 * Loading main process...
	 * It take a time..so do not run on MainThread.
	 * @param ins
	 * @throws JSONException
	 * @throws IOException
	 */
	public FileSaveValue(InputStream ins) throws JSONException, IOException {
		// DataInputStream reads big-endian ints, matching the DataOutputStream used in save.
		DataInputStream dis = new DataInputStream(new BufferedInputStream(ins));
		
		try {
		
		// A negative or huge length fails the allocation; the handlers below rethrow that as an
		// IOException.
		int textsSize = dis.readInt();
		byte[] textsJson = new byte[textsSize];
		// readFully blocks until the whole block arrives and throws EOFException if the stream
		// ends first, which the IOException handler rethrows.
		dis.readFully(textsJson);
		
		Log.v(TAG, "saved : textsSize : "+textsSize );
		// Decodes with the platform default charset, as getBytes does in save.
		texts = MemoShapeModel.listFromJson(new String(textsJson));
		
		int drawingSize = dis.readInt();
		byte[] drawingIamgeByte = new byte[drawingSize];
		dis.readFully(drawingIamgeByte);
		// decodeByteArray returns null for bytes it cannot decode, so this field can end up null
		// without any exception.
		bmpBufferDrawing = BitmapFactory.decodeByteArray(drawingIamgeByte, 0, drawingIamgeByte.length);
		
		int imageSize = dis.readInt();
		byte[] imageIamgeByte = new byte[imageSize];
		dis.readFully(imageIamgeByte);
		bmpBufferDrawingImage = BitmapFactory.decodeByteArray(imageIamgeByte, 0, imageIamgeByte.length);
		
		Log.v(TAG, "saved : textsSize : "+textsSize+" drawingSize : "+drawingSize+ " imageSize : "+imageSize+"\n json:"+new String(textsJson));
		
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (NegativeArraySizeException e) {
			throw new IOException("Invalid block length", e);
		} catch (OutOfMemoryError e) {
			throw new IOException("Invalid block length", e);
		} finally {
			// Closing the wrapper also closes the caller's stream.
			dis.close();
		}
		
	}
	
	/**
	 * Saving main process...
	 * It take a time..so do not run on MainThread.
	 * @param out
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public boolean save(OutputStream out) throws IOException {
		
		// Both bitmaps are required; without them nothing is written. A null texts list is allowed
		// and is written as an empty array.
		if(bmpBufferDrawing==null || bmpBufferDrawingImage==null)return false;
		
		String textsJson = "[]";
		try {
			// On JSONException the "[]" default stays, so an empty text list is saved instead of
			// the save failing.
			textsJson = MemoShapeModel.getJsonFromList(texts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		byte[] textsByte = textsJson.getBytes();
		int textsSize = textsByte.length;
		
		DataOutputStream out2 = new DataOutputStream(new BufferedOutputStream(out));
		// Each PNG is buffered here first so its length is known before the length prefix is
		// written.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
		// Layout: texts JSON, drawing PNG, image PNG, each preceded by its byte length
		out2.writeInt(textsSize);
		out2.write(textsByte);
		
		// PNG is lossless, so the quality value has no effect.
		bmpBufferDrawing.compress(Bitmap.CompressFormat.PNG, 100, bos);
		int drawingSize = bos.size();
		out2.writeInt(drawingSize);
		out2.write(bos.toByteArray());
		// Clears the buffer so the image block's size and bytes hold only the second PNG and not
		// the drawing too.
		bos.reset();
		
		bmpBufferDrawingImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
		int imageSize = bos.size();
		out2.writeInt(imageSize);
		out2.write(bos.toByteArray());
		
		out2.flush();
		
		Log.v(TAG, "saved : textsSize : "+textsSize+" drawingSize : "+drawingSize+ " imageSize : "+imageSize);
		
		} catch (IOException e) {
			e.printStackTrace();
			// Write errors give false, though the close in finally can still throw.
			return false;
		} finally {
			// Also closes the caller's stream.
			out2.close();
		}
		return true;
	}
	
	/**
	 * Drawing bufferBitmap byte size.
	 * @return
	 */
	public int drawingBitmapSize() {
		int size =0;
		if(bmpBufferDrawing!=null){
			// 0 when the bitmap is unset.
			size = sizeOf(bmpBufferDrawing);
		}
		return  size;
	}
	
	/**
	 * Drawing bufferBitmapImage byte size.
	 * @return
	 */
	public int drawingImageSize() {
		int size =0;
		if(bmpBufferDrawingImage!=null){
			size = sizeOf(bmpBufferDrawingImage);
		}
		return  size;
	}
	
	/**
	 * @param data
	 * @return
	 */
	@TargetApi(12)
	protected int sizeOf(Bitmap data) {
		// getByteCount needs API 12; before that, row bytes times height, e.g. a 100x50 ARGB_8888
		// bitmap gives 400 * 50 = 20000.
		if (Build.VERSION.SDK_INT < 12) {
	    	return data.getRowBytes() * data.getHeight();
	    } else {
	    	return data.getByteCount();
	    }
	}
	
	
	
	/**
	 * @return the texts
	 */
	public List<MemoShapeModel> getTexts() {
		// Returns the stored list itself, not a copy.
		return texts;
	}

	/**
	 * @param texts the texts to set
	 */
	public void setTexts(List<MemoShapeModel> texts) {
		this.texts = texts;
	}

	public Bitmap getBmpBufferDrawing() {
		return bmpBufferDrawing;
	}

	public void setBmpBufferDrawing(Bitmap bmpBufferDrawing) {
		this.bmpBufferDrawing = bmpBufferDrawing;
	}

	public Bitmap getBmpBufferDrawingImage() {
		return bmpBufferDrawingImage;
	}

	public void setBmpBufferDrawingImage(Bitmap bmpBufferDrawingImage) {
		this.bmpBufferDrawingImage = bmpBufferDrawingImage;
	}
	
	
}
