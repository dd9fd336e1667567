package tai.resource.utilities;

/**
 * Repeat-frequency tokens. Any string built or compared with these changes if a value changes.
 */
public class Contants
{
	/**
	 * Repeat daily
	 */
    public static final String REPEAT_DAY = "allday";
    /**
     * Repeat week
     */
    public static final String REPEAT_WEEK = "allweek";
    /**
     * Repeat monthly
     */
    public static final String REPEAT_MONTH = "allmon";
    /**
     * Repeat annually
     */
    public static final String REPEAT_YEAR = "allyear";
}
