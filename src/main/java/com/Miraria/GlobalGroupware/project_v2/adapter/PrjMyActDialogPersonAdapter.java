/*
 * Shows the workers of one activity as rows in a dialog, each with a name and a round photo.
 * setListWorkers replaces the list and refreshes the view, and the count stays zero until it is
 * called. Each row reuses a recycled view through the ViewHolder kept in its tag. The shared image
 * loader fetches each photo from a link that RequestManager builds from the worker's work number
 * and cn.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyActivitiesResponseModel.MyActModel.WorkersEntity;
import com.dalvador.core.widget.roundimageview.RoundedImageView;

import java.util.List;

public class PrjMyActDialogPersonAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	private ImageLoader imageLoader;

	private List<WorkersEntity> listWorkers;

	public void setListWorkers(List<WorkersEntity> listWorkers) {
		this.listWorkers = listWorkers;
		notifyDataSetChanged();
	}

	public PrjMyActDialogPersonAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Uses the application context rather than the passed one to get the shared loader
		// instance, then sets its default image id to the default avatar drawable.
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
		imageLoader.setDefaultImgId(R.drawable.default_avatar);
	}

	@Override
	public int getCount() {
		return listWorkers == null ? 0 : listWorkers.size();
	}

	@Override
	public Object getItem(int position) {
		return listWorkers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no recycled row, so the cell is inflated and its
		// holder is stored in the tag. Otherwise the tag already holds the holder made when that
		// view was first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_prj_person_incharge,
					parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getCount reports zero while the list is null, so getView is only reached once a list has
		// been set.
		WorkersEntity item = listWorkers.get(position);
		
		holder.tv_person.setText(item.getUser_name());
		
		// The photo link is rebuilt on every bind, so a recycled row shows the worker it now
		// displays.
		imageLoader.DisplayImage(RequestManager.getLinkPhoto(context, item.getWork_no(), item.getWork_cn()), holder.rounded_image_photo_contact, -1);

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_person;
		public RoundedImageView rounded_image_photo_contact;

		public ViewHolder(View convertView) {
			this.tv_person = (TextView) convertView
					.findViewById(R.id.tv_person);
			this.rounded_image_photo_contact = (RoundedImageView) convertView
					.findViewById(R.id.rounded_image_photo_contact);
		}
	}
}
