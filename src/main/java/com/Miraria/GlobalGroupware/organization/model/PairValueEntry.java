/*
 * Generic label/value row with extra numeric and string slots that can be written to and rebuilt
 * from a Parcel.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PairValueEntry implements Parcelable{
  public String title;
  public String value;
  public int    code;
  public int    deep;
  public int    type;
  public String ucn;
  public String uno;
  public Object extra;

  protected PairValueEntry(Parcel in) {
    title = in.readString();
    value = in.readString();
    ucn = in.readString();
    uno = in.readString();
    // Reads title, value, ucn, uno, code, deep, type, extra, matching writeToParcel rather than
    // the declaration order; the two methods must change together.
    code = in.readInt();
    deep = in.readInt();
    type = in.readInt();
    extra = in.readValue(PairValueEntry.class.getClassLoader());
  }

  public static final Creator<PairValueEntry> CREATOR = new Creator<PairValueEntry>() {
    @Override
    public PairValueEntry createFromParcel(Parcel in) {
      return new PairValueEntry(in);
    }

    @Override
    public PairValueEntry[] newArray(int size) {
      return new PairValueEntry[size];
    }
  };

  public PairValueEntry(){
    // Defaults code to -1; the other ints start at 0 and the references at null.
    code = -1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(value);
    dest.writeString(ucn);
    dest.writeString(uno);
    dest.writeInt(code);
    dest.writeInt(deep);
    dest.writeInt(type);
    // Parcel.writeValue throws for a type it cannot write, so extra must hold a type it supports.
    dest.writeValue(extra);
  }
}
