/*
 * A list cell that inflates folder_item_cell, shows a folder's type icon and name, and offers a
 * go-next button. setFileItemData stores the bound item as the button's tag. onClick then hands
 * that tag to the FolderItemCellListener given through setListener. Data should be bound and a
 * listener set before a click reports anything useful.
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

public class FolderItemCell extends RelativeLayout implements View.OnClickListener {

    public ImageView imvIcon;
    public ImageView btGoNext;
    public TextView  tvTitle;
    FolderItemCell.FolderItemCellListener listener;

    public void setListener(FolderItemCell.FolderItemCellListener listener)
    {
        this.listener = listener;
    }
    public FolderItemCell(Context context) {
        super(context);
        init();
    }

    private void init()
    {
        LayoutInflater layoutInflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.folder_item_cell, this, true);

        imvIcon = (ImageView) findViewById(R.id.imv_icon);
        btGoNext = (ImageView) findViewById(R.id.btGoTo);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The cell handles its own button click, so onClick receives the button as v.
        btGoNext.setOnClickListener((OnClickListener) this);
    }
    public void setFileItemData(BaseItem data)
    {
        // The tag is set before the type check, so non-folder items also reach onGoNext on click.
        btGoNext.setTag(data);
        if(data instanceof FolderItemModel)
        {
            FolderItemModel fData = (FolderItemModel) data;
            {
                // Five types get their own drawable; any other type sets only the name and leaves
                // the previous icon, and a null type would throw.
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

                else
                    tvTitle.setText(fData.mName);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set, including after setListener(null).
        if(listener == null) return;

        if(v == btGoNext)
        {
            // A click before any binding passes null, since a view's tag starts out null.
            this.listener.onGoNext((BaseItem) v.getTag());
        }
    }

    /**
     * Callback for the go-next button that receives the item bound to this cell.
     */
    public interface FolderItemCellListener
    {
        public void onGoNext(BaseItem obj);
    }
}
