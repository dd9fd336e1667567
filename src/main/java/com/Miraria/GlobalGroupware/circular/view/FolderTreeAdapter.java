/*
 * Shows a folder tree as a flat section list. Expanding a folder splices its children into the
 * item list right after it, and collapsing removes them again along with any expanded
 * grandchildren. Entry rows indent by depth and show an arrow whose tag is the row's index in that
 * list. onClick uses the index to pick the folder, then addTail or removeSub edits the list and
 * notifyDataSetChanged redraws it. Each folder's nSub counts the children currently inserted below
 * it, zero meaning collapsed, and removeSub relies on it to know how many rows to drop.
 */
package com.Miraria.GlobalGroupware.circular.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.circular.model.CircularFolderItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class FolderTreeAdapter extends SectionListAdapter implements OnClickListener{
	/**
	 * The list handed to the constructor; onClick inserts and removes rows in it, and arrow tags
	 * are used as indices into it.
	 */
	private List<CircularFolderItem> items;

	class Holder{
		public ImageView ivArrow;
		public View ivSub;
		public TextView tvTitle;
		public View lnContainer;

		public Holder(View v){
			ivArrow = (ImageView) v.findViewById(R.id.ivArrow);
			ivSub   = v.findViewById(R.id.ivSub);
			tvTitle = (TextView)  v.findViewById(R.id.tvTitle);
			lnContainer = v.findViewById(R.id.lnContainer);
		}
	}

	public FolderTreeAdapter(Context context, List<CircularFolderItem> list){
		super(context, list);
		this.items = list;
	}

	@Override
	public View getSectionHeaderView(int section, ISectionListItem item, View convertView) {
		Holder holder;
		CircularFolderItem folderItem = (CircularFolderItem) item;
		// Reuses the Holder cached on a recycled row, or builds and caches one.
		if(convertView.getTag() != null){
			holder = (Holder) convertView.getTag();
		}else{
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		holder.tvTitle.setText(folderItem.getText());
		// Headers use white text and hide both icons.
		holder.tvTitle.setTextColor(Color.WHITE);
		holder.ivSub.setVisibility(View.INVISIBLE);
		holder.ivArrow.setVisibility(View.INVISIBLE);
		return convertView;
	}

	@Override
	public View getSectionEntryView(int section, ISectionListItem item, View convertView) {
		Holder holder;
		CircularFolderItem folder = (CircularFolderItem) item;
		if(convertView.getTag() != null){
			holder = (Holder) convertView.getTag();
		}else{
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}

		// Colour and arrow visibility are reset on every bind because a row may be recycled from a
		// header.
		holder.tvTitle.setTextColor(Color.BLACK);
		holder.ivArrow.setVisibility(View.VISIBLE);
		holder.ivArrow.setTag(section);

		// Only folders with a non-empty children list get a clickable arrow; its image shows
		// whether children are inserted (nSub above zero) or not.
		if(folder.isHasChildren() && folder.getChildren() != null && folder.getChildren().size() > 0){
			if(folder.getnSub() > 0){
				holder.ivArrow.setImageResource(R.drawable.board_on_close_tree_ic);
				holder.ivArrow.setOnClickListener(this);
			}else{
				holder.ivArrow.setImageResource(R.drawable.board_on_open_tree_ic);
				holder.ivArrow.setOnClickListener(this);
			}
		}else{
			holder.ivArrow.setImageResource(R.drawable.board_no_tree_ic);
		}
		holder.tvTitle.setText(folder.getText());
		if(folder.getDept() < 1){
			holder.ivSub.setVisibility(View.INVISIBLE);
			holder.lnContainer.setPadding(convertView.getPaddingLeft() + 15, 0, 0,0);
		}
		// The indent grows 15 pixels per depth level, so depth 2 adds 30 to the row's left
		// padding.
		holder.lnContainer.setPadding(convertView.getPaddingLeft() + folder.getDept() * 15, 0, 0,0);

		return convertView;
	}

	@Override
	public View getSectionFooterView(int section, ISectionListItem item, View convertView) {
		return getSectionEntryView(section, item, convertView);
	}

	@Override
	public View getView(LayoutInflater inflater, View view) {
		return inflater.inflate(R.layout.circular_folder_list_item,null);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivArrow){
			// The tag set in getSectionEntryView is the row's index in items.
			Integer pos = (Integer) v.getTag();
			CircularFolderItem item = this.items.get(pos);

			// Expands when children exist and none are inserted yet; otherwise collapses, which
			// removes nothing when nSub is 0.
			if(item.getChildren() != null && item.getnSub() == 0){
				//Expand
				addTail(item.getChildren(), pos, items);
				item.setnSub(item.getChildren().size());
				this.notifyDataSetChanged();
			}else{
				//Collapse
				removeSub(item.getnSub(), pos, items);
				item.setnSub(0);
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Inserts sublist in order right after pos. With pos 3 and two children, they land at 4 and 5
	 * and later rows shift down by two. sublist must be non-empty when the node has type 2 or 6,
	 * because its last element is read.
	 */
	private void addTail(List<CircularFolderItem> sublist, int pos, List<CircularFolderItem> layoutfiles)
    {
        CircularFolderItem  ii;

        ii = layoutfiles.get(pos);
        
        // the expanded node hands its tail type (2 or 6) over to its last child
        if(ii.getType() == 2 
        		|| ii.getType() == 6)
        {
        	ii.setType(4);
        	ii = sublist.get(sublist.size() - 1);
        	ii.setType(2);
        }
  
        for(int i = 0; i < sublist.size(); i++){
            pos++;
            layoutfiles.add(pos, sublist.get(i));
        }
    }

    /**
     * Removes the nsub rows directly below pos. It first clears each row's own inserted rows
     * recursively, so the next direct child is always at pos + 1. Example: parent at 3 with nSub
     * 2, child A at 4 with one grandchild at 5, child B at 6. The first pass removes the
     * grandchild and then A, B moves to 4, and the second pass removes B.
     */
    private void removeSub(int nsub, int pos, List<CircularFolderItem> layoutfiles)
    {
        for(int i = 1; i <= nsub; i++){
            removeSub( layoutfiles.get(pos + 1).getnSub(), pos + 1, layoutfiles);

            CircularFolderItem  ii;

            // If the removed child carried type 2 or 6, the parent takes type 2 back, reversing
            // the hand-over done in addTail.
            if(layoutfiles.get(pos + 1).getType() == 2 
            		|| layoutfiles.get(pos + 1).getType() == 6){
                ii = layoutfiles.get(pos);
                ii.setType(2);
            }

            ii = layoutfiles.get(pos+1);
            // The child's count is reset so it reads as collapsed if it is inserted again later.
            ii.setnSub(0);
            layoutfiles.remove(pos + 1);
        }
    }
}
