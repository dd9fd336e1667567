/*
 * Lists one folder's entries; the path comes from the fragment arguments, and the list is built
 * once in onActivityCreated. The selection lives in the host MultiFilesChooserActivity as absolute
 * paths in selected_files. Each tap goes to onFileSelected, and then the check flags are worked
 * out again from that list, so the fragment keeps no selection of its own.
 */
package com.Miraria.GlobalGroupware.explorer;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists one folder (folders first, then files, by name, hidden ones left out)
 * and passes a tapped row to {@link MultiFilesChooserActivity#onFileSelected}.
 * Files already picked in the activity show checked.
 */
public class FileListFragment extends ListFragment {

	/**
	 * Arguments key, written by newInstance and read in onActivityCreated.
	 */
	private static final String KEY_PATH = "path";

	private FileListAdapter adapter;

	public static FileListFragment newInstance(String path) {
		FileListFragment fragment = new FileListFragment();
		Bundle args = new Bundle();
		args.putString(KEY_PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new FileListAdapter(getActivity());
		// No arguments or no path gives an empty list.
		String path = getArguments() != null ? getArguments().getString(KEY_PATH) : null;
		adapter.setListItems(listFiles(path));
		markSelected();
		setListAdapter(adapter);
	}

	private List<File> listFiles(String path) {
		List<File> list = new ArrayList<File>();
		if (path == null) {
			return list;
		}
		File[] files = new File(path).listFiles();
		// listFiles returns null when the path is not a readable folder; that case also gives an
		// empty list.
		if (files == null) {
			return list;
		}
		for (File f : Arrays.asList(files)) {
			if (!f.isHidden()) {
				list.add(f);
			}
		}
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Folders always come before files, e.g. folder "zeta" before file "alpha.txt";
				// within each group case is ignored, so "B.txt" comes before "c.txt".
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return list;
	}

	private void markSelected() {
		if (!(getActivity() instanceof MultiFilesChooserActivity)) {
			return;
		}
		List<String> selected = ((MultiFilesChooserActivity) getActivity()).selected_files;
		for (int i = 0; i < adapter.getCount(); i++) {
			ItemModel item = (ItemModel) adapter.getItem(i);
			// Matched by absolute path string, so a row shows checked only if the activity stored
			// that exact path.
			item.isCheck = selected.contains(item.getFile().getAbsolutePath());
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ItemModel item = (ItemModel) adapter.getItem(position);
		if (getActivity() instanceof MultiFilesChooserActivity) {
			((MultiFilesChooserActivity) getActivity()).onFileSelected(item.getFile(), v);
			// onFileSelected has changed the activity's list by now, so the flags are recomputed
			// from it.
			markSelected();
		}
	}
}
