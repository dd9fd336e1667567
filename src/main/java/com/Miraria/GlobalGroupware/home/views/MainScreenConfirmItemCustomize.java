/*
 * Builds one home-screen row with an icon, a title and a count for a single item, and reports taps
 * on the row to a listener of MainScreenItemCustomize's type, passing the item's name as key. The
 * count comes from the item unless the shared control model holds a socket response with overall
 * totals; in that case a match on the item name picks the live total for that feature. setType
 * with TYPE_FOOTER hides the row's divider line.
 */
package com.Miraria.GlobalGroupware.home.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.login.model.HomeItemModel;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;
import com.dalvador.websocket.newcount.models.GWSocketResponseModel;

public class MainScreenConfirmItemCustomize extends FrameLayout {
	private View mainView;
	private MainScreenItemCustomize.IMainScreenItemClickListener listener;
	
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_FOOTER = 2;
	
	public MainScreenConfirmItemCustomize(Context context) {
		super(context);
	}

	public MainScreenConfirmItemCustomize(Context context, final HomeItemModel item, int resLeft) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.main_screen_confirm_row_item, this, true);

		
		TextView tvNumber = (TextView) findViewById(R.id.textViewLeft);
		
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(item.getTitle());
		
		ImageView imgLeft = (ImageView) findViewById(R.id.imageViewLeft);

		// Every row reads the same shared model's totals once, at construction, so a built row
		// keeps the count it was given.
		GWSocketResponseModel socketNumber = GWControlFileUpdateModel.getInstance(context).getSocketResponseModel();
		
		int number = item.getNum();
		
		// Names match case-insensitively, "memo" reads the whisper total, and any name not listed,
		// such as "approve", keeps item.getNum().
		if(socketNumber != null && socketNumber.getOverall() != null){
			if("circular".equalsIgnoreCase(item.getName())){
				number = socketNumber.getOverall().getCircular();
			}
			else if("approval".equalsIgnoreCase(item.getName())){
				number = socketNumber.getOverall().getApproval();
			}
			else if("mail".equalsIgnoreCase(item.getName())){
				number = socketNumber.getOverall().getMail();
			}
			else if("memo".equalsIgnoreCase(item.getName())){
				number = socketNumber.getOverall().getWhisper();
			}
			else if("report".equalsIgnoreCase(item.getName())){
				number = socketNumber.getOverall().getReport();
			}
			else if("approve".equalsIgnoreCase(item.getName())){
				// approve keeps the item's own count
			}
			else if("board".equalsIgnoreCase(item.getName())){
				number = socketNumber.getOverall().getBoard();
			}
			else if("todo".equalsIgnoreCase(item.getName())){
				number = socketNumber.getOverall().getTodo();
			}
		}
		
		tvNumber.setText(number + "");
		imgLeft.setImageResource(resLeft);
		
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setItemClickListener may be called after
				// construction.
				if(listener != null) listener.onItemClickListener(v, item.getName());
			}
		});
	}

	public void setType(int type) {
		if(type == TYPE_FOOTER) mainView.findViewById(R.id.blackLine).setVisibility(View.GONE);
	}

	public MainScreenItemCustomize.IMainScreenItemClickListener getItemClickListener() {
		return listener;
	}

	public void setItemClickListener(MainScreenItemCustomize.IMainScreenItemClickListener listener) {
		this.listener = listener;
	}
}
