/*
 * Builds a palette of ColorButtons from COLORS inside an inflated layout and reports the chosen
 * color to a ColorPickerListener. init lays out the rows. onClick, onSelectColor from the
 * TouchView and setInitColor all keep one highlighted button in lastSelected and route the chosen
 * color through mPreviewColor. The select button toggles the TouchView's visibility, and
 * touchingColorArea records whether a TouchView selection is in progress.
 */
package com.Miraria.android.painting.imageview.penstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.android.painting.GraphicsUtil;

public class ColorPickerView extends LinearLayout implements android.view.View.OnClickListener, TouchView.TouchViewListener {

    /**
     * This id lies outside the COLORS index range (0 to 13), so onClick can tell this button apart
     * from the palette buttons, whose ids are their indices.
     */
    private static final int SELECT_COLOR_BUTTON_ID = 1111;
    private LinearLayout mLayoutPattern;
    private static final int[] COLORS = new int[] { 0xffffffff,// white
            0xfffdff2d,// yellow

            0xffff835d,
            0xffff3b5b,
            0xffff49c9,
            0xffca85ff,
            0xff38a8ff,
            0xff3367fd,
            0xff01942e,
            0xff04672e,
            0xffa5a5a5,

            0xff737272,

            0xff303030,
            0xff000000,// black
    };

    private TouchView touchView;
    private int row;
    private int col;
    /**
     * Holds the single button currently highlighted, or null before any selection. Every selection
     * path unhighlights it before highlighting the new one.
     */
    ColorButton lastSelected;

    private ColorPickerListener listener;
    public void setListener(ColorPickerListener listener){
        this.listener = listener ;
    }
    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    ColorButton mPreviewColor ;
    private void init() {
        this.setOrientation(VERTICAL);
        
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.color_picker_view, this, true);
        

        touchView = (TouchView) findViewById(R.id.touchView);
        touchView.setListener(this);
        
        mLayoutPattern = (LinearLayout) findViewById(R.id.lnColorpattern);

        // With 14 colors and 8 columns, row 0 holds indices 0 to 7 and row 1 holds 8 to 13 before
        // the break. The select and preview buttons then fill the last row's final two slots.
        row = 2;
        col = 8;
        lastSelected = null;
        for (int r = 0; r < row; r++) {
            boolean isLastRow = (r == row - 1) ? true : false;
            LinearLayout ln = createLinearLayout(isLastRow);
            mLayoutPattern.addView(ln);
            int bw = GraphicsUtil.dpToPixel(super.getContext(), 33f) ;
            
            for (int j = 0; j < col; j++) {
                int position = col * r + j;
                if (position >= COLORS.length)
                    break;
                ColorButton cd = createButtonColor(bw, COLORS[position], false);
                cd.setOnClickListener(this);
                // The id equals the COLORS index, which onClick uses to look up the color.
                cd.setId(position);
                ln.addView(cd);
            } 
            if (isLastRow) {
                ColorButton cd = createButtonColor(bw, R.drawable.select_color_button_bg, true);
                cd.setOnClickListener(this);
                cd.setId(SELECT_COLOR_BUTTON_ID);
                ln.addView(cd);
                
                mPreviewColor = createButtonColor(bw, 0xff00FF00, false);
                // Id 1000 also exceeds the COLORS range, so onClick matches this button by
                // reference instead.
                mPreviewColor.setId(1000);
                mPreviewColor.setOnClickListener(this);
                ln.addView(mPreviewColor);
            }
            
        }
    }

    /**
     * Weight 1 with zero width shares the row width equally, and h is used as the height. When
     * isResource is true, color is treated as a drawable resource id and set as the background,
     * not as a color.
     */
    private ColorButton createButtonColor(int h, int color, boolean isResource) {
        ColorButton v = new ColorButton(super.getContext());
        LayoutParams params = new LayoutParams(0, h);
        params.weight = 1.0f;
        
        int rm = GraphicsUtil.dpToPixel(super.getContext(), 3f) ;
        params.setMargins(0, 0, rm, 0);
        
        v.setLayoutParams(params);

        if (isResource) {
            v.setBackgroundResource(color);
        } else {
            v.setColor(color);
        }

        return v;
    }

    public LinearLayout createLinearLayout(boolean isLast) {
        LinearLayout ln = new LinearLayout(super.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        int tblr = GraphicsUtil.dpToPixel(super.getContext(), 3f) ;
        
        int lre = GraphicsUtil.dpToPixel(super.getContext(), 1f) ;
        // Every row gets a 1dp left margin and a 3dp top margin; only the last row also gets a 3dp
        // bottom margin.
        if (!isLast) {
            params.setMargins(lre, tblr, 0, 0);
        } else {
            params.setMargins(lre, tblr, 0, tblr);
        }
        ln.setLayoutParams(params);
        return ln;
    }

    public boolean isExpandColor(){
        return touchView.getVisibility() == VISIBLE ;
    }
    /**
     * Hides the TouchView without notifying the listener, unlike the select button path.
     */
    public void goToDefault() {
        touchView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The select button toggles the TouchView and tells the listener whether it is now
        // expanded.
        if (v.getId() == SELECT_COLOR_BUTTON_ID) {
            if (touchView.getVisibility() == View.VISIBLE) {
                touchView.setVisibility(GONE);
                if (listener != null)
                    listener.onCollapseExpandArrow(false);
            } else {
                touchView.setVisibility(VISIBLE);
                if (listener != null)
                    listener.onCollapseExpandArrow(true);
            }
        } else if (v.getId() < COLORS.length) { //default color
            if (v instanceof ColorButton) {
                final ColorButton bt = (ColorButton) v;
                
                // Re-clicking the highlighted button returns early, so the listener is not
                // notified twice for the same choice.
                if(bt.equals(lastSelected)) return ;
                
                if (lastSelected != null) {
                    lastSelected.setHighlight(false);
                }
                bt.setHighlight(true); 
                lastSelected = bt;
                int color = COLORS[v.getId()];
                
                // The preview always mirrors the latest palette choice, and the listener receives
                // the color read back from it.
                mPreviewColor.setColor(color);

                if (listener != null)
                    listener.onSelectedColor(mPreviewColor.getColor());
                
                touchView.setDisableArrow(true);
            }
        } else if (v == mPreviewColor) {
            // Selects whatever color the preview currently holds, such as one set earlier by the
            // TouchView or by setInitColor.
            if(mPreviewColor.equals(lastSelected)) return ;
            
            if (lastSelected != null) {
                lastSelected.setHighlight(false);
            }
            mPreviewColor.setHighlight(true); 
            lastSelected = mPreviewColor;
            
            if (listener != null)
                listener.onSelectedColor(mPreviewColor.getColor());
            
            touchView.setDisableArrow(true);
        }
    } 

    @Override
    public void onSelectColor(int color) {
        // Marks a TouchView selection as in progress until onEndSelect clears it. The highlight
        // moves to the preview only if it is not already there.
        setTouchingColorArea(true);
        
        if(!mPreviewColor.equals(lastSelected)){
            if (lastSelected != null) {
                lastSelected.setHighlight(false);
            }
            mPreviewColor.setHighlight(true); 
            lastSelected = mPreviewColor;
        } 
        
        mPreviewColor.setColor(color);
        if (listener != null)
            listener.onSelectedColor(color);
    } 
    @Override
    public void onEndSelect(String string) {
        setTouchingColorArea(false);
    }
    public interface ColorPickerListener {
        public void onSelectedColor(int color);
        public void onCollapseExpandArrow(boolean isExpand);
    }
    /**
     * Moves the highlight to the preview and shows the color there without calling the listener.
     */
    public void setInitColor(int color){
        int red=Color.red(color); 
        int blue=Color.blue(color); 
        int green=Color.green(color);    
        
        if(!mPreviewColor.equals(lastSelected)){
            if (lastSelected != null) {
                lastSelected.setHighlight(false);
            }
            mPreviewColor.setHighlight(true); 
            lastSelected = mPreviewColor;
        }
        touchView.setDisableArrow(true);
        // Color.rgb rebuilds the color from its red, green and blue parts with alpha 255, so the
        // preview is opaque; for example, 0x80ff0000 becomes 0xffff0000.
        mPreviewColor.setColor(Color.rgb(red, green, blue));
    }
 
    private boolean touchingColorArea ;
    public boolean isTouchingColorArea() {
        return touchingColorArea;
    }
    public void setTouchingColorArea(boolean touchingColorArea) {
        this.touchingColorArea = touchingColorArea;
    }
 }
