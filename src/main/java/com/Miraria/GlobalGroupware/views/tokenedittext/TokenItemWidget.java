/*
 * Wraps one token view in a FrameLayout holding a horizontal row: a container for the content view
 * and, when editable, a remove icon after it. The row gets the token background drawable. Clicking
 * the icon first tells the DeleteClickListener and then removes the widget from its parent, so the
 * listener still sees the widget at its old index.
 */
package com.Miraria.GlobalGroupware.views.tokenedittext;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Miraria.GlobalGroupware.R;

/**
 * TokenEditText的自定义内容 这里是标签的内容
 */
public class TokenItemWidget extends FrameLayout {
	/**
	 * May be null, in which case a click on the icon only removes the widget.
	 */
	private DeleteClickListener deleteClickListener;
	private LinearLayout container;
	/**
	 * Null when the widget is not editable, because the icon is only created in that case.
	 */
	private ImageView imageView;

	public ImageView getImageView() {
		return imageView;
	}

	public DeleteClickListener getDeleteClickListener() {
		return deleteClickListener;
	}

	public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	public TokenItemWidget(Context context, boolean editable) {
		super(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// default margin
		params.setMargins(0, 3, 0, 3);
		setLayoutParams(params);
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(2, 0, 2, 0);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		addView(layout);
		container = new LinearLayout(context);
		FrameLayout.LayoutParams containerPrams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		containerPrams.gravity = Gravity.CENTER_VERTICAL;
		container.setLayoutParams(containerPrams);
		container.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(container);
		if (editable) {
			imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.token_edittext_remove_ic);
			int padding = 5;
			imageView.setPadding(padding, padding, padding, padding);
			LayoutParams deletePrams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(deletePrams);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("callBack", "callBack.setOnClickListener");
					if (deleteClickListener != null) {
						deleteClickListener.onDeleteClick(TokenItemWidget.this);
					}
					((ViewGroup) getParent()).removeView(TokenItemWidget.this);
				}
			});
			layout.addView(imageView);
		}

		layout.setBackgroundResource(R.drawable.token_edittext_token_bg);
	}

	public void addMainView(View view) {
		// Each call replaces any previous content, so the container holds at most one view.
		container.removeAllViews();
		container.addView(view);
	}

	public void setImageView(ImageView imageView) {
		// Only the stored reference changes; the icon already in the row stays in place.
		this.imageView = imageView;
	}

	public interface DeleteClickListener {
		void onDeleteClick(View view);
	}
}
