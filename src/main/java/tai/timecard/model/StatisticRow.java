package tai.timecard.model;
// LOCAL HACK - not to be committed
public class StatisticRow {
	public String getName() { return ""; }
	public int getCount() { return 0; }
}
