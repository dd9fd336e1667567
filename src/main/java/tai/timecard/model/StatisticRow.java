package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a month's statistics (Gson: a row of /ngw/timecard/stats/month): a punch kind and
 * how many times it was recorded. Parcelled inside StatisticRespond.
 */
public class StatisticRow implements Parcelable {
	private String name;
	private int count;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(count);
	}

	private StatisticRow(Parcel in) {
		name = in.readString();
		count = in.readInt();
	}

	public static final Creator<StatisticRow> CREATOR = new Creator<StatisticRow>() {
		@Override
		public StatisticRow createFromParcel(Parcel in) {
			return new StatisticRow(in);
		}

		@Override
		public StatisticRow[] newArray(int size) {
			return new StatisticRow[size];
		}
	};
}
