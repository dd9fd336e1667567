/*
 * Holds a row's name and info text views so they can be reused across binds.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.widget.TextView;

class RowHolder{
        public TextView tvName;
        public TextView tvInfore;
}
