/*
 * Holds no time field; the type given to newInstance is read back in onActivityCreated and decides
 * in getResult whether any fields are sent.
 */
package tai.timecard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Input for punch types 2 and 5, which send the type, a mail flag and a memo.
 */
public class Gubun2 extends GubunBaseFragment {
	private CheckBox cb_RequestCheckBox;
	private EditText edtMemo;

	/**
	 * Only the type goes into the arguments; no punch row is passed.
	 */
	public static Gubun2 newInstance(int gubun) {
		Gubun2 fragment = new Gubun2();

		Bundle bundle = new Bundle();
		bundle.putInt(GUBUN, gubun);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tai_gubun_2_layout,
				container, false);
		cb_RequestCheckBox = (CheckBox) rootView.findViewById(R.id.cb_request);
		edtMemo = (EditText) rootView.findViewById(R.id.edt_memo);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getResult relies on gubun having been read here.
		gubun = getArguments().getInt(GUBUN);
		
	}

	private String isMail() {
		// Checked sends "1" and unchecked sends "0".
		if (cb_RequestCheckBox.isChecked()) {
			return "1";
		}
		return "0";
	}

	@Override
	protected List<NameValuePair> getResult() {
		// Any other gubun returns null, so nothing is sent.
		switch (gubun) {
		case 2: 
		case 5: {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair(GUBUN, gubun + ""));
			list.add(new BasicNameValuePair(IS_MAIL, isMail()));
			// The memo is trimmed, so a memo of only spaces is sent as empty.
			list.add(new BasicNameValuePair(MEMO, edtMemo.getText()
					.toString().trim()));
			return list;
		}
		}
		return null;
	}

}
