/*
 * A title bar that inflates an up button and a path text view into itself and draws a 2-pixel grey
 * line along its bottom. Clicks on the up button reach the listener as CUSTOM_TITLE_PATH_UP.
 * setPathText stores a back stack and shows a path that fits the text view's width.
 */
package talmelio.globalgroupware.com.vn.hp.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.model.BackStackList;

public class CustomTitlePath extends LinearLayout implements View.OnClickListener {
	public static final int CUSTOM_TITLE_PATH_UP = 1;
	
	private BackStackList backStack;
	private Button btUp;
	private TextView tvPath;
	private Paint paint;
	private CustomTitlePathListener listener;
	Rect rect;
	
	public void setListener(CustomTitlePathListener listener) {
		this.listener = listener;
	}
	
	public CustomTitlePath(Context context) {
		super(context);
		init();
	}
	
	public CustomTitlePath(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout makes the inflated button and text view children of this view,
		// which lets the findViewById calls below find them.
		inflater.inflate(R.layout.custom_title_path, this,true);
		btUp = (Button) findViewById(R.id.btUp);
		tvPath = (TextView) findViewById(R.id.tvPath);
		btUp.setOnClickListener(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.argb(255, 160, 175, 190));
		rect = new Rect();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.argb(255, 158, 159, 159));
		canvas.drawRect(0, this.getHeight() - 2, this.getWidth(), this.getHeight(), paint);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are silently dropped.
		if(listener==null)
			return;
		if(v==btUp) {
			listener.onCustomTitlePathAction(CUSTOM_TITLE_PATH_UP);
		} 
	}

	public void setPathText(BackStackList backStack) {
		this.backStack = backStack;
		this.tvPath.setText(fullPath());
	}

	// Builds "root/.../current", adding parent folders only while the text still fits the path view width
	private String fullPath() {
		// A stack of size 1 means the root is current, so the localized root string is shown
		// rather than the item's own name.
		if(backStack==null || backStack.getSize()==1) {
			return new StringBuffer().append(super.getContext().getString(R.string.root)).toString();
		} 
			StringBuffer fullpath = new StringBuffer();
			StringBuffer shortpath = new StringBuffer();
			fullpath.append(backStack.topBackStack().mName);
			shortpath.append(backStack.topBackStack().mName);
			tvPath.getPaint().getTextBounds(fullpath.toString(), 0, fullpath.length(), rect);
			// The text is measured against the path text view's width, not the whole bar, so the
			// up button's space is excluded before the 66-pixel margin is taken off.
			if(rect.width()<tvPath.getWidth()-66) {
				// Index 0 is skipped here because the root is prefixed after the loop. For [Root,
				// Docs] the loop starts at 0, so it does not run and the result is "Root/Docs".
				for(int i=backStack.getSize()-2; i>=1; i--) {
					fullpath.insert(0, backStack.getItem(i).mName+"/");
					tvPath.getPaint().getTextBounds(fullpath.toString(), 0, fullpath.length(), rect);
					if(rect.width()<tvPath.getWidth()-66) {
						shortpath.insert(0, backStack.getItem(i).mName+"/");
					} else {
						break;
					}
				}
			}
			// The root name is added whenever the stack is deeper than one, even if that pushes
			// the text past the width limit.
			shortpath.insert(0, backStack.getItem(0).mName+"/");
			
			
			return shortpath.toString();
	}
	
	public interface CustomTitlePathListener {
		public void onCustomTitlePathAction(int action);
	}
}
