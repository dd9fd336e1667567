/*
 * Hosts a PaintingWorld canvas and acts as its delegate, turning tool, style, undo and clear
 * requests into canvas calls and handling note open, save and PNG export. A picked image or an
 * edited text memo sits on the canvas as a draggable mover view inside a support action mode, and
 * ending that mode commits the mover into the canvas through applyImage and applyText. Bitmaps are
 * written to unique temp files whose absolute paths double as keys into an LRU memory cache, and
 * getBitmap resolves such a key from the cache or by decoding the file. An opened note's two layer
 * bitmaps are stored this way, and their keys are kept for the background callbacks.
 */
package com.Miraria.android.painting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v7.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.imageview.EditTextMoverView;
import com.Miraria.android.painting.imageview.ImageMoverView;
import com.Miraria.android.painting.imageview.PaintingWorld;
import com.Miraria.android.painting.imageview.penstyle.PenStyleContentView;
import com.Miraria.android.painting.model.BitmapShapeModel;
import com.Miraria.android.painting.model.FileSaveValue;
import com.Miraria.android.painting.model.MemoShapeModel;
import com.Miraria.android.painting.utils.BitmapUtils;
import com.Miraria.android.painting.utils.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;

public class PaintingFragment extends Fragment implements
		PaintingWorld.PaintingWorldDelegate {
	/**
	 * Argument key holding the note file that onInitFinished opens once the canvas reports its
	 * size.
	 */
	public final static String KEY_FILE_PATH = "path";
	/**
	 * Request code given to the picker in startTakePhoto and checked again in onActivityResult.
	 */
	public static final int TAKE_PHOTO_REQUESR_CODE = 1;
	private PaintingWorld paintingWorld;
	private ImageMoverView imageMoverView;
	/**
	 * Mover border thickness in pixels, read in onAttach; it is added or removed wherever a
	 * mover's layout box is mapped to the bitmap inside it.
	 */
	private int BORDER_WIDTH;
	private ActionMode actionMode;
	private EditTextMoverView editTextMoverView;
	/**
	 * Temp-file path of the opened note's drawing layer; it is also its cache key, and it stays
	 * null until onOpen stores that layer.
	 */
	private String drawingBitmapKey;
	/**
	 * Same as drawingBitmapKey but for the image layer; hasBackground reports whether it is set.
	 */
	private String imageBitmapKey;
	/**
	 * Largest gap in milliseconds between two touch-downs on the text mover that still counts as a
	 * double tap.
	 */
	private static final long TIME_FOR_DOUBLE_CLICK = 200;
	/**
	 * Budget and entry sizes are both in kilobytes.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	public static PaintingFragment createInstance(String filePath) {
		PaintingFragment fragment = new PaintingFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_FILE_PATH, filePath);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity becomes the delegate only when it implements the interface; otherwise
		// any delegate given through setDelegate is kept.
		if (activity instanceof PaintingFragmentDelegate) {
			this.delegate = (PaintingFragmentDelegate) activity;
		}
		BORDER_WIDTH = (int) getResources().getDimension(
				R.dimen.mover_view_border_width);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.painting_fragment_layout, null,
				true);
		paintingWorld = (PaintingWorld) root.findViewById(R.id.paintingWorld);
		paintingWorld.setStyle(PenStyleContentView.STYLE_PEN);
		paintingWorld.setDelegate(this);
		// onSelectStyle stores the delegate's paint and then sets its style, replacing the
		// STYLE_PEN set two lines above.
		if (delegate != null) {
			onSelectStyle(delegate.getDefaultPaint(),
					delegate.getDefaultStyle());
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The erase, pen and text paints and the starting pen mode are seeded only when the host
		// is an ActivityPainter.
		if (getActivity() instanceof ActivityPainter) {
			paintingWorld.setPaintErase(((ActivityPainter) getActivity())
					.getDefaultErasePaint());
			paintingWorld.setPaintPen(((ActivityPainter) getActivity())
					.getDefaultPaint());
			paintingWorld.setPaintText(((ActivityPainter) getActivity())
					.getDefaultPaint());
			paintingWorld.setCurrentState(PaintingWorld.PEN_MODE);
		}

		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = memClass / 8;

		// Example: a 64 MB heap gives memClass 65536 and a budget of 8192 KB, and a 1000x800
		// ARGB_8888 bitmap (3,200,000 bytes) counts as 3125 KB, so about two such bitmaps fit.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return PaintingFragment.this.sizeOf(bitmap) / 1024;
			}
		};

	}

	/**
	 * Canvas callback once its size is known; the note from the arguments is loaded only at this
	 * point, and the size is then passed on to a WidthHeightActivity host.
	 */
	@Override
	public void onInitFinished(int width, int height) {
		if (getArguments() != null) {
			String filePath = getArguments().getString(KEY_FILE_PATH);
			if (filePath != null) {
				onOpen(filePath);
			}
		}
		if (getActivity() instanceof WidthHeightActivity)
			((WidthHeightActivity) getActivity()).onSized(width, height);
	};

	/**
	 * Handles the picker result: any image mover still on screen is committed first, then decoding
	 * runs on a new thread, since onSelectBitmapCompleted loads the file on its calling thread and
	 * only posts the insertion to the UI thread.
	 */
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		if (data == null)
			return;

		final String imagePath = StorageHelper.getImagePath(data.getData(),
				getActivity());
		if (imagePath == null)
			return;

		// With no pending image mover this only calls backState and returns false.
		applyImage();
		new Thread(new Runnable() {
			public void run() {
				if (requestCode == TAKE_PHOTO_REQUESR_CODE) {
					Log.v("FILE", imagePath);
					onSelectBitmapCompleted(imagePath);
				}
			};
		}).start();
	}

	/**
	 * Stores only when the key is non-null and absent, so the first bitmap cached under a path
	 * wins.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null)
			return null;
		return mMemoryCache.get(key);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap bitmap) {
		// getByteCount exists only from API 12, so older devices compute the same figure as bytes
		// per row times rows.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		} else {
			return bitmap.getByteCount();
		}
	}

	/**
	 * Finishes the host activity and then frees the canvas bitmaps.
	 */
	public void doBack() {
		getActivity().finish();
		paintingWorld.releaseAllMemory();
	}

	/**
	 * Runs on a worker thread and loads the file scaled to the canvas minus one border width, e.g.
	 * an 800x600 canvas with a 10 px border gives at most 790x590; the mover itself is created on
	 * the UI thread.
	 */
	public void onSelectBitmapCompleted(final String filePath) {
		final int[] widthHeight = paintingWorld.getBitmapWithSize();
		final Bitmap bitmap = BitmapUtils.getBitmap(filePath, widthHeight[0]
				- BORDER_WIDTH, widthHeight[1] - BORDER_WIDTH);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The file is checked again on the UI thread, and nothing is inserted if it has
				// gone or failed to decode.
				if (!new File(filePath).exists())
					return;
				if (bitmap != null) {
					onInsertImage(bitmap);
				}
			}
		});
	}

	public void onOpenChooser(View v) {
	}

	/**
	 * Reads the saved note, writes each layer bitmap to a temp file to get its key, caches the
	 * layers and hands the note to the canvas. Any I/O or JSON error is only printed, and the
	 * stream is closed in every case.
	 */
	public void onOpen(String filePath) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
			FileSaveValue saveValue = new FileSaveValue(in);
			drawingBitmapKey = saveBitmap(saveValue.getBmpBufferDrawing());
			imageBitmapKey = saveBitmap(saveValue.getBmpBufferDrawingImage());
			// saveBitmap already cached a bitmap under each key, so these calls store something
			// only if that entry was evicted in between.
			addBitmapToMemoryCache(drawingBitmapKey,
					saveValue.getBmpBufferDrawing());
			addBitmapToMemoryCache(imageBitmapKey,
					saveValue.getBmpBufferDrawingImage());
			paintingWorld.onOpenNote(saveValue);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Writes the canvas's flattened image as a PNG; false comes from an empty path, a failed
	 * compress or an exception, and a null image only logs.
	 */
	public boolean onExportImage(String filePath) {
		if (filePath == null || filePath.equals("")) {
			return false;
		}
		Bitmap bitmap = paintingWorld.getImage();
		File f = new File(filePath);
		if (bitmap != null) {
			FileOutputStream out = null;
			try {
				if (!f.exists())
					f.createNewFile();
				out = new FileOutputStream(f);
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
					return false;
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			Log.v("Error Saving Bitmap");
		}
		return true;
	}

	public void onOpenSave(View v) {
	}

	public String getName() {
		return paintingWorld.getFistText();
	}

	public boolean needSave() {
		return paintingWorld.needSave();
	}

	/**
	 * Calls onStartExport before export so the canvas is prepared before it is serialized; an
	 * empty path or any exception while writing gives false.
	 */
	public boolean onSave(String filePath) {
		if (filePath == null || filePath.equals(""))
			return false;
		paintingWorld.onStartExport();
		FileSaveValue saveValue = paintingWorld.export();
		try {
			File f = new File(filePath);
			if (!f.exists())
				f.createNewFile();
			FileOutputStream w = new FileOutputStream(filePath);
			OutputStream out = w;
			saveValue.save(out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean save(OutputStream out) {
		return paintingWorld.save(out);
	}

	public void onOpenPenSelector(View view) {
		paintingWorld.setCurrentState(PaintingWorld.PEN_MODE);
	}

	public void onOpenImageSelector(View view) {
		paintingWorld.setCurrentState(PaintingWorld.IMAGE_MODE);
		startTakePhoto();
	}

	public void onOpenMemoSelector(View view) {
		paintingWorld.setCurrentState(PaintingWorld.MEMO_MODE);
	}

	public void onOpenErase(View view) {
		paintingWorld.setCurrentState(PaintingWorld.ERASE_MODE);
	}

	/**
	 * The mode is read before undo and set again after it, so the active tool after undo is the
	 * one from before.
	 */
	public void onUndo(View view) {
		int curState = paintingWorld.getCurrentState();
		paintingWorld.undo();
		paintingWorld.setCurrentState(curState);
	}

	/**
	 * Opens a system picker for any image type; the result comes back to onActivityResult under
	 * TAKE_PHOTO_REQUESR_CODE.
	 */
	public void startTakePhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, TAKE_PHOTO_REQUESR_CODE);
	}

	/**
	 * Stores the paint in the slot for the given style; an unknown style stores no paint but still
	 * becomes the current style.
	 */
	public void onSelectStyle(Paint paint, int style) {
		switch (style) {
		case PenStyleContentView.STYLE_PEN:
			paintingWorld.setPaintPen(paint);
			break;
		case PenStyleContentView.STYLE_BLUR:
			paintingWorld.setPaintBlur(paint);
			break;
		case PenStyleContentView.STYLE_PENCIL:
			paintingWorld.setPaintPencil(paint);
			break;
		case PenStyleContentView.STYLE_PATTERN:
			paintingWorld.setPaintPenPattern(paint);
			break;
		case PenStyleContentView.STYLE_ALPHA:
			paintingWorld.setPaintPenAlpha(paint);
			break;
		default:
			break;
		}
		paintingWorld.setStyle(style);
	}

	public void onSelectedEraseStyle(Paint paint) {
		paintingWorld.setPaintErase(paint);
	}

	public void onSelectTextStyle(Paint paint) {
		paintingWorld.setPaintText(paint);
	}

	public void onClearAll() {
		paintingWorld.clearAll();
	}

	/**
	 * Drives the context action bar shown while an image or text mover is pending; finishing the
	 * mode for any reason runs onDestroyActionMode, which commits the movers.
	 */
	private final class ActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.painter_context_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// False tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			int id = item.getItemId();
			// Cancel removes the mover without committing it, so the later applyImage and
			// applyText find no mover and each calls backState.
			if (id == R.id.menuCancel) {
				if (imageMoverView != null) {
					paintingWorld.removeMover(imageMoverView);
					imageMoverView = null;
				} else if (editTextMoverView != null) {
					paintingWorld.removeMover(editTextMoverView);
					editTextMoverView = null;
				}
			}
			mode.finish();
			return true;
		}

		/**
		 * Both commits always run; each one calls backState when it has no mover to commit.
		 */
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			applyImage();
			applyText();
			actionMode = null;
		}
	}

	private void customizeActionModeCloseButton() {
	}

	private ActivityPainter getAct() {
		return (ActivityPainter) getActivity();
	}

	/**
	 * Returns null for a null bitmap, which addBitmapToMemoryCache then ignores. Otherwise it
	 * makes a unique temp file, caches a full-size Bitmap.createBitmap result under its absolute
	 * path and writes the original to the file as PNG, so the key works after eviction too.
	 */
	private String saveBitmap(Bitmap bitmap) throws IOException {
		if (bitmap == null)
			return null;
		File imgTable = StorageHelper.getUniqueFileInTemp(getActivity());
		String key = imgTable.getAbsolutePath();
		addBitmapToMemoryCache(
				key,
				Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), null, true));
		FileOutputStream out = new FileOutputStream(imgTable);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
		return key;
	}

	private boolean applyImage() {
		if (imageMoverView != null) {
			LayoutParams params = ((LayoutParams) imageMoverView
					.getLayoutParams());
			Bitmap bitmap = imageMoverView.getImageBitMap();
			BitmapShapeModel sticker = new BitmapShapeModel();
			try {
				sticker.bitmap = saveBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// The screen point skips the border and the rotation handle above the bitmap; e.g.
			// leftMargin 100, topMargin 50, border 10 and handle 40 give screen (110, 100).
			PointF point = paintingWorld.coordinateScreenToGraphics(params.leftMargin
					+ BORDER_WIDTH, params.topMargin
					+ imageMoverView.getRotationPartHeight()
					+ BORDER_WIDTH);
			sticker.x = point.x;
			sticker.y = point.y;
			sticker.width = bitmap.getWidth();
			sticker.height = bitmap.getHeight();
			paintingWorld.onInsertBitmap(bitmap, sticker, true);
			paintingWorld.removeMover(imageMoverView);
			imageMoverView = null;
			actionMode.finish();
		} else {
			// No pending image: the canvas is sent back to its prior state and false is returned.
			paintingWorld.backState();
			return false;
		}
		return true;
	}

	/**
	 * Commits the pending text mover as a memo bitmap; empty text removes the mover and inserts
	 * nothing.
	 */
	private boolean applyText() {
		if (editTextMoverView != null) {
			MemoShapeModel memo = (MemoShapeModel) editTextMoverView.getTag();
			LayoutParams params = ((LayoutParams) editTextMoverView
					.getLayoutParams());
			String text = editTextMoverView.getString();
			if (text == null || "".equals(text)) {

			} else {
				Bitmap bitmap = editTextMoverView.getImageBitMap();
				if (bitmap == null) {
					return false;
				}
				try {
					memo.bitmap = saveBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				// Adds one border on the left and three on top, the reverse of the offsets in
				// addMoverEditText, so a memo opened and closed unmoved keeps its canvas position.
				PointF point = paintingWorld.coordinateScreenToGraphics(params.leftMargin
						+ BORDER_WIDTH, params.topMargin
						+ BORDER_WIDTH * 2
						+ BORDER_WIDTH);
				memo.x = (int) point.x;
				memo.y = (int) point.y;
				memo.text = text;
				memo.width = bitmap.getWidth();
				memo.height = bitmap.getHeight() + 5;
				paintingWorld.onInsertBitmap(bitmap, memo, true);
			}

			paintingWorld.removeMover(editTextMoverView);
			editTextMoverView = null;
			if (actionMode != null)
				actionMode.finish();
			return true;
		} else {
			paintingWorld.backState();
			return false;
		}
	}

	/**
	 * Enters adding-image mode, starts the action mode and wraps the bitmap in a mover one border
	 * wider on each side plus the rotation handle; e.g. 200x100 with border 10 and handle 40 gives
	 * a 220x160 box.
	 */
	private void onInsertImage(Bitmap bitmap) {
		paintingWorld.setCurrentState(PaintingWorld.ADDING_IMAGE_MODE);
		initActionMode();
		imageMoverView = new ImageMoverView(getActivity(), bitmap);
		LayoutParams params = new LayoutParams(bitmap.getWidth()
				+ (BORDER_WIDTH << 1), bitmap.getHeight()
				+ BORDER_WIDTH * 2
				+ imageMoverView.getRotationPartHeight());
		params.gravity = Gravity.NO_GRAVITY;
		imageMoverView.setLayoutParams(params);
		paintingWorld.addMover(imageMoverView);
	}

	/**
	 * A new memo (null text) is sized by the measured edit field, while an existing one uses its
	 * stored width and height; the box adds two borders across and four down.
	 */
	private void addMoverEditText(MemoShapeModel memo) {
		editTextMoverView = new EditTextMoverView(getActivity());
		editTextMoverView.setTag(memo);
		editTextMoverView.getEditText().setTextColor(memo.color);
		editTextMoverView.getEditText().setTextSize(memo.textSize);
		if (memo.text != null) {
			editTextMoverView.getEditText().setText(memo.text);
		}
		Point point = memo.text == null ? editTextMoverView.getEditTextSize()
				: new Point(memo.width, memo.height);
		LayoutParams params = new LayoutParams(point.x + BORDER_WIDTH * 2,
				point.y + (BORDER_WIDTH << 2));
		params.gravity = Gravity.NO_GRAVITY;
		PointF screenPoint = paintingWorld.coordinateGraphicsToScreen(memo.x,
				memo.y);
		// Places the box one border left and three borders above the memo's screen point, matching
		// the offsets that applyText adds back.
		params.leftMargin = (int) screenPoint.x - BORDER_WIDTH;
		params.topMargin = (int) screenPoint.y - BORDER_WIDTH * 2
				- BORDER_WIDTH;
		editTextMoverView.setLayoutParams(params);
		editTextMoverView.setOnTouchListener(new MoveViewListener());
		paintingWorld.addMover(editTextMoverView);
	}

	/**
	 * Starts the action mode only when none is running; the host must be an ActivityPainter for
	 * the cast to succeed.
	 */
	private void initActionMode() {
		if (actionMode == null) {
			actionMode = ((ActivityPainter) getActivity()).startSupportActionMode(
					new ActionModeCallback());
		}
		customizeActionModeCloseButton();
	}

	private PaintingFragmentDelegate delegate;

	public PaintingFragmentDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(PaintingFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Supplies the paint and style applied when the view is first created.
	 */
	public static interface PaintingFragmentDelegate {
		public Paint getDefaultPaint();

		public int getDefaultStyle();
	}

	/**
	 * Moves the pending mover to match the canvas's new size; only one mover is handled, and the
	 * image mover is checked first.
	 */
	@Override
	public void onSizeChanged(int width, int height) {
		if (imageMoverView != null) {
			LayoutParams params = (LayoutParams) imageMoverView.getLayoutParams();
			PointF point = paintingWorld.convertPointOnSizeChange(
					params.leftMargin, params.topMargin);
			params.leftMargin = (int) point.x;
			params.topMargin = (int) point.y;
			imageMoverView.setLayoutParams(params);
		} else if (editTextMoverView != null) {
			LayoutParams params = (LayoutParams) editTextMoverView.getLayoutParams();
			PointF point = paintingWorld.convertPointOnSizeChange(
					params.leftMargin, params.topMargin);
			params.leftMargin = (int) point.x;
			params.topMargin = (int) point.y;
			editTextMoverView.setLayoutParams(params);
		}
	}

	/**
	 * Drags the view by raw screen deltas between events, and a double tap commits the text
	 * through applyText.
	 */
	class MoveViewListener implements OnTouchListener {

		private int lastX;
		private int lastY;
		private long lastTime;

		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// Raw screen coordinates are used because the view moves under the finger, which
				// would shift view-relative coordinates.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				long curTime = System.currentTimeMillis();
				// lastTime starts at 0, so the first tap never counts as the second of a double
				// tap.
				if (curTime - lastTime < TIME_FOR_DOUBLE_CLICK) {
					applyText();
				}
				lastTime = curTime;
				break;

			case MotionEvent.ACTION_MOVE:

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v
						.getLayoutParams();

				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = layoutParams.leftMargin + dx;
				int top = layoutParams.topMargin + dy;

				layoutParams.leftMargin = left;
				layoutParams.topMargin = top;

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				v.setLayoutParams(layoutParams);

				break;
			}
			return true;
		}
	}

	/**
	 * Ignored while a text mover is already open, so only one memo is edited at a time.
	 */
	@Override
	public void insertNewText(MemoShapeModel memo) {
		if (editTextMoverView == null) {
			paintingWorld.setCurrentState(PaintingWorld.ADDING_MEMO_MODE);
			initActionMode();
			addMoverEditText(memo);
		}
	}

	/**
	 * Keys are file paths: the cache is tried first, and on a miss the file is decoded without
	 * being cached.
	 */
	@Override
	public Bitmap getBitmap(String data) {
		Bitmap bitmap = getBitmapFromMemCache(data);
		if (bitmap == null) {
			return BitmapFactory.decodeFile(data);
		}
		return bitmap;
	}

	/**
	 * Renders an existing memo into a temporary borderless EditText at its screen position, then
	 * captures it, saves it as the memo bitmap, inserts it and removes the view.
	 */
	@Override
	public void insertExistText(final MemoShapeModel memo) {
		final EditText editText = new EditText(getActivity());
		editText.setDrawingCacheEnabled(true);
		editText.setTextSize(memo.textSize);
		editText.setBackgroundDrawable(null);
		editText.setTextColor(memo.color);
		editText.setText(memo.text);
		editText.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				memo.width, memo.height);
		PointF point = paintingWorld.coordinateGraphicsToScreen(memo.x, memo.y);
		params.leftMargin = (int) point.x;
		params.topMargin = (int) point.y;
		editText.setLayoutParams(params);
		paintingWorld.addView(editText);
		// The 100 ms delay lets the view lay out and draw so its drawing cache holds the text.
		paintingWorld.postDelayed(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = editText.getDrawingCache();
				if (bitmap != null) {
					try {
						memo.bitmap = saveBitmap(bitmap);
						paintingWorld.onInsertBitmap(bitmap, memo, false);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				paintingWorld.removeView(editText);
			}
		}, 100);
	}

	/**
	 * Supplies the drawing layer of the opened note by its stored key.
	 */
	@Override
	public Bitmap getDrawingBackground() {
		Bitmap bitmap = getBitmap(drawingBitmapKey);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(drawingBitmapKey);
		}
		return bitmap;
	}

	/**
	 * Supplies the image layer of the opened note by its stored key.
	 */
	@Override
	public Bitmap getImagesBackground() {
		Bitmap bitmap = getBitmap(imageBitmapKey);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(imageBitmapKey);
		}
		return bitmap;
	}

	@Override
	public boolean hasBackground() {
		return imageBitmapKey != null;
	}
}
