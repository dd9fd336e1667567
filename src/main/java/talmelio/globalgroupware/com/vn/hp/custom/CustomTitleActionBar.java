/*
 * A text view that shows the current folder path from a back stack of named items and draws a
 * two-tone line along its bottom edge. setPathText stores the stack and sets the text built by
 * fullPath, which measures candidate strings with the view's own paint against its current width.
 * Both setDefault overloads clear the stack: one shows the localized root string, the other shows
 * the given text.
 */
package talmelio.globalgroupware.com.vn.hp.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.model.BackStackList;

public class CustomTitleActionBar extends TextView {
	private BackStackList backStack; 
	Paint paint;
	Rect rect;
	Context context;
	
	public CustomTitleActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public CustomTitleActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CustomTitleActionBar(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.argb(255, 160, 175, 190));
		rect = new Rect();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws a 1-pixel light row at height-3, then a 2-pixel darker band covering the last two
		// rows.
		paint.setColor(Color.argb(255, 180, 212, 232));
		canvas.drawRect(0, this.getHeight() - 3, this.getWidth(), this.getHeight() - 2, paint);
		paint.setColor(Color.argb(255, 160, 175, 190));
		canvas.drawRect(0, this.getHeight() - 2, this.getWidth(), this.getHeight(), paint);
	}
	 
	
	public void setPathText(BackStackList backStack) {
		this.backStack = backStack;
		this.setText(fullPath());
	}
	
	public void setDefault() {
		this.backStack  = null;
		this.setText(fullPath());
	}
	
	public void setDefault(String text) {
		this.backStack  = null;
		this.setText(text);
	}
	
	// Builds "root/.../current", adding parent folders only while the text still fits the view width
	private String fullPath() {
		// With no stack, the localized root string is shown instead of any item name.
		if(backStack==null) {
			return new StringBuffer().append(super.getContext().getString(R.string.root)).toString();
		} 
			StringBuffer fullpath = new StringBuffer();
			StringBuffer shortpath = new StringBuffer();
			fullpath.append(backStack.topBackStack().mName);
			shortpath.append(backStack.topBackStack().mName);
			this.getPaint().getTextBounds(fullpath.toString(), 0, fullpath.length(), rect);
			// 66 pixels of width are kept free, so in a 300-pixel view text up to 233 pixels wide
			// fits. Before layout the width is 0, nothing passes, and only the top name, with the
			// root prefix, is shown.
			if(rect.width()<getWidth()-66) {
				// Walks from the top item's parent down to index 1, prepending names until one
				// overflows. The kept names are therefore a contiguous run ending at the top. For
				// [Root, A, B, C], if "A/B/C" is too wide the result is "Root/B/C".
				for(int i=backStack.getSize()-2; i>=1; i--) {
					fullpath.insert(0, backStack.getItem(i).mName+"/");
					this.getPaint().getTextBounds(fullpath.toString(), 0, fullpath.length(), rect);
					if(rect.width()<getWidth()-66) {
						shortpath.insert(0, backStack.getItem(i).mName+"/");
					} else {
						break;
					}
				}
			}
			// Below the root, the root name is always added, even past the width limit.
			if(backStack.getSize()>1) {
				shortpath.insert(0, backStack.getItem(0).mName+"/");
			}
			
			
			return shortpath.toString();
	}
}
