/*
 * Backs a file-browser list. Each File is wrapped in an ItemModel that carries a check flag, and
 * getView draws the file name, a folder icon or an extension-based icon, and a checked or
 * unchecked box image. setListItems replaces the data and refreshes the list. add and clear change
 * the data but leave the refresh call to the caller.
 */
package talmelio.globalgroupware.com.vn.hp.custom.fileexplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import talmelio.globalgroupware.com.vn.hp.R;
import com.Miraria.GlobalGroupware.explorer.ItemModel;
import talmelio.globalgroupware.com.vn.hp.controller.ExtMapping;

/**
 * Keeps two parallel lists: getCount reads mFiles while getItem reads itemModels. itemModels is
 * rebuilt in setListItems, and add and clear change both lists.
 */
public class FileListAdapter extends BaseAdapter {

    private final static int ICON_FOLDER = R.drawable.etc_folder;
    private final static int ICON_FILE = R.drawable.etc_default;

    private List<File> mFiles = new ArrayList<File>();
    private LayoutInflater mInflater;
    private ArrayList<ItemModel> itemModels = new ArrayList<ItemModel>();

    public FileListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public ArrayList<File> getListItems()
    {
        return (ArrayList<File>) mFiles;
    }

    public void setListItems(List<File> files) {
        // The given list is stored, not copied, so later add or clear calls also change the
        // caller's list.
        mFiles = files;
        // The models are rebuilt from scratch to match mFiles in size and order, and any earlier
        // ItemModel objects and their check state are dropped.
        itemModels.clear();
        for (File file : mFiles
                ) {
            itemModels.add(new ItemModel(file));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    public void add(File file) {
        mFiles.add(file);
        itemModels.add(new ItemModel(file));
    }

    public void clear() {
        mFiles.clear();
        itemModels.clear();
    }

    @Override
    public Object getItem(int arg0) {
        return itemModels.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the id, so ids follow the row and not the file.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // A holder is created once per inflated row and kept as its tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.file_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemModel item = (ItemModel) getItem(position);
        File file = item.getFile();
        holder.nameView.setText(file.getName());
        // Directories always get the folder icon; files get an icon chosen by ExtMapping from the
        // name alone.
        holder.iconView.setImageResource(file.isDirectory()? ICON_FOLDER : ExtMapping.getResourceExt(file.getName()));

        // Both branches set an image because a recycled row may still show the previous row's box.
        if(item.isCheck)
        {
            holder.checkBox.setImageResource( R.drawable.main_chech_box );

        }
        else
        {
            holder.checkBox.setImageResource( R.drawable.main_un_chech_box );
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView checkBox;


        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.file_name);
            iconView = (ImageView) view.findViewById(R.id.file_icon);
            checkBox = (ImageView) view.findViewById(R.id.check);
        }
    }

}
