/*
 * Holds the shared constants and stateless helpers for a CalDAV calendar sync on Android: WebDAV
 * method names, fixed HTTP headers and XML request bodies, iCalendar property names, Android event
 * column names and sync-interval choices. Most helpers convert date strings in the compact
 * iCalendar form yyyyMMdd, optionally followed by THHmmss and Z, to and from epoch milliseconds,
 * or step them by a day, week, month or year. Other helpers rewrite raw iCalendar text line by
 * line, build ical4j calendars for upload, store strings in the default SharedPreferences and
 * check connectivity. Each helper builds its own Calendar and SimpleDateFormat, so calls share no
 * state beyond the mutable public static fields.
 */
package com.Miraria.caldav.infastructure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Used through its static members; the lint suppression covers the many SimpleDateFormat instances
 * built with the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class CaldavGlobalVar {
    public final static String CALENDAR_ID = "_id";
    public final static String DOMAIN_TAG = "domain";
    /**
     * The same prefix that getExDate strips from each EXDATE line.
     */
    public final static String EXDATE_TEXT = "EXDATE;VALUE=DATE:";
    //Path constant for caldav
    public static String HREF = "href";
    public static String RESPONSE = "response";
    public static String GETETAG = "getetag";
    public static String host = "n.acme.example";
    public static String path_caldav = "/caldav/";
    public static String path_caldav_home = "/caldav/home/";
    public static int port = 80;
    /**
     * Computed once when the class loads, so assigning host or path_caldav later leaves fullUrl
     * unchanged; it holds neither protocol nor port, which live in calDAV_protocol and port.
     */
    public static String fullUrl = host + path_caldav;
    public static String calDAV_Propfind_Method = "PROPFIND";
    public static String calDAV_Option_Method = "OPTIONS";
    public static String calDAV_Report_Method = "REPORT";
    public static String calDAV_Delete_Method = "DELETE";
    public static String calDAV_PUT_Method = "PUT";
    public static String calDAV_protocol = "http";
    public final static String cardDAV_XML_Identifier = "VC:address-data";
    //ICAL String
    public static String DESCRIPTION = "DESCRIPTION";
    public static String DTEND = "DTEND";
    public static String EXDATE = "ExDate";
    public static String DTSTAMP = "DTSTAMP";
    public static String DTSTART = "DTSTART";
    public static String LAST_MODIFIED = "LAST-MODIFIED";
    public static String SEQUENCE = "SEQUENCE";
    public static String SUMMARY = "SUMMARY";
    public static String UID = "UID";
    public static String RRULE = "RRULE";
    public static String TIME_ZONE_NAME = "TZNAME";
    public static String LOCATION = "LOCATION";
    //Event field on android db
    public static String EVENT_ID = "_id";
    public static String EVENT_ORGANIZER = "organizer";
    public static String EVENT_TIMEZONE = "calendar_timezone";
    public static String EVENT_ALLDAY = "allDay";
    public static String EVENT_DESCRIPTION = "description";
    public static String EVENT_TITLE = "title";
    public static String SYNC_NEW = "new";
    public static String SYNC_DELETE = "delete";
    public static String SYNC_CHANGE = "change";
    public static String EVENT_DSTART = "dtstart";
    public static String EVENT_DTEND = "dtend";
    public static String EVENT_LOCATION = "eventLocation";
    public static String EVENT_RRULE = "rrule";
    public static String EVENT_LAST_SYNC = "lastSynced";
    public static String EVENT_LAST_DATE = "lastDate";
    //Sync
    public static boolean isSync = false;
    /**
     * 40000 milliseconds.
     */
    public static long compare_time = 1000 * 40;
    public static String INTERVAL_TIME = "interval_time";
    public static int DEFAULT_INTERVAL_TIME = 360;
    public static String calDAV_XML_Identifier = "C:calendar-data";
    public static String username = "username";
    /**
     * Shared by requests that use this array; Depth 0 limits a PROPFIND to the addressed resource
     * itself rather than its children, and the body is declared as UTF-8 XML.
     */
    public static final Header[] pPathHeaders = {
            new BasicHeader("Depth", "0"),
            new BasicHeader("User-Agent", "Acme_AndroidOS_CalDav_CardDav_Sync"),
            new BasicHeader("Miraria_Sync", "1.0000000000000000000000000000000"),
            new BasicHeader("Miraria_Sync_Admin", "1.0000000000000000000000000000000"),
            new BasicHeader("Content-Type", "text/xml; charset=UTF-8")};
    /**
     * Labels in the same order as the entries built by getIntervals, so an index into one matches
     * the other.
     */
    public static String[] interval_value = {"15 minutes", "30 minutes", "1 hour", "2 hours", "3 hours", "4 hours", "5 hours"};
    /**
     * Asks a collection only for its ctag and sync-token, the values that change whenever any item
     * in the collection changes.
     */
    public final static String pPathPropfind = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<A:propfind xmlns:A=\"DAV:\"><A:prop>"
            + "<C:getctag xmlns:C=\"http://calendarserver.org/ns/\"/>"
            + "<A:sync-token/></A:prop></A:propfind>";
    public final static String pPathRequestData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<propfind xmlns=\"DAV:\"><prop><path_caldav-collection-set/><current-user-path_caldav/></prop></propfind>";
    public final static String pPathMirariaProfindContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<A:propfind xmlns:A=\"DAV:\">"
            + "<A:prop>"
            + "<A:current-user-path_caldav/>"
            + "<A:path_caldav-URL/>"
            + "<A:resourcetype/></A:prop></A:propfind>";
    /**
     * A calendar-query asking for etag and content type of VEVENTs within a time range that has
     * only a fixed start, so any event ending after that instant matches.
     */
    public final static String pPathMirariaContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "\t<D:calendar-query xmlns:D=\"urn:ietf:params:xml:ns:caldav\">"
            + "  <A:prop xmlns:A=\"DAV:\"> "
            + " <A:getetag/>   "
            + "<A:getcontenttype/>  "
            + "</A:prop> "
            + " <D:filter>   "
            + "<D:comp-filter name=\"VCALENDAR\"> "
            + " <D:comp-filter name=\"VEVENT\">  "
            + "<D:time-range start=\"20120908T000000Z\"/> "
            + " </D:comp-filter> "
            + "</D:comp-filter> "
            + "</D:filter></D:calendar-query>";

    /**
     * Same shape as the query above but filters for VTODO components and has no time range.
     */
    public final static String pPathMirariaReportContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<D:calendar-query xmlns:D=\"urn:ietf:params:xml:ns:caldav\">"
            + "<A:prop xmlns:A=\"DAV:\">"
            + "<A:getcontenttype/> "
            + "<A:getetag/></A:prop>"
            + "<D:filter>"
            + "<D:comp-filter name=\"VCALENDAR\">"
            + "<D:comp-filter name=\"VTODO\"/>"
            + "</D:comp-filter></D:filter>"
            + "</D:calendar-query>";
    /**
     * A calendar-multiget whose two hrefs are fixed; getXMLReportRequest builds the same kind of
     * body for any list of hrefs.
     */
    public final static String pPathGetCalendarData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<D:calendar-multiget xmlns:D=\"urn:ietf:params:xml:ns:caldav\"><A:prop xmlns:A=\"DAV:\"><A:getetag/><D:calendar-etags_data/>"
            + "<C:created-by xmlns:C=\"http://calendarserver.org/ns/\"/><C:updated-by xmlns:C=\"http://calendarserver.org/ns/\"/>"
            + "<D:schedule-tag/></A:prop><A:href xmlns:A=\"DAV:\">/caldav/home/1_8063</A:href><A:href xmlns:A=\"DAV:\">/caldav/home/1_8062</A:href></D:calendar-multiget>";


    String aaa = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<D:calendar-multiget xmlns:D=\"urn:ietf:params:xml:ns:caldav\"><A:prop xmlns:A=\"DAV:\"><A:getetag/><D:calendar-data/>"
            + "<C:created-by xmlns:C=\"http://calendarserver.org/ns/\"/><C:updated-by xmlns:C=\"http://calendarserver.org/ns/\"/>"
            + "<D:schedule-tag/></A:prop><A:href xmlns:A=\"DAV:\">/caldav/home/</A:href><A:href xmlns:A=\"DAV:\">/caldav/home/1_29055</A:href>"
            + "<A:href xmlns:A=\"DAV:\">/caldav/home/3c613cea-83c8-46fb-83b9-b41f0ce8d722.ics</A:href></D:calendar-multiget>";


    //Method
    public static String getXMLReportRequest(String... url) {
        // Builds a calendar-multiget body asking for etag, calendar-data and creator fields, with
        // one href element per argument in the order given. Each argument is inserted as is, so
        // callers must pass hrefs that are already valid XML text; with no arguments the body
        // lists no hrefs.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<D:calendar-multiget xmlns:D=\"urn:ietf:params:xml:ns:caldav\"><A:prop xmlns:A=\"DAV:\"><A:getetag/><D:calendar-data/>");
        sb.append("<C:created-by xmlns:C=\"http://calendarserver.org/ns/\"/><C:updated-by xmlns:C=\"http://calendarserver.org/ns/\"/>");
        sb.append("<D:schedule-tag/></A:prop>");
        for (String i : url) {

            sb.append("<A:href xmlns:A=\"DAV:\">" + i + "</A:href>");

        }
        sb.append("</D:calendar-multiget>");
        return sb.toString();
    }

    public static void addKeyPairValue(Context context, String key, String value) {
        // Writes into the app's default SharedPreferences; commit blocks until the write finishes,
        // so a getValuePairByKey call right after sees the new value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static String getValuePairByKey(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as an empty string, never null.
        String value = prefs.getString(key, "");
        return value;
    }

    public static String getCurrentTimeToCalendarFormat() {
        Calendar c = Calendar.getInstance();
        // The semicolon marks where the date and time halves split below; formatting in UTC gives,
        // for example, 20240315;101500, returned as 20240315T101500Z.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd;HHmmss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(c.getTime());
        return formattedDate.split(";")[0] + "T" + formattedDate.split(";")[1] + "Z";

    }

    /**
     * Subtracts 100 from the numeric date part, which lowers the month digits by one:
     * 20240315T101500Z becomes 20240215T101500Z and 20240115 becomes 20240015. CompareIcalTime
     * feeds the result to convertTIMEtomilisecond, which passes those month digits straight to
     * Calendar's zero-based month, so the two steps together land on the written month.
     */
    public static String getFixDate(String date) {
        String temp = "";
        if (!date.contains("T")) {
            // Without a T, split returns the whole string, so the full value is parsed as a number
            // here.
            temp = String.valueOf(Long.parseLong(date.split("T")[0]) - 100);
        } else {
            String a = String.valueOf(Long.parseLong(date.split("T")[0]) - 100);
            String b = date.split("T")[1];
            temp = a + "T" + b;
        }

        return temp;
    }

    /**
     * Returns 1 when any line carries a date-only DTSTART or DTEND value, otherwise 0; the
     * substring after the prefix length assumes the prefix starts the line, for example
     * DTSTART;VALUE=DATE:20240315 gives 1.
     */
    public static int isAlldayEvent(String name_id) {
        if (name_id == null || name_id == "") {
            return 0;
        }
        Scanner str = new Scanner(name_id);
        while (str.hasNext()) {
            String line = str.nextLine();
            if (line != null && line.contains("DTSTART;VALUE=DATE:") && !line.substring("DTSTART;VALUE=DATE:".length()).contains("T")) {
                return 1;
            }
            if (line != null && line.contains("DTEND;VALUE=DATE:") && !line.substring("DTEND;VALUE=DATE:".length()).contains("T")) {
                return 1;
            }
        }
        return 0;
    }

    public static long convertTIMEtomilisecond(String time, String TIMEZONE_ID, int flag) {
        // Fields are set in the given zone; date and time digits are read by fixed position, and
        // any trailing Z is dropped rather than treated as UTC.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_ID));
        if (time.contains("T")) {
            String temp = time.split("T")[0];
            String temp_hh = time.split("T")[1];
            temp_hh = temp_hh.replace("Z", "");
            c.set(Integer.parseInt(temp.substring(0, 4)), Integer.parseInt(temp.substring(4, 6)), Integer.parseInt(temp.substring(6, 8)), Integer.parseInt(temp_hh.substring(0, 2)), Integer.parseInt(temp_hh.substring(2, 4)), Integer.parseInt(temp_hh.substring(4, 6)));
        } else {
            // Only year, month and day are set here, so hour, minute, second and millisecond keep
            // the values of the moment the Calendar was created.
            c.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)), Integer.parseInt(time.substring(6, 8)));

        }
        return c.getTimeInMillis();

    }

    public static long convertTIMEtomilisecond(String time, int flag) {
        // Same parsing as the overload above but in the device's default zone; CompareIcalTime
        // uses this form after getFixDate.
        Calendar c = Calendar.getInstance();
        if (time.contains("T")) {
            String temp = time.split("T")[0];
            String temp_hh = time.split("T")[1];
            temp_hh = temp_hh.replace("Z", "");
            c.set(Integer.parseInt(temp.substring(0, 4)), Integer.parseInt(temp.substring(4, 6)), Integer.parseInt(temp.substring(6, 8)), Integer.parseInt(temp_hh.substring(0, 2)), Integer.parseInt(temp_hh.substring(2, 4)), Integer.parseInt(temp_hh.substring(4, 6)));
        } else {
            c.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)), Integer.parseInt(time.substring(6, 8)));
        }
        return c.getTimeInMillis();

    }

    public static long convertTIMEtomilisecondWithTimeZone(String time, int flag, String timeZoneId) {
        // Same parsing again, with the zone applied to a Calendar first created in the default
        // zone.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        if (time.contains("T")) {
            String temp = time.split("T")[0];
            String temp_hh = time.split("T")[1];
            temp_hh = temp_hh.replace("Z", "");
            c.set(Integer.parseInt(temp.substring(0, 4)), Integer.parseInt(temp.substring(4, 6)), Integer.parseInt(temp.substring(6, 8)), Integer.parseInt(temp_hh.substring(0, 2)), Integer.parseInt(temp_hh.substring(2, 4)), Integer.parseInt(temp_hh.substring(4, 6)));
        } else {
            c.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)), Integer.parseInt(time.substring(6, 8)));
        }
        return c.getTimeInMillis();

    }

    /**
     * Date-only values come back unchanged. Parsing and formatting both use the device's default
     * zone, so the result is the input's wall-clock time moved back by offset milliseconds with Z
     * appended: 20240315T190000 with an offset of 32400000 gives 20240315T100000Z.
     */
    public static String convertIcalTimeToUTC(String time, long offset) {
        Calendar c = Calendar.getInstance();
        if (!time.contains("T")) return time;
        String temp = time.split("T")[0];
        String temp_hh = time.split("T")[1];
        temp_hh = temp_hh.replace("Z", "");
        // Here the month digits are reduced by one to match Calendar's zero-based months.
        c.set(Integer.parseInt(temp.substring(0, 4)), Integer.parseInt(temp.substring(4, 6)) - 1, Integer.parseInt(temp.substring(6, 8)),

                Integer.parseInt(temp_hh.substring(0, 2)), Integer.parseInt(temp_hh.substring(2, 4)), Integer.parseInt(temp_hh.substring(4, 6)));
        long timemilis = c.getTimeInMillis() - offset;
        Calendar tempc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        tempc.setTimeInMillis(timemilis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String formattedDate = df.format(tempc.getTime());
        return formattedDate.split(" ")[0].replace("/", "") + "T" + formattedDate.split(" ")[1].replace(":", "") + "Z";

    }


    /**
     * Inverse of convertIcalTimeToUTC: the offset is added instead of subtracted and no Z is
     * appended, so 20240315T100000Z with 32400000 gives 20240315T190000. Date-only values come
     * back unchanged.
     */
    public static String convertUTCToCertainTime(String time, long offset) {
        if (!time.contains("T")) return time;
        Calendar c = Calendar.getInstance();
        String temp = time.split("T")[0];
        String temp_hh = time.split("T")[1];
        temp_hh = temp_hh.replace("Z", "");
        c.set(Integer.parseInt(temp.substring(0, 4)), Integer.parseInt(temp.substring(4, 6)) - 1, Integer.parseInt(temp.substring(6, 8)),

                Integer.parseInt(temp_hh.substring(0, 2)), Integer.parseInt(temp_hh.substring(2, 4)), Integer.parseInt(temp_hh.substring(4, 6)));
        long timemilis = c.getTimeInMillis() + offset;
        Calendar tempc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        tempc.setTimeInMillis(timemilis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String formattedDate = df.format(tempc.getTime());
        return formattedDate.split(" ")[0].replace("/", "") + "T" + formattedDate.split(" ")[1].replace(":", "");

    }

    /**
     * Reads only the first eight characters as year, month and day; the time of day stays at the
     * moment the Calendar was created.
     */
    public static long convertDateomilisecond(String time) {
        Calendar c = Calendar.getInstance();

        c.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)), Integer.parseInt(time.substring(6, 8)));

        return c.getTimeInMillis();
    }

    @SuppressLint("SimpleDateFormat")
    public static String convertMilisecondToIcalTime(long time, String TIMEZONE_ID, int allDay) {
        Calendar c = Calendar.getInstance();
        if (allDay == 0) {
            c.setTimeInMillis(time);
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID));
            String formattedDate = df.format(c.getTime());
            return formattedDate.split(" ")[0].replace("/", "") + "T" + formattedDate.split(" ")[1].replace(":", "");
        } else {
            c.setTimeInMillis(time);
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID));
            String formattedDate = df.format(c.getTime());
            return formattedDate.split(" ")[0].replace("/", "") + "T000000";
        }
    }


    /**
     * Rewrites iCalendar text line by line and rejoins it with newlines, trimming the ends; null
     * or empty input gives an empty string.
     */
    public static String FixTimeZone(String name_id) {
        if (name_id == null || name_id == "") return "";
        StringBuilder sb = new StringBuilder();
        Scanner str = new Scanner(name_id);
        while (str.hasNext()) {
            String line = str.nextLine();
            // A TZID-qualified line whose value after the last colon has no time, such as
            // DTSTART;TZID=Asia/Tokyo:20240315, gets T000000 appended so it becomes a date-time.
            if (line != null && line.contains("TZID=") && !line.substring(line.lastIndexOf(":") + 1).contains("T")) {
                line += "T000000";
            }
            // A DTSTAMP or LAST-MODIFIED line whose remainder has no T gets the current UTC stamp
            // appended, so an empty DTSTAMP: becomes DTSTAMP:20240315T101500Z.
            if (line.contains("DTSTAMP:") && !line.replace("DTSTAMP:", "").contains("T")) {
                line += getCurrentTimeToCalendarFormat();
            }
            if (line.contains("LAST-MODIFIED:") && !line.replace("LAST-MODIFIED:", "").contains("T")) {
                line += getCurrentTimeToCalendarFormat();
            }
            if (line != null) {
                sb.append(line);
                sb.append('\n');
            }
        }

        String a = sb.toString().trim();
        return a;
    }

    /**
     * Rejoins the lines with CRLF. When exactly two lines hold T000000Z, taken as a
     * midnight-to-midnight start and end, the event is turned into an all-day one:
     * DTSTART:20240315T000000Z becomes DTSTART;VALUE=DATE:20240315. Every occurrence of DTSTART,
     * DTEND and T000000Z in the text is replaced, not just in those two lines. Any other count
     * returns the CRLF text unchanged.
     */
    public static String fixAllDayRequest(String emailEntity, String st) {
        //DTSTART;TZID=America/Los_Angeles:20120920
        StringBuilder sb = new StringBuilder();
        Scanner str = new Scanner(emailEntity);
        int count = 0;
        while (str.hasNext()) {
            String line = str.nextLine();
            if (line.contains("T000000Z")) count++;
            sb.append(line);
            sb.append('\r');
            sb.append('\n');
        }
        if (count == 2) {
            String test = sb.toString().replace("DTEND", "DTEND;VALUE=DATE")
                    .replace("DTSTART", "DTSTART;VALUE=DATE")
                    .replace("T000000Z", "");
            return test;
        } else if (sb.toString().contains("DTSTART;TZID=") || emailEntity.contains("T000000Z")) {
            Log.d("fix all", sb.toString());
            return sb.toString();

        }
        String test = sb.toString();
        Log.d("fix all", test);
        return test;
    }

    public static int getHash(long rtime, long dtstamp, String summary, String description) {
        // Concatenates the four values as text and hashes the result, so identical inputs always
        // give the same int; a null summary or description is concatenated as the text null.
        return (String.valueOf(rtime) + String.valueOf(dtstamp) + summary + description).hashCode();
    }

    public static long getCurrentTime_() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        long time = c.getTimeInMillis();
        // Divides epoch milliseconds by 10000, giving ten-second units; the zone passed in has no
        // effect on the epoch value.
        return time / (1000 * 10);
    }

    public static String getServerIcalTime() {
        // Reads the current date and time fields in GMT+9, pads each to two digits and joins them
        // as yyyyMMddTHHmmss followed by Z.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+9"));
        System.out.println(" time    " + c.getTimeInMillis());
        int month = c.get(Calendar.MONTH) + 1;
        // temp1 is the hour, temp3 the minute and temp2 the second; the return joins them in that
        // hour-minute-second order.
        String temp1 = String.valueOf(c.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.HOUR_OF_DAY)) : String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String temp2 = String.valueOf(c.get(Calendar.SECOND)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.SECOND)) : String.valueOf(c.get(Calendar.SECOND));
        String temp3 = String.valueOf(c.get(Calendar.MINUTE)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.MINUTE)) : String.valueOf(c.get(Calendar.MINUTE));
        String month_value = String.valueOf(month).length() == 1 ? "0" + String.valueOf(month) : String.valueOf(month);
        String day_value = String.valueOf(c.get(Calendar.DATE)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.DATE)) : String.valueOf(c.get(Calendar.DATE));
        return c.get(Calendar.YEAR) + month_value + day_value
                + "T" + temp1
                + temp3
                + temp2 + "Z";
    }

    public static String getServerIcalTimeGMT_0() {
        // Same as getServerIcalTime with fields read in GMT+0.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
        System.out.println(" time    " + c.getTimeInMillis());
        int month = c.get(Calendar.MONTH) + 1;
        String temp1 = String.valueOf(c.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.HOUR_OF_DAY)) : String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String temp2 = String.valueOf(c.get(Calendar.SECOND)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.SECOND)) : String.valueOf(c.get(Calendar.SECOND));
        String temp3 = String.valueOf(c.get(Calendar.MINUTE)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.MINUTE)) : String.valueOf(c.get(Calendar.MINUTE));
        String month_value = String.valueOf(month).length() == 1 ? "0" + String.valueOf(month) : String.valueOf(month);
        String day_value = String.valueOf(c.get(Calendar.DATE)).length() == 1 ? "0" + String.valueOf(c.get(Calendar.DATE)) : String.valueOf(c.get(Calendar.DATE));
        return c.get(Calendar.YEAR) + month_value + day_value
                + "T" + temp1
                + temp3
                + temp2 + "Z";
    }

    /**
     * Returns 2 when t1 is later, 0 when t1 is earlier and 1 when they are equal or cannot be
     * compared. A null t1 gives 2, an empty t1 gives 1, and a null or empty t2 gives 2.
     */
    public static int CompareIcalTime(String t1, String t2) {
        if (t1 == null) return 2;
        if (TextUtils.equals(t1, "") || (t1 == null) && (t2 == null)) {
            return 1;
        }
        if ((t2 == null) || (TextUtils.equals(t2, ""))) {
            return 2;
        }
        // The time comparison runs only when at least one string is longer than 14 characters,
        // such as 20240315T101500 with 15; two date-only values like 20240315 and 20240316 fall
        // through and count as equal.
        if ((t2 != null) && (t1 != null) && (t1.length() > 14) || t2.length() > 14) {
            // Dividing by 1000 compares whole seconds, so the leftover milliseconds that
            // Calendar.set keeps from the current time cannot split two equal stamps.
            long tt1 = convertTIMEtomilisecond(getFixDate(t1), 0) / 1000;
            long tt2 = convertTIMEtomilisecond(getFixDate(t2), 0) / 1000;
            if (tt1 == tt2) return 1;
            else if (tt1 > tt2) return 2;
            else return 0;
        }
        return 1;
    }

    /**
     * Each entry pairs a label from interval_value with a number of minutes, 15 up to 300, built
     * fresh on every call.
     */
    public static ArrayList<Interval> getIntervals() {
        ArrayList<Interval> intervals = new ArrayList<Interval>();
        intervals.add(new Interval("15 minutes", 15));
        intervals.add(new Interval("30 minutes", 30));
        intervals.add(new Interval("1 hour", 60));
        intervals.add(new Interval("2 hours", 60 * 2));
        intervals.add(new Interval("3 hours", 60 * 3));
        intervals.add(new Interval("4 hours", 60 * 4));
        intervals.add(new Interval("5 hours", 60 * 5));

        return intervals;
    }

    /**
     * Copies the array into a new list in the same order; an empty array gives an empty list.
     */
    public static ArrayList<String> convertServerUuid(String[] uuid) {
        ArrayList<String> a = new ArrayList<String>();
        for (String i : uuid) {
            a.add(i);
        }
        return a;
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // True only when an active network exists and reports itself connected.
        return ni != null && ni.isConnected();
    }

    /**
     * Reads the stream line by line and concatenates the lines with their line breaks removed, so
     * multi-line text such as iCalendar data comes back as one line.
     */
    public static String print_(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Strips the EXDATE;VALUE=DATE: prefix from every line and joins the rest with commas,
     * including a trailing one: two EXDATE lines give 20240315,20240322, and any other line is
     * kept whole.
     */
    public static String getExDate(String name_id) {
        Scanner str = new Scanner(name_id);
        StringBuilder sb = new StringBuilder();
        while (str.hasNext()) {
            String line = str.nextLine();
            line = line.replace("EXDATE;VALUE=DATE:", "");
            sb.append(line);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Builds an eight-digit date one month later and drops any time part. A date-only or midnight
     * value also steps the day back by one, so 20240315 gives 20240414, while 20240315T101500
     * gives 20240415.
     */
    public static String upDateUntilEnd(String time) {
        StringBuilder sb = new StringBuilder();
        if (time.contains("T000000") || !time.contains("T")) {
            int year = Integer.parseInt(time.substring(0, 4));
            String month = time.substring(4, 6);
            int t = Integer.parseInt(month) + 1;
            String temp = String.valueOf(t);
            String lastModifyMonth = (t < 10) ? "0" + temp : temp;
            String date = time.substring(6, 8);
            t = Integer.parseInt(date);
            t -= 1;
            temp = String.valueOf(t);
            String endDate = (t < 10) ? "0" + temp : temp;
            sb.append(year);
            sb.append(lastModifyMonth);
            sb.append(endDate);
            return sb.toString();
        } else {
            int year = Integer.parseInt(time.substring(0, 4));
            String month = time.substring(4, 6);
            int t = Integer.parseInt(month) + 1;
            String temp = String.valueOf(t);
            String lastModifyMonth = (t < 10) ? "0" + temp : temp;
            String date = time.substring(6, 8);
            t = Integer.parseInt(date);
            temp = String.valueOf(t);
            String endDate = (t < 10) ? "0" + temp : temp;
            sb.append(year);
            sb.append(lastModifyMonth);
            sb.append(endDate);
            return sb.toString();
        }

    }

    //Month
    public static String getNextMonth(String lastEndMonth) {
        String year = lastEndMonth.substring(0, 4);
        String month = lastEndMonth.substring(4, 6);
        String date = lastEndMonth.substring(6, 8);
        int nextMonth = Integer.parseInt(month);
        int nextYear = Integer.parseInt(year);
        int nextDay = Integer.parseInt(date);
        Calendar c = Calendar.getInstance();
        c.set(nextYear, nextMonth, nextDay);
        if (nextMonth < 12) nextMonth += 1;
        else if (nextMonth == 12) {
            nextMonth = 1;
            nextYear += 1;
        }
        String nextday_string = "";
        String nextmonth_string = "";
        nextday_string = (nextDay < 10) ? "0" : nextday_string;
        nextday_string += nextDay;

        nextmonth_string = (nextMonth < 10) ? "0" : nextmonth_string;
        nextmonth_string += nextMonth;
        StringBuilder sb = new StringBuilder();
        if (lastEndMonth.contains("T")) {
            String testString = lastEndMonth.split("T")[1];
            sb.append(nextYear);
            sb.append(nextmonth_string);
            sb.append(nextday_string);
            sb.append("T");
            sb.append(testString);
        } else {

            sb.append(nextYear);
            sb.append(nextmonth_string);
            sb.append(nextday_string);

        }
        return sb.toString();
    }

    /**
     * Adds 604800000 milliseconds, which still fits in an int, to the date in the default zone and
     * formats only the date; any time part is copied as it is, so 20240228 gives 20240306.
     */
    public static String getNextWeek(String lastEndWeek) {
        String year = lastEndWeek.substring(0, 4);
        String month = lastEndWeek.substring(4, 6);
        String date = lastEndWeek.substring(6, 8);
        int nextMonth = Integer.parseInt(month);
        int nextYear = Integer.parseInt(year);
        int nextDay = Integer.parseInt(date);
        Calendar c = Calendar.getInstance();
        c.set(nextYear, nextMonth - 1, nextDay);
        c.setTimeInMillis(c.getTimeInMillis() + (86400000 * 7));
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        formattedDate = formattedDate.split(" ")[0].replace("/", "");

        StringBuilder sb = new StringBuilder();

        if (lastEndWeek.contains("T")) {
            String testString = lastEndWeek.split("T")[1];
            sb.append(formattedDate);
            sb.append("T");
            sb.append(testString);
        } else {

            sb.append(formattedDate);
        }
        return sb.toString();
    }

    /**
     * Only the year changes; month, day and any time part are copied, so 20240315T090000 gives
     * 20250315T090000.
     */
    public static String getNextYear(String lastEndYear) {
        String year = lastEndYear.substring(0, 4);
        String month = lastEndYear.substring(4, 6);
        String date = lastEndYear.substring(6, 8);
        int nextMonth = Integer.parseInt(month);
        int nextYear = Integer.parseInt(year);
        int nextDay = Integer.parseInt(date);
        nextYear += 1;
        String nextday_string = "";
        String nextmonth_string = "";
        nextday_string = (nextDay < 10) ? "0" : nextday_string;
        nextday_string += nextDay;

        nextmonth_string = (nextMonth < 10) ? "0" : nextmonth_string;
        nextmonth_string += nextMonth;
        StringBuilder sb = new StringBuilder();

        if (lastEndYear.contains("T")) {
            String testString = lastEndYear.split("T")[1];
            sb.append(nextYear);
            sb.append(nextmonth_string);
            sb.append(nextday_string);
            sb.append("T");
            sb.append(testString);
        } else {

            sb.append(nextYear);
            sb.append(nextmonth_string);
            sb.append(nextday_string);
        }
        return sb.toString();
    }

    /**
     * Adds one day of 86400000 milliseconds through Calendar, so month and year boundaries roll
     * over: 20241231 gives 20250101, and any time part is copied.
     */
    public static String getNextDate(String lastEndDate) {
        String year = lastEndDate.substring(0, 4);
        String month = lastEndDate.substring(4, 6);
        String date = lastEndDate.substring(6, 8);
        int nextMonth = Integer.parseInt(month);
        int nextYear = Integer.parseInt(year);
        int nextDay = Integer.parseInt(date);
        Calendar c = Calendar.getInstance();
        c.set(nextYear, nextMonth - 1, nextDay);
        c.setTimeInMillis(c.getTimeInMillis() + (86400000));
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        formattedDate = formattedDate.split(" ")[0].replace("/", "");

        StringBuilder sb = new StringBuilder();

        if (lastEndDate.contains("T")) {
            String testString = lastEndDate.split("T")[1];
            sb.append(formattedDate);
            sb.append("T");
            sb.append(testString);
        } else {

            sb.append(formattedDate);
        }
        return sb.toString();
    }

    /**
     * Steps back one calendar day, for example 20240115 gives 20240114 and 20240301 gives
     * 20240229. Any time part is copied as it is.
     */
    public static String getPreviousDate(String lastEndDate) {
        String year = lastEndDate.substring(0, 4);
        String month = lastEndDate.substring(4, 6);
        String date = lastEndDate.substring(6, 8);
        int nextMonth = Integer.parseInt(month);
        int nextYear = Integer.parseInt(year);
        int nextDay = Integer.parseInt(date);
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so a day of zero rolls back to the last day of the
        // previous month before the fields are read back.
        c.set(nextYear, nextMonth - 1, nextDay - 1);
        nextYear = c.get(Calendar.YEAR);
        nextMonth = c.get(Calendar.MONTH) + 1;
        nextDay = c.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        String month_ = String.valueOf(nextMonth);
        String day_ = String.valueOf(nextDay);
        month_ = (nextMonth < 10) ? "0" + month_ : month_;
        day_ = (nextDay < 10) ? "0" + day_ : day_;
        if (lastEndDate.contains("T")) {
            String testString = lastEndDate.split("T")[1];
            sb.append(nextYear);
            sb.append(month_);
            sb.append(day_);
            sb.append("T");
            sb.append(testString);
        } else {
            sb.append(nextYear);
            sb.append(month_);
            sb.append(day_);
        }
        return sb.toString();
    }

    /**
     * Parses iCalendar text with ical4j's CalendarBuilder, converting the string with the platform
     * default charset; an I/O or parse failure prints the stack trace and returns null, so callers
     * must check for null.
     */
    public static net.fortuna.ical4j.model.Calendar getOriginalData(String RemoteData) {
        CalendarBuilder builder = new CalendarBuilder();
        try {
            return builder.build(new ByteArrayInputStream(RemoteData.getBytes()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the event in a new calendar with PRODID, CALSCALE and VERSION. The event itself is
     * changed: its UID is replaced when it differs from the one given or added when missing, and
     * each string in lst becomes its own EXDATE property.
     */
    public static net.fortuna.ical4j.model.Calendar makeCalendar(VEvent in, String Uid, ArrayList<String> lst) {
        net.fortuna.ical4j.model.Calendar out = new net.fortuna.ical4j.model.Calendar();

        out.getProperties().add(new ProdId("-//Example Inc."));
        out.getProperties().add(new CalScale("GREGORIAN"));
        out.getProperties().add(new Version("2.0", "2.0"));

        if (in.getProperty(UID) != null) {
            if (!Uid.equals(in.getProperty(UID).getValue())) {
                in.getProperties().remove(in.getProperty(UID));
                in.getProperties().add(new Uid(Uid));
            }
        } else {
            in.getProperties().add(new Uid(Uid));
        }
        if (lst != null) {
            for (String a : lst) {
                ExDate temp = new ExDate();
                try {
                    // A string ical4j cannot parse as a date is logged and skipped, leaving the
                    // other exception dates in place.
                    temp.getDates().add(new Date(a));
                    in.getProperties().add(temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        out.getComponents().add(in);

        return out;
    }

    /**
     * Builds VTIMEZONE text for the zone's raw offset in whole hours, with a daylight block
     * running from that offset to one hour more: a raw offset of 9 hours gives TZOFFSETFROM:+0900
     * and TZOFFSETTO:+1000. The STANDARD block's names and offsets are fixed text that does not
     * depend on the zone.
     */
    public static String getTimeZone(String timezone_) {
        TimeZone zone = TimeZone.getTimeZone(timezone_);

        int offset = zone.getRawOffset() / (1000 * 60 * 60);

        String f1 = String.valueOf(offset);
        f1 = offset < 10 ? "0" + f1 : f1;
        int nextOffset = offset + 1;
        String f2 = String.valueOf(nextOffset);
        f2 = nextOffset < 10 ? "0" + f2 : f2;

        Log.d("offset", String.valueOf(offset) + "    " + f1);
        Log.d("offset", String.valueOf(nextOffset) + "    " + f2);

        String temp = "BEGIN:VTIMEZONE\r\nTZID:" + timezone_ + "\r\n" +
                "BEGIN:DAYLIGHT\r\n" +
                "DTSTART:19500507T020000\r\n" +
                "RRULE:FREQ=YEARLY;UNTIL=19510505T170000Z;BYMONTH=5;BYDAY=1SU\r\n" +
                "TZNAME:GMT+" + f1 + ":00\r\n" +
                "TZOFFSETFROM:+" + f1 + "00\r\n" +
                "TZOFFSETTO:+" + f2 + "00\r\n" +
                "END:DAYLIGHT\r\n" +
                "BEGIN:STANDARD\r\n" +
                "DTSTART:19510908T020000\r\n" +
                "TZNAME:GMT+09:00\r\n" +
                "TZOFFSETFROM:+1000\r\n" +
                "TZOFFSETTO:+0900\r\n" +
                "END:STANDARD\r\n" +
                "END:VTIMEZONE\r\n";

        return temp;
    }

    /**
     * Builds VCALENDAR text by hand with CRLF line ends, appending each event's own text form in
     * list order; an empty list gives a calendar with only the header properties.
     */
    public static String makeCalendar(ArrayList<VEvent> in) {
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCALENDAR");
        sb.append("\r");
        sb.append("\n");
        sb.append("CALSCALE:GREGORIAN");
        sb.append("\r");
        sb.append("\n");
        sb.append("PRODID:-//Example Inc.");
        sb.append("\r");
        sb.append("\n");
        sb.append("VERSION:2.0");
        sb.append("\r");
        sb.append("\n");
        for (VEvent a : in) {
            sb.append(a.toString());
        }
        sb.append("END:VCALENDAR");
        sb.append("\r");
        sb.append("\n");
        return sb.toString();
    }

}
