/*
 * Shows every image or video path in the device media store, newest first, as a grid of
 * thumbnails, with an OK button below. The paths are loaded once in onCreate into paths, whose
 * order gives the grid positions; taps add or remove a path in selected and redraw the grid. Only
 * OK sets a result, so leaving any other way keeps the Activity default RESULT_CANCELED.
 */
package com.Miraria.GlobalGroupware.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several images (type "image/*") or videos (type "video/*") from the
 * device's media store. Tapping a picture marks or unmarks it; OK returns
 * RESULT_OK with the absolute paths of the marked ones in the "files" string
 * list.
 */
public class GalleryMultiSelectActivity extends Activity {

	public static final String KEY_FILES = "files";

	/**
	 * Index i is grid position i; filled once by loadMedia.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * An ArrayList because putStringArrayListExtra needs one; paths stay in the order they were
	 * tapped.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private boolean video;
	private int cellSize;
	private GridView gridView;
	private ThumbAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getType();
		// A null type or any type not starting with "video" lists images.
		video = type != null && type.startsWith("video");
		// 100 dp in pixels, e.g. density 2.0 gives 200 px. It sets the column width, the cell
		// height, and the smallest size a thumbnail is decoded to.
		cellSize = (int) (100 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(this);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(cellSize);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Height 0 with weight 1 gives the grid all the height the OK button leaves.
		root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// With nothing marked, an empty list is returned.
				data.putStringArrayListExtra(KEY_FILES, selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		loadMedia();
		adapter = new ThumbAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Toggle by string equality: a second tap on the same cell unmarks it.
				if (selected.contains(path)) {
					selected.remove(path);
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadMedia() {
		Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// DATA is the file path column, which is what the caller gets back.
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int col = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(col);
				// Rows without a path are skipped and take no grid position.
				if (path != null) {
					paths.add(path);
				}
			}
		} finally {
			// Closed in finally, so it also runs when getColumnIndexOrThrow throws.
			cursor.close();
		}
	}

	private Bitmap thumbnail(String path) {
		if (video) {
			// Videos use the framework's MINI_KIND frame with no sampling of their own.
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read into bounds; no pixels are decoded.
		BitmapFactory.decodeFile(path, bounds);
		int scale = 1;
		// Doubles the sample size while both halved sides stay at least cellSize. E.g. 1600x1200
		// with cellSize 200: scale 2 gives 800x600, scale 4 gives 400x300, and scale 8 is refused
		// because 1200/8 = 150 < 200, so the picture is decoded at 400x300.
		while (bounds.outWidth / (scale * 2) >= cellSize && bounds.outHeight / (scale * 2) >= cellSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ThumbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; nothing here uses stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell; only a new one gets its layout and crop mode.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(GalleryMultiSelectActivity.this);
				iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = paths.get(position);
			iv.setImageBitmap(thumbnail(path));
			boolean marked = selected.contains(path);
			// A marked cell gets a cellSize/12 inset (16 px when cellSize is 200), so the blue
			// background shows as a frame around the picture.
			int pad = marked ? cellSize / 12 : 0;
			iv.setPadding(pad, pad, pad, pad);
			iv.setBackgroundColor(marked ? Color.rgb(0x21, 0x96, 0xF3) : Color.TRANSPARENT);
			return iv;
		}
	}
}
