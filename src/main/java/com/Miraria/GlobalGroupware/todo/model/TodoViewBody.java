/*
 * Holds body text plus a list of images, and getContent(host, cn) builds one string from them by
 * appending each image's HTML tag after the text.
 */
package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.List;

public class TodoViewBody extends GlobalParcelable{
	private String content;
	private List<TodoViewImage> imgdata;
	
	public TodoViewBody() {}

	/**
	 * Sets only content, so imgdata stays null and getContent(host, cn) adds no image tags.
	 */
	public TodoViewBody(String content) {
		super();
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * content must be non-null. Tags follow the list order after the text, so "Hi" with two images
	 * yields "Hi" followed by two img tags. A null imgdata returns content alone.
	 */
	public String getContent(String host, String cn) {
        StringBuffer buffer = new StringBuffer(content);
        if (imgdata != null) {
            for(TodoViewImage image : imgdata){
                buffer.append(image.getImgTag(host, cn));
            }
        }
        return buffer.toString();
    }

	public List<TodoViewImage> getImgdata() {
		return imgdata;
	}

	public void setImgdata(List<TodoViewImage> imgdata) {
		this.imgdata = imgdata;
	}
}
