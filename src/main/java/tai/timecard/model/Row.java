package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One day of a month's time cards (Gson: a row of the calendar reply): the day as yyyyMMdd and
 * its cards. Parcelled inside TimeCardRespond.
 */
public class Row implements Parcelable {
	private String date;
	private ArrayList<TimeCard> timecards = new ArrayList<TimeCard>();

	public String getDate() {
		return date;
	}

	public ArrayList<TimeCard> getTimeCards() {
		return timecards;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeTypedList(timecards);
	}

	private Row(Parcel in) {
		date = in.readString();
		in.readTypedList(timecards, TimeCard.CREATOR);
	}

	public static final Creator<Row> CREATOR = new Creator<Row>() {
		@Override
		public Row createFromParcel(Parcel in) {
			return new Row(in);
		}

		@Override
		public Row[] newArray(int size) {
			return new Row[size];
		}
	};
}
