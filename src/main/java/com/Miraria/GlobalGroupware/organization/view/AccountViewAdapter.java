/*
 * Displays a UserProfile as a grid of title/value rows split into sections with sticky headers.
 * The entry list is taken from model.getData() once in the constructor; each entry's type serves
 * as its header id, and getHeaderView asks the model for that type's header text. getView binds an
 * entry either as text or, for the photo type, as an image loaded through ImageLoader from the URL
 * RequestManager builds from the entry's value.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.ContactViewFragment;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.organization.RequestManager;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.organization.model.UserProfile;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class AccountViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, View.OnClickListener {

    private List<PairValueEntry> items;
    private UserProfile model;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private RequestManager requestManager;
    private ContactViewFragment.ContactViewDelegate delegate;

    public AccountViewAdapter(Context context, UserProfile model) {
        super();
        this.items = model.getData();
        this.model = model;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context.getApplicationContext());
        imageLoader.setDefaultImgId(R.drawable.default_avatar);
        requestManager = new RequestManager(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PairValueEntry entry = items.get(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.org_profile_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvTitle.setText(entry.title);
        // type 15 marks the profile photo row
        if (entry.type != UserProfile.TYPE_PHOTO) {
            holder.tvValue.setText(entry.value);
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            holder.tvValue.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(requestManager.photo(entry.value), holder.ivIcon, -1);
        }
        // extra must be null or an Integer, otherwise this cast throws ClassCastException. A
        // TYPE_HIDE_TITLE marker blanks the title and switches to the group background, so the row
        // shows no title of its own; any other value restores the normal background, which a
        // recycled view needs.
        Integer extra = (Integer) entry.extra;
        if (extra != null && extra == UserProfile.TYPE_HIDE_TITLE) {
            holder.tvTitle.setText("");
            holder.tvTitle.setBackgroundResource(R.drawable.org_profile_item_left_group_bg);
        } else {
            holder.tvTitle.setBackgroundResource(R.drawable.org_profile_item_left_bg);
        }
        // A code of -1 hides the arrow with INVISIBLE rather than GONE, so the arrow view still
        // takes its space and rows stay aligned.
        if (entry.code != -1) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Consecutive entries with the same type share one section and one header, so the order of
     * getData's list decides the grouping.
     */
    @Override
    public long getHeaderId(int position) {
        PairValueEntry entry = items.get(position);
        return entry.type;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are reused without a holder, so the TextView is looked up and its text
        // reset on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.org_user_profile_group, null);
        }
        ((TextView) convertView.findViewById(R.id.textView)).setText(
                model.getHeader(items.get(position).type));
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }

    class Holder {
        public TextView tvTitle;
        public TextView tvValue;
        public ImageView ivIcon;
        public View ivArrow;

        public Holder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvValue = (TextView) view.findViewById(R.id.tvValue);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            ivArrow = view.findViewById(R.id.ivArrow);
        }
    }

    public void setDelegate(ContactViewFragment.ContactViewDelegate delegate) {
        this.delegate = delegate;
    }

}
