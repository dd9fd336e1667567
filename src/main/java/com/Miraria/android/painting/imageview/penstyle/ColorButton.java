/*
 * Draws a color swatch: a red (highlighted) or white frame, the color filled inside a border of
 * pad pixels, and three fading dark lines along the top and left inner edges. setColor and
 * setHighlight store their state and call invalidate so the view repaints.
 */
package com.Miraria.android.painting.imageview.penstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.Miraria.android.painting.GraphicsUtil;

public class ColorButton extends View {
    
    int pad ;
    private Paint p = new Paint() ;
    private int color ;
    public void addBackgroundResId(int resId){
        setBackgroundResource(resId);
    }
    public ColorButton(Context context) {
        super(context);
        p.setStyle(Paint.Style.FILL_AND_STROKE); 
        pad = GraphicsUtil.dpToPixel(super.getContext(), 1f);  
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
    private boolean isHighlight ;
    public void setHighlight(boolean isHighlight){
        this.isHighlight = isHighlight ;
        invalidate();
    }
    @Override
    public void draw ( Canvas canvas )
    {
        if(isHighlight){
            p.setColor(Color.RED) ;
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);  
        }else {
            p.setColor(Color.WHITE);
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);  
        }
        // ob saves pad. The loop bumps pad so each line starts a pixel further in, while ob keeps
        // the lines' far ends fixed and lets pad be restored afterwards.
        int ob = pad ;
        p.setColor(color);
        canvas.drawRect(pad, pad, getWidth() - pad, getHeight() - pad, p);
        
        // fading shadow lines along the top and left edges
        p.setColor(0xff232323) ;
        // i takes 0, 40 and 80, giving alphas of 165, 125 and 85.
        for(int i = 0 ; i < 120 ; i+=40){
            p.setAlpha(165 - i);
            canvas.drawLine(pad, pad, pad, getHeight() - ob, p) ;
            
            canvas.drawLine(pad, pad, getWidth() - ob, pad, p) ;
            
            pad++;
        }
        pad = ob ; 
      
        // This runs last, so any background resource is painted over the rectangles drawn above.
        super.draw ( canvas ) ;
    }
}
