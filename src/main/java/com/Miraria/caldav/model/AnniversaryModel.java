package com.Miraria.caldav.model;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class AnniversaryModel extends GeneralModel {
	/**
	 * Contructor for model of anivesary
	 * @param date , the specific date with format yyyy-M-d
	 * @param type , type of anniversary
	 * @param lablel , label of anniversary
	 */
	public AnniversaryModel(String date,int type,String lablel) {
		super(date,type,lablel);
	    value = setDate(date);
	    this.label = lablel;
	    this.type = type;
	}

	public String getDate() {
		return value;
	}
	
	public String setDate(String date) {
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-M-d");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
		String dateValue = "";
		try {
			dateValue = formatter2.format(formatter1.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			dateValue = date;
		}
		return dateValue;
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int getType() {
		return type;
	}
}
