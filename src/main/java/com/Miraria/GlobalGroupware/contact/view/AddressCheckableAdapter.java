/*
 * Renders a tree of ContactTreeObject nodes as a sectioned list where user nodes get a checkbox
 * and nodes with children get an expand arrow, and lets the caller grow or shrink the tree in
 * place. Subclasses decide what an arrow tap or checkbox change does. addTail inserts child nodes
 * after a node and removeSub drops a node's descendants, and both edit the list held in
 * listContactTreeObject. Type codes 2 and 6 on a node move to its children's rows as nodes are
 * inserted or removed.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeObject;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistview.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressCheckableAdapter extends SectionListAdapter {
    private final LayoutInflater mInflater;
    
    /**
     * The same object given to the superclass constructor, so inserts and removes here change that
     * list.
     */
    ArrayList<ContactTreeObject> listContactTreeObject;
    

    public AddressCheckableAdapter(Context context, List<? extends ISectionListItem> listItems) {
        super(context, listItems);
        // The cast needs the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here, while element types are not checked until a node is read.
        listContactTreeObject = (ArrayList<ContactTreeObject>)listItems;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    @Override
 	protected View getSectionHeaderView(int position, ISectionListItem sectionListItem, ViewGroup parent) {
 		
 	    // A new header view is inflated on every call; no recycled view is reused.
 	    ContactTreeObject contactTreeObject = (ContactTreeObject) sectionListItem;
         View view = mInflater.inflate(R.layout.list_item_tree_header, null);
        view.setOnClickListener(null);
 
        view.setOnLongClickListener(null);
 
        view.setLongClickable(false);
 
 		final TextView textView = (TextView)view.findViewById(R.id.list_item_section_text);
 		textView.setText(contactTreeObject.getText());
 		 
 		return view;
 	}     
     @Override
     protected View getSectionFooterHeaderView(int position, ISectionListItem sectionListItem , ViewGroup parent) {
         // Reuses the header view and restyles it with 15dp of vertical padding converted to
         // pixels, so at density 2.0 that is 30 px top and bottom. Left and right both take the
         // inflated left padding.
         View view = getSectionHeaderView(position, sectionListItem, parent);
         final TextView textView = (TextView)view.findViewById(R.id.list_item_section_text);
         textView.setBackgroundResource(R.drawable.list_item_section_footer_header_bg);
 
         int paddingPixel = Math.round(15 * getContext().getResources().getDisplayMetrics().density);
         int paddingLeft = view.getPaddingLeft();
         view.setPadding(paddingLeft, paddingPixel, paddingLeft, paddingPixel);
         return view;
     }
 
     
     
    @Override
    protected View getSectionEntryView(final int position, final ISectionListItem sectionListItem, ViewGroup parent) {
    	
    	 final ContactTreeObject contactTreeObject = (ContactTreeObject) sectionListItem;
         final View v = mInflater.inflate(R.layout.task_address_book_item_tree_nomal, null);
         
         if(contactTreeObject.getDept()==1 && !contactTreeObject.isLeaf()){
        	 LinearLayout lineafrom = (LinearLayout) v.findViewById(R.id.linearListSectionItem);
        	 lineafrom.setBackgroundResource(R.drawable.list_item_section_level1_bg);
         }
         
         ImageView imageViewArrow = (ImageView) v.findViewById(R.id.imageViewArrowIcon);
         // The icon follows getnSub: a value above zero shows the close-tree icon, zero or less
         // shows the open-tree icon. Nodes without children keep the layout's arrow and get no
         // click handler.
         if (contactTreeObject.isHaschild()) {
         	 if (contactTreeObject.getnSub() > 0)
         		 imageViewArrow.setImageResource(R.drawable.board_on_close_tree_ic);
         	 else
         		 imageViewArrow.setImageResource(R.drawable.board_on_open_tree_ic);
        	 imageViewArrow.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                      onArrowClick(contactTreeObject, position);
                 }
			});
         }

         
         final CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkboxAddressbook);
         // This listener is set before the setChecked call below, so restoring a user node's
         // checked state also fires onCheckBoxCheckedChanged whenever that call changes the box's
         // state.
         checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 onCheckBoxCheckedChanged(contactTreeObject, isChecked, position);
             }
         });
         
         final TextView textViewEntryTitle = (TextView) v.findViewById(R.id.list_item_entry_title);
         
         // Only nodes whose attribute type is "user" get blue text and a visible checkbox; other
         // nodes keep the layout's own checkbox visibility.
         if (contactTreeObject.getAttribute().getType().equals("user")) {
         	textViewEntryTitle.setTextColor(Color.BLUE);
         	if (contactTreeObject.isCheked())
         		checkBox.setChecked(true);
			
			checkBox.setVisibility(View.VISIBLE);
         }
         
         if (textViewEntryTitle != null) {
              textViewEntryTitle.setText(contactTreeObject.getText());
         }
         
         ImageView imageViewSubNote = (ImageView) v.findViewById(R.id.imageViewSubNote);
         
         // Depths below 3 hide the sub-note icon. From depth 3 on, the icon is indented by depth
         // times 15 raw pixels, so depth 4 gives 60 px, and the title's padding is reset to zero.
         if (contactTreeObject.getDept()<3) {
        	 imageViewSubNote.setVisibility(View.GONE);
         } else {
        	 imageViewSubNote.setPadding(contactTreeObject.getDept()*15, 0, 0, 0);
        	 textViewEntryTitle.setPadding(0, 0, 0, 0);
         }
         
         return v;
    }
    
    @Override
    protected View getSectionFooterView(int position, ISectionListItem sectionListItem, ViewGroup parent) {
        // Footer rows are entry rows with a footer background. Level-1 parent nodes get the
        // level-1 footer drawable and all others the plain one, then 15dp of bottom padding is
        // added with zero top.
        View view = getSectionEntryView(position, sectionListItem, parent);
        ContactTreeObject contactTreeObject = (ContactTreeObject) sectionListItem;
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.linearListSectionItem);
        
        if(contactTreeObject.getDept()==1 && !contactTreeObject.isLeaf()){
        	layout.setBackgroundResource(R.drawable.list_item_section_footer_leverl1_bg);
        }else{
        	layout.setBackgroundResource(R.drawable.list_item_section_footer_bg);
        }
       
        
        int paddingPixel = Math.round(15 * getContext().getResources().getDisplayMetrics().density);
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = 0;
        view.setPadding(paddingLeft, paddingTop, paddingLeft, paddingPixel);
        return view;
    }
 
    /**
     * Called from the row's checkbox listener with the node, its new checked state and the row
     * position.
     */
    protected abstract void onCheckBoxCheckedChanged(ContactTreeObject sectionListItem, boolean isChecked, int position);
    
    /**
     * Called when the arrow of a node with children is tapped, with the node and its row position.
     */
    protected abstract void onArrowClick(ContactTreeObject sectionListItem, int position);
    
    /**
     * Inserts the new nodes right after the node at position, in their given order. Each one goes
     * in at position+1 and position then advances, so nodes A and B inserted at position 5 land at
     * 6 and 7. If the parent had type 2 or 6, it is refreshed and set to type 4, and the last new
     * node takes type 2. An empty new list with such a parent throws, because index size-1 is -1.
     */
    public void addTail(ArrayList<ContactTreeObject> listContactTreeObjectNews, int position){
    	
    	ContactTreeObject cto=listContactTreeObject.get(position);
    	
    	if(cto.getType() == 2  ||  cto.getType() == 6 ){
    		listContactTreeObject.get(position).refreshType();
    		listContactTreeObject.get(position).setType(4);
    		int p=listContactTreeObjectNews.size()- 1;
    		listContactTreeObjectNews.get(p).setType(2);
    	}
    	int s;
    	for(int i = 0; i<listContactTreeObjectNews.size(); i++){
    		s=position + 1;
    		listContactTreeObject.add(s,listContactTreeObjectNews.get(i));
    		position = position + 1;
    	}
    }
    
    /**
     * Recursively removes the nsub nodes below position, depth first. Each pass takes the row
     * right after position, removes that row's own getnSub descendants, then removes the row
     * itself, so the next sibling slides up to position+1. For example, nsub 2 with a first child
     * whose nSub is 1 removes the grandchild, then that child, then the second child and its
     * descendants.
     */
    public void removeSub(int nsub, int position){
    	
    	int s;
    	for(int i=1; i<= nsub; i++){
    		
    		s = position+1;
    		int ns = listContactTreeObject.get(s).getnSub();
    		
    		removeSub(ns, s);
    		// The remove below runs for every child; only setType depends on this check, giving
    		// the node at position type 2 when a removed row had type 2 or 6.
    		if(listContactTreeObject.get(s).getType() == 2  ||  listContactTreeObject.get(s).getType() == 6)
    			listContactTreeObject.get(position).setType(2);
			listContactTreeObject.remove(s);
    	}
   
    }
}
