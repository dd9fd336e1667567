/*
 * Builds one row of the notification settings list from a model. The row's background follows its
 * position type, its name is shown, and an image works as an on/off switch that writes each toggle
 * straight back into the model. Because the model object itself is changed, a toggle is visible to
 * any code holding that same model. The finished row is fetched afterwards through getViewMain.
 */
package com.Miraria.GlobalGroupware.setting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.setting.model.NotifycationItemModel;

public class NotifycationItem {

	private View viewMain;

	public NotifycationItem(Context context,
			final NotifycationItemModel model) {
		super();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated with no parent, so the caller must add the returned view to a
		// container itself.
		viewMain = inflater.inflate(
				R.layout.setting_notifycation_list_item, null);
		
		// item type: 1 = header, 2 = footer, 4 = entry
		switch (model.getType()) {
		case 1:
			// set background rounded
			viewMain.setBackgroundResource(R.drawable.list_item_section_header_no_hightline_bg);
			break;
		case 2:
			// set background rounded
			viewMain.setBackgroundResource(R.drawable.list_item_section_footer_bg);
			break;
		case 4:
			// set background rounded
			viewMain.setBackgroundResource(R.drawable.list_item_section_entry_bg);
			break;

		// Any other type value keeps the layout's own background.
		default:
			break;
		}

		// create view display
		TextView textViewName = (TextView) viewMain
				.findViewById(R.id.textViewName);
		textViewName.setText(model.getName());

		final ImageView imageViewButton = (ImageView) viewMain
				.findViewById(R.id.imageViewButton);

		if (model.isSelected()) {
			imageViewButton
					.setImageResource(R.drawable.on_button);
		} else {
			imageViewButton.setImageResource(R.drawable.off_button);
		}

		// A tap flips the model's flag first and then swaps the image, so the picture always
		// matches the model's state after each tap.
		imageViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// change on/off

				if (model.isSelected()) {
					model.setSelected(false);
					imageViewButton
							.setImageResource(R.drawable.off_button);
				} else {
					model.setSelected(true);
					imageViewButton
							.setImageResource(R.drawable.on_button);
				}
			}
		});

		ImageView imageViewArrow = (ImageView) viewMain
				.findViewById(R.id.imageViewArrow);

		if (model.isShowArrow()) {
			imageViewArrow.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the arrow but still reserves its space in the row. The switch below
			// is hidden with GONE, which takes no space.
			imageViewArrow.setVisibility(View.INVISIBLE);
		}

		if (!model.isShowOnOff()) {
			imageViewButton.setVisibility(View.GONE);
		}

	}

	public View getViewMain() {
		return viewMain;
	}
}
