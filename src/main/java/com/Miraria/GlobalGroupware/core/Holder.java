/*
 * Holds an ImageView and two TextViews for one list row.
 */
package com.Miraria.GlobalGroupware.core;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {

    public ImageView ivIcon ;
    public TextView tvName ;
    public TextView tvCount ;
    
}
