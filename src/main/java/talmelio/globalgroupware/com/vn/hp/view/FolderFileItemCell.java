/*
 * A list cell that inflates folder_file_item_cell into itself, keeps its icon, arrow and title
 * views, and shows a folder's type icon and name. setFileItemData stores the listener that onClick
 * later uses. onClick reports only arrow clicks, passing the arrow's tag as the item.
 */
package talmelio.globalgroupware.com.vn.hp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.FolderItemModel;

public class FolderFileItemCell extends RelativeLayout implements View.OnClickListener{
    public ImageView imvIcon;
    public ImageView imvArrow;
    public TextView  tvTitle;
    private ICellListener listener;
    public FolderFileItemCell(Context context) {
        super(context);
        init();
    }
    private void init()
    {
        // Inflating with this as root and attach set to true places the layout's views under this
        // cell, so findViewById below finds them.
        LayoutInflater layoutInflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.folder_file_item_cell, this, true);

        imvIcon = (ImageView) findViewById(R.id.imv_icon);
        imvArrow = (ImageView) findViewById(R.id.imv_arrow);
        tvTitle = (TextView) findViewById(R.id.tv_title);


        // The arrow is hidden from construction on, so the cell shows only the icon and the title.
        imvArrow.setVisibility(View.GONE);
    }
    /**
     * The listener is replaced on every call, but only FolderItemModel data changes the views;
     * other BaseItem types leave them as they were.
     */
    public void setFileItemData(BaseItem data, ICellListener listener)
    {
        this.listener = listener;
        if(data instanceof FolderItemModel)
        {
            FolderItemModel fData = (FolderItemModel) data;
            {
                // equals is case-sensitive; a type outside the seven checked leaves both views
                // unchanged, and a null type would throw.
                String type = fData.checkFolderType();
                if(type.equals("CLOUD"))
                {
                    imvIcon.setImageResource(R.drawable.main_folder_cloud);
                    tvTitle.setText(fData.mName);
                }
                else if(type.equals("MY"))
                {
                    imvIcon.setImageResource(R.drawable.main_folder_my);
                    tvTitle.setText(fData.mName);
                }
                else if(type.equals("COMPANY"))
                {
                    imvIcon.setImageResource(R.drawable.main_folder_company);
                    tvTitle.setText(fData.mName);
                }
                else if(type.equals("PUBLIC"))
                {
                    imvIcon.setImageResource(R.drawable.main_folder_shared);
                    tvTitle.setText(fData.mName);
                }
                else if(type.equals("TRASH"))
                {
                    imvIcon.setImageResource(R.drawable.main_folder_trash);
                    tvTitle.setText(fData.mName);
                }
                else if(type.equals("NOTIFICATION"))
                {
                    // NOTIFICATION and GUEST set only the name and keep whatever icon imvIcon
                    // already holds.
                    tvTitle.setText(fData.mName);
                }
                else if(type.equals("GUEST"))
                {
                    tvTitle.setText(fData.mName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The null check covers clicks before setFileItemData has run; the item is whatever tag
        // the arrow holds, cast to BaseItem.
        if(v == imvArrow && listener != null)
        {
            this.listener.onDetailFileFolderClick(imvArrow,(BaseItem) imvArrow.getTag());
        }
    }
}
