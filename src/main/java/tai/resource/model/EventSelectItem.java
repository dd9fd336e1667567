package tai.resource.model;

import android.graphics.Rect;

/**
 * Pairs a rectangle with an untyped data object. Both stay mutable through setters, so either can
 * be replaced after the item is built.
 */
public class EventSelectItem {
	private Rect rect;
	private Object data;
	
	public EventSelectItem(Rect rect, Object data) {
		this.rect = rect;
		this.data = data;
	}
	
	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
