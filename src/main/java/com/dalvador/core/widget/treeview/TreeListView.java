/*
 * A ListView that accepts only an AbstractTreeViewAdapter and hands it the Mode read from the mode
 * XML attribute: true gives SELECTOR, while false or no attributes give NORMAL. The mode is fixed
 * at construction and pushed to the adapter in setAdapter before the list attaches it.
 */
package com.dalvador.core.widget.treeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvador.core.widget.R;

public class TreeListView extends ListView {

    public enum Mode {
        NORMAL, SELECTOR
    }

    protected Mode mode;

    private AbstractTreeViewAdapter treeViewAdapter;

    public TreeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreeListView(Context context) {
        this(context, null, 0);
    }

    public TreeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.org_tree_attrs, defStyle, 0);
            mode = a.getBoolean(R.styleable.org_tree_attrs_mode, false) ? Mode.SELECTOR : Mode.NORMAL;
            a.recycle();
        } else {
            mode = Mode.NORMAL;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof AbstractTreeViewAdapter) {
            this.treeViewAdapter = (AbstractTreeViewAdapter)adapter;
            // The mode is set before super.setAdapter so the adapter knows it before any row is
            // drawn.
            this.treeViewAdapter.setMode(mode);
            super.setAdapter(adapter);
        } else {
            // Any other adapter, including null, is rejected with an unchecked exception.
            throw new RuntimeException(
                    "Adapter must instance AbstractTreeViewAdapter");
        }
    }

}
