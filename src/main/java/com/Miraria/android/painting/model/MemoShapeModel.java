/*
 * A text memo's position, size, text size, color and text, converted to and from a JSON object
 * with one-letter keys. Static helpers turn lists into a JSON array string and back, and join the
 * texts into one string; FileSaveValue stores its text block through them.
 */
package com.Miraria.android.painting.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoShapeModel implements IShapeModel{
	
	public static final String TAG = "MemoShapeModel";

	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	public static final String KEY_WIDTH = "w";
	public static final String KEY_HEIGHT = "h";
	public static final String KEY_TEXT_SIZE = "s";
	public static final String KEY_COLOR = "c";
	public static final String KEY_TEXT = "t";
	
	
	public int x;
	public int y;
	public int width;
	public int height;
	public int textSize;
	public int color;
	public String text;
	/**Not serialized to JSON.*/
	public String bitmap;
	
	public MemoShapeModel() {
	}
	
	/**
	 * Every key is required; a missing or non-numeric value throws JSONException. bitmap stays
	 * null.
	 */
	public MemoShapeModel(JSONObject json) throws JSONException {
		this.x = json.getInt(KEY_X);
		this.y = json.getInt(KEY_Y);
		this.width = json.getInt(KEY_WIDTH);
		this.height = json.getInt(KEY_HEIGHT);
		this.color = json.getInt(KEY_COLOR);
		this.textSize = json.getInt(KEY_TEXT_SIZE);
		this.text = json.getString(KEY_TEXT);
	}
	
	/**
	 * @return
	 * @throws JSONException
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_X, this.x);
		json.put(KEY_Y, this.y);
		json.put(KEY_WIDTH, this.width);
		json.put(KEY_HEIGHT, this.height);
		json.put(KEY_TEXT_SIZE, this.textSize);
		json.put(KEY_COLOR, this.color);
		json.put(KEY_TEXT, this.text);
		return json;
	}
	
	public static List<MemoShapeModel> listFromJson(String json) throws JSONException {
		// Null or empty input gives null rather than an empty list; "[]" gives an empty list.
		if(json==null || "".equals(json))return null;
		Log.v(TAG, "json : "+json);
		JSONArray array = new JSONArray(json);
		List<MemoShapeModel> textsList = new ArrayList<MemoShapeModel>();
		for (int i = 0; i < array.length(); i++) {
			// One malformed element throws and aborts the whole list.
			textsList.add(new MemoShapeModel(array.getJSONObject(i)));
		}
		return textsList;
	}
	
	/**
	 * @param texts
	 * @return
	 * @throws JSONException
	 */
	public static String getJsonFromList(List<MemoShapeModel> texts) throws JSONException {
		// A null list yields "[]".
		JSONArray jsonArray = new JSONArray();
		if(texts!=null){
			for (MemoShapeModel item : texts) {
				jsonArray.put(item.toJsonObject());
			}
		}
		Log.v(TAG, "saveJson : "+jsonArray.toString());
		return jsonArray.toString();
	}
	

	/**
	 * Joins the texts of all items with commas.
	 * @param texts
	 * @return
	 */
	public static String getTexts(List<MemoShapeModel> texts) {
		StringBuilder strBuilder = new StringBuilder();
		if(texts != null){
			for (MemoShapeModel item : texts) {
				strBuilder.append(item.text + ",");
			}
		}
		// Removes the trailing comma, e.g. texts "a" and "b" give "a,b"; an empty or null list
		// gives "".
		if(strBuilder.length()>0)
			strBuilder.delete(strBuilder.length()-1, strBuilder.length());
		return strBuilder.toString();
		
	}
	
}
