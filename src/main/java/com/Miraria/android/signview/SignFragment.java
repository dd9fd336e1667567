/*
 * Fragment that inflates the signature layout, keeps its signature view and forwards save requests
 * to it.
 */
package com.Miraria.android.signview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.R;

import java.io.OutputStream;

public class SignFragment extends Fragment {

	private SignView signView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sign_layout_fm, null);
		signView = (SignView) view.findViewById(R.id.signView);
		return view;
	}

	/**
	 * Works only after onCreateView has set signView; the boolean comes straight from the view's
	 * own save.
	 */
	public boolean save(OutputStream os) {
		return signView.save(os);
	}
}
