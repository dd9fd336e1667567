/*
 * Static helpers that turn raw strings into display text: epoch milliseconds or fourteen-digit
 * timestamps into dotted dates, byte counts into kilobyte labels, and file names into numbered
 * copies. The methods keep no state, and each Calendar uses the default time zone.
 */
package talmelio.globalgroupware.com.vn.hp.util;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TextUtils {

    private static  Calendar getCalendar()
    {
        return Calendar.getInstance();
    }
    /**
     * Null or empty input falls back to millisecond 0, so the epoch date in the local zone is
     * shown; non-numeric text makes Long.parseLong throw.
     */
    public static  String getHourCurrentTime(String currentTime)
    {
        Calendar c = getCalendar();
        c.setTimeInMillis( (currentTime != null && !currentTime.equals("")) ? Long.parseLong( currentTime) : 0 );

        int year    = c.get( Calendar.YEAR);
        int month   = c.get( Calendar.MONTH)+1;
        int day     = c.get( Calendar.DAY_OF_MONTH);
        // %2d pads with spaces, not zeros, so month 3 prints as " 3"; Calendar.MONTH counts from
        // zero, hence the +1.
        return String.format("%4d.%2d.%2d",year,month,day);
    }

    public static String getTimeOfString(String time)
    {
        // Only exactly fourteen characters pass; the first eight are read as year, month and day,
        // and non-digits there throw NumberFormatException.
        if(time == null || time.equals("") || time.length() != 14) return "";
        int year    = Integer.parseInt( time.substring(0,4));
        int month   = Integer.parseInt( time.substring(4,6));
        int day     = Integer.parseInt( time.substring(6,8));
        return String.format("%04d.%02d.%02d",year,month,day);
    }
    public static String getTimeOfStringExt(String time)
    {
        if(time == null || time.equals("") || time.length() != 14) return "";
        int year    = Integer.parseInt( time.substring(0,4));
        int month   = Integer.parseInt( time.substring(4,6));
        int day     = Integer.parseInt( time.substring(6,8));
        return String.format("%02d. %02d. %04d",day,month,year);
    }
    public static String getTimeDDMMYYHHMMSSOfString(String time)
    {
        if(time == null || time.equals("") || time.length() != 14) return "";
        int year    = Integer.parseInt( time.substring(0,4));
        int month   = Integer.parseInt( time.substring(4,6));
        int day     = Integer.parseInt( time.substring(6,8));

        int hour    = Integer.parseInt( time.substring(8,10));
        int minute  = Integer.parseInt( time.substring(10,12));
        return String.format("%04d. %02d. %02d. %02d:%02d",year,month,day,hour,minute);
    }

    public static String getKBFromByte(String size)
    {
        long bytes = 1;
        if(size != null && !size.equals(""))
        {
            // Integer division truncates and 0 is raised to 1, so "500" gives "1 KB" and "1048576"
            // gives 1024, grouped by the default locale; null or empty also gives 1 KB.
            bytes = Long.parseLong(size) / 1024;
            if(bytes == 0) bytes = 1;
        }
        java.text.DecimalFormat df = new java.text.DecimalFormat("###,###.###");
        return df.format(bytes) + " KB";
    }

    /**
     * Adds or bumps a "(n)" counter before the extension: "a.txt" becomes "a(1).txt" and
     * "a(2).txt" becomes "a(3).txt"; a null name throws.
     */
    public static String getNewFileName(String old_filename)
    {
        String ext_name = "", file_name = old_filename;

        // The last dot splits off the extension, so "a.tar.gz" keeps ".gz" and the counter goes
        // after "a.tar".
        int i_ext = old_filename.lastIndexOf(".");
        if(i_ext >= 0)
        {
            file_name = old_filename.substring(0, i_ext);
            ext_name = old_filename.substring(i_ext, old_filename.length());
        }

        int idx = file_name.lastIndexOf("(");
        int idx_next = file_name.lastIndexOf(")");

        if(idx >= 0 && idx_next >= 0 && idx_next > idx)
        {
            int i = 1;
            try
            {
                i = Integer.parseInt( file_name.substring(idx + 1, idx_next) );
            }
            catch(Exception ex)
            {
                // A non-numeric counter stays as text and a new one is appended: "a(x).txt" gives
                // "a(x)(1).txt".
                return file_name + "(1)" + ext_name;
            }

            // Text after the closing parenthesis is dropped, so "a(2)b" becomes "a(3)".
            file_name = file_name.substring(0, idx) + "(" + (i+1) + ")";
        }
        else
        {
            file_name += "(1)";
        }

        return file_name + ext_name;
    }
}
