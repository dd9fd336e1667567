/*
 * Holds a category's name and catseq and moves them between Android components through a Parcel,
 * with the Parcel constructor and writeToParcel handling the two strings in the same order.
 * toString returns the name, so list widgets that print items show it.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
public class WriteCategoryItemModel  implements  Parcelable {
	
	private String name;
	private String catseq;
	/**
	 * This flag is not written to the Parcel, so an item rebuilt by CREATOR always starts with
	 * false.
	 */
	public boolean selected;
	public String getCatseq() {
		return catseq;
	}

	public void setCatseq(String catseq) {
		this.catseq = catseq;
	}

	public WriteCategoryItemModel() {
		super();
	}

	/**
	 * The read order must match writeToParcel: name first, then catseq.
	 */
	public WriteCategoryItemModel(Parcel in){
		name = in.readString();
		catseq =  in.readString();
	    }
    
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    @Override
    public String toString() {
        if (name != null) {
            return name;
        }
        // Falls back to Object's class-name-and-hash text when no name is set.
        return super.toString();
    }
    
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	      dest.writeString(name)	;		
	      dest.writeString(catseq)	;		
	}
	
	public static final Parcelable.Creator<WriteCategoryItemModel>CREATOR=new Parcelable.Creator<WriteCategoryItemModel>() {
	      @Override
	      public WriteCategoryItemModel[] newArray(int arg0) {
	        return new WriteCategoryItemModel[arg0];
	      }
	      @Override
	      public WriteCategoryItemModel createFromParcel(Parcel in) {
	        return new WriteCategoryItemModel(in);
	      }
	    };
}
