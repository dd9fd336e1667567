/*
 * Holds one memo as five strings, starts them empty, and passes them through an Android Parcel as
 * a single string array. canDelete reads the permission string to decide whether deleting is
 * allowed.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemoItemModel implements Parcelable
{
	public String mId;
	
	public String mUserName;
	
	public String mTime;
	
	public String mPriv;
	
	public String mMemoText;
	
	/**
	 * canDelete looks for this letter anywhere inside mPriv.
	 */
	public final static String PRIV_D = "D";
	
	public MemoItemModel()
	{
		mId = "";
		mUserName = "";
		mTime = "";
		mPriv = "";
		mMemoText = "";
	}
	
	public MemoItemModel(Parcel in)
	{
		// Array positions must match the order used in writeToParcel; changing either side alone
		// swaps fields.
		String[] strings = new String[5];
		in.readStringArray(strings);
		mId = strings[0];
		mUserName = strings[1];
		mTime = strings[2];
		mPriv = strings[3];
		mMemoText = strings[4];
	}
	
	/**
	 * Copies field references; strings are immutable, so the two items do not affect each other
	 * afterward.
	 */
	public void copyData(MemoItemModel aItem)
	{
		mId = aItem.mId;
		mUserName = aItem.mUserName;
		mTime = aItem.mTime;
		mPriv = aItem.mPriv;
		mMemoText = aItem.mMemoText;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeStringArray(new String[] { mId,mUserName,mTime,mPriv,mMemoText });
	}
	
	public static final Parcelable.Creator<MemoItemModel> CREATOR
			= new Parcelable.Creator<MemoItemModel>() 
	{
		public MemoItemModel createFromParcel(Parcel in)
		{
			return new MemoItemModel(in);
		}

		public MemoItemModel[] newArray(int size)
		{
			return new MemoItemModel[size];
		}
	};
	
	/**
	 * Null or empty mPriv gives false; otherwise true only when it contains "D", so "RD" gives
	 * true and "R" gives false.
	 */
	public static boolean canDelete(MemoItemModel aItem)
	{
		if (aItem.mPriv != null && !aItem.mPriv.equals(""))
		{
			if (aItem.mPriv.contains(MemoItemModel.PRIV_D))
			{
				return true;
			}
			
			return false;
		}
		
		return false;
	}
}
