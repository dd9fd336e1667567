/*
 * Models one resource reservation as a drawable calendar entry. One of the two init methods parses
 * the raw start and end strings into the inherited start and end calendars and an event type. The
 * draw methods then place the entry as a bar in an all-day row or as a time block in the week or
 * day view. Each draw call overwrites the last-drawn rectangle that isEventSelected tests, and
 * offers a selection item to the shared list passed in. Parcelling carries only the strings and
 * three flags, so an unparcelled copy needs init before the calendars are derived from start and
 * end.
 */
package tai.resource.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.calendar.view.week.WeekCalendarView;
import tai.resource.utilities.Utilities;
import tai.timecard.model.MonthConvert;

/**
 * The inherited startCalendar, endCalendar, startDate, endDate and eventType hold the parsed form
 * of start and end, and textPaint is shared by every draw method here.
 */
public class ReserveCalendar extends PaintEvent implements ListResourceModel, Parcelable {

    // 자원 클래스명
    private String className;

    // 이벤트 key
    private String id;
    // 자원명
    private String title_src;
    // 자원 제목
    private String subject;
    // 예약 제목
    private String title;
    // 등록자
    private String u_name;

    private String contry;
    private String fname;
    private String sname;
    private String es_etc;

    private boolean usr_chks;
    private boolean rpt_chks;

    private String er_start;
    private String er_end;

    // 예약 시작 시간
    private String start;
    // 예약 종료 시간
    private String end;
    // 종일 예약
    private boolean allDay;

    // isInCurrentWeek 판정 결과
    private boolean isInCertainWeek = false;

    // 마지막으로 그린 영역 (선택 판정용)
    private int rectLeft, rectRight, rectTop, rectBottom;


    /**
     * The two Calendar arguments are stored as given, not copied, so an instance built by
     * cloneThis shares its calendar objects with the original until either one assigns a new
     * Calendar.
     */
    public ReserveCalendar(String id, String title_src, String subject, String title, String u_name, String contry, String fname, String sname, String es_etc, boolean usr_chks, boolean rpt_chks, String er_start, String er_end, String start, String end, boolean allDay, String className, Calendar endCalendar, Calendar startCalendar) {

        this.id = id;
        this.title_src = title_src;
        this.subject = subject;
        this.title = title;
        this.u_name = u_name;

        this.contry = contry;
        this.fname = fname;
        this.sname = sname;
        this.es_etc = es_etc;

        this.usr_chks = usr_chks;
        this.rpt_chks = rpt_chks;

        this.er_start = er_start;
        this.er_end = er_end;
        this.start = start;
        this.end = end;
        this.allDay = allDay;

        this.className = className;

        this.endCalendar = endCalendar;
        this.startCalendar = startCalendar;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle_src() {
        return title_src;
    }

    public void setTitle_src(String title_src) {
        this.title_src = title_src;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getContry() {
        return contry;
    }

    public void setContry(String contry) {
        this.contry = contry;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getEs_etc() {
        return es_etc;
    }

    public void setEs_etc(String es_etc) {
        this.es_etc = es_etc;
    }

    public boolean isUsr_chks() {
        return usr_chks;
    }

    public void setUsr_chks(boolean usr_chks) {
        this.usr_chks = usr_chks;
    }

    public boolean isRpt_chks() {
        return rpt_chks;
    }

    public void setRpt_chks(boolean rpt_chks) {
        this.rpt_chks = rpt_chks;
    }

    public String getEr_start() {
        return er_start;
    }

    public void setEr_start(String er_start) {
        this.er_start = er_start;
    }

    public String getEr_end() {
        return er_end;
    }

    public void setEr_end(String er_end) {
        this.er_end = er_end;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Either init replaces this value, judged from the format of the end string, since that string
     * is checked after start and its setAllDay call wins.
     */
    @Override
    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    // 날짜 부분에서 '-' 제거
    public String getDateStartFormat() {
        // Keeps the text before the first space and drops the hyphens, so a value shaped
        // yyyy-MM-dd HH:mm becomes yyyyMMdd, the form that getTime and format 6 parse.
        return start.split(" ")[0].replace("-", "");
    }

    // 날짜 부분에서 '-' 제거
    public String getDateEndFormat() {
        // Same reduction as getDateStartFormat, applied to end.
        return end.split(" ")[0].replace("-", "");
    }

    /**
     * Only year, month and day are set, so hour, minute and second keep the current clock time;
     * MonthConvert's month is treated as one-based, hence the minus one for Calendar's zero-based
     * months.
     */
    public Calendar getTime(String dateFormat) {

        Calendar mCalendar = (Calendar) Calendar.getInstance().clone();
        MonthConvert mc = new MonthConvert(dateFormat);
        mCalendar.set(mc.getYear(), mc.getMonth()-1, mc.getDay());
        return mCalendar;
    }

    public int getDuranceDates() {

        int duranceDate = 0;
        // The number of days from the start date to the end date: 0 for equal strings, the same
        // date or a parse failure, negative when end is earlier.
        if (start.equals(end)) return duranceDate;
        try {
            // Millisecond difference divided by 86,400,000 and rounded, so a day made 23 or 25
            // hours long by a clock change still counts as one: 25 / 24 = 1.04 rounds to 1.
            duranceDate = (int) Math.round((Utilities.getSimpleDateFormat6().parse(getDateEndFormat()).getTime() - Utilities.getSimpleDateFormat6().parse(getDateStartFormat()).getTime()) / 86400000.0);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  duranceDate;
    }


    // 시작일 기준으로 며칠 후 날짜 계산
    public String addDateFromStart(int day) {

        // Adding to DAY_OF_YEAR carries into the next year, so adding 3 days to the last day of a
        // year gives the third day of the following year.
        Calendar mCalendar = getTime(getDateStartFormat());
        mCalendar.add(Calendar.DAY_OF_YEAR, day);

        return MonthConvert.getDate(mCalendar);

    }

    /**
     * Start and end both become the same date, day days after the start date; both parses run
     * before either calendar is replaced, so a ParseException leaves the calendars unchanged.
     */
    public void changeCloneTime(int day) throws ParseException {

        // 시작 종료 시간을 해당 날짜로 갱신
        startDate = Utilities.getSimpleDateFormat6().parse(addDateFromStart(day));
        endDate = Utilities.getSimpleDateFormat6().parse(addDateFromStart(day));

        startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

    }


    /**
     * True when date falls between the start and end dates inclusive, judged by the signs of two
     * daysBetween results; date must be in the yyyyMMdd form that getTime parses.
     */
    public boolean checkEvent(String date) {
        // 날짜 단위로 비교
        return daysBetween(getTime(getDateStartFormat()), getTime(date)) >= 0 && daysBetween(getTime(date), getTime(getDateEndFormat())) >= 0;
    }

    /**
     * Tests only the rectangle from the most recent draw call, with strict bounds, so a tap on the
     * border pixel is not a hit; before any draw all four bounds are zero and nothing matches.
     */
    public boolean isEventSelected(int x, int y) {

        if ( rectLeft < x && x < rectRight && rectTop < y && y < rectBottom)
            return true;
        else return false;

    }


    /**
     * The reservation title is the text shown, not subject or title_src.
     */
    @Override
    public String getEventName() {
        return title;
    }

    /**
     * Set by init, or directly on a clone by sliptEvents.
     */
    @Override
    public int getEventType() {
        return eventType;
    }

    /**
     * Hour and minute reads come from the calendars that init builds, after any clamping to the
     * visible range.
     */
    @Override
    public int startHour() {
        return startCalendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public int startMinute() {
        return startCalendar.get(Calendar.MINUTE);
    }

    @Override
    public int endHour() {
        return endCalendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public int endMinute() {
        return endCalendar.get(Calendar.MINUTE);
    }

    /**
     * Draws a bar in the all-day area of the week view for entries that are not single-day timed
     * ones; row index is drawn one row down, below the first row.
     */
    @Override
    public void drawIt(Paint eventPaint, float cellWidth, float cellHeight, int index, Canvas canvas, ArrayList<EventSelectItem> items) {

        // 하루 안의 시간 일정(2)은 그리지 않음
        if (getEventType() != ONE_DAY) {

            // Example: start offset 2, cellWidth 100, hourIndicatorWidth 50 gives left 251; end
            // offset 4 gives right 450; index 0 with cellHeight 40 gives top 41 and bottom 80.
            rectLeft = Math.round( getStartOffSet(getStartWeek()) * cellWidth) + WeekCalendarView.hourIndicatorWidth + 1;
            rectTop = Math.round( (index+1) * cellHeight) + 1;
            rectRight = Math.round( getEndOffSet(getStartWeek(), isAllDay()) * cellWidth + WeekCalendarView.hourIndicatorWidth);
            rectBottom = Math.round( (index+2) * cellHeight);

            final Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);

            EventSelectItem item = new EventSelectItem(rect, this);
            // items is shared across draw calls and receives this rectangle only when isDuplicate
            // does not reject it.
            if (!isDuplicate(items, item))
                items.add(item);

            RectF rectf = new RectF(rect);
            canvas.drawRoundRect(rectf, 6, 6, eventPaint);

            textPaint.setTextSize(cellHeight * 0.4f);
            // Text height is 40% of a row; TruncateAt.START replaces the beginning of a long title
            // with an ellipsis, and the baseline sits at the bar's vertical middle.
            canvas.drawText(TextUtils.ellipsize(getEventName(), textPaint, rectRight - rectLeft, TextUtils.TruncateAt.START).toString(), rectLeft, (rectBottom + rectTop) / 2, textPaint);
        }

    }


    /**
     * Draws a timed block in one week-view column, positioned by hour, with the same one-row shift
     * as drawIt.
     */
    @Override
    public void drawSubChild(Paint eventPaint, float cellWidth, float cellHeight, int cellIndex, float eachWidth, int index, Canvas canvas, ArrayList<EventSelectItem> items) {

        final float vOffset = index * cellHeight;
        final float hLeft = cellIndex * cellWidth;
        final float hRight = hLeft + (eachWidth * 1);

        rectLeft = (int) hLeft + WeekCalendarView.hourIndicatorWidth;
        rectRight = (int) hRight + WeekCalendarView.hourIndicatorWidth - 1;
        // Hours are rows: start 9:30 with cellHeight 40 and index 0 gives top (9 + 0.5 + 1) * 40 =
        // 420, and end 11:00 gives bottom 480; the 60f keeps minutes fractional.
        rectTop = (int) (vOffset + (startHour() + startMinute() / 60f + 1) * cellHeight);
        rectBottom = (int) (vOffset + (endHour() + endMinute() / 60f + 1) * cellHeight);

        final Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);

        EventSelectItem item = new EventSelectItem(rect, this);
        if (!isDuplicate(items, item))
            items.add(item);

        RectF rectf = new RectF(rect);
        canvas.drawRoundRect(rectf, 6, 6, eventPaint);

        textPaint.setTextSize(cellHeight * 0.4f);

        // textPaint keeps white for this entry's later draws until init sets it back to black.
        textPaint.setColor(Color.WHITE);
        // The title is trimmed to twice the block's height in pixels, so a 60 px tall block allows
        // 120 px of text before DynamicLayout wraps it at the block width.
        String name_line = TextUtils.ellipsize(getEventName(), textPaint, (rectBottom - rectTop) * 2, TextUtils.TruncateAt.START).toString();

        DynamicLayout mTextLayout = new DynamicLayout(name_line, textPaint, (int) rectf.width(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);

        /** 텍스트 여러줄로 */
        canvas.save();
        // The layout draws from the origin, so the canvas is moved to the block's corner; save and
        // restore keep that shift from leaking into later drawing.
        canvas.translate(rectf.left, rectf.top);
        mTextLayout.draw(canvas);
        canvas.restore();

    }

    /**
     * False when the start comes after the end, or when both ends lie before startDay or both lie
     * after endDay; an entry that spans the whole week therefore counts as inside it.
     */
    @Override
    public boolean isInCurrentWeek(Calendar startDay, Calendar endDay) {

        isInCertainWeek = true;

        if (startCalendar.after(endCalendar))
            return false;
        if (startCalendar.getTimeInMillis() < startDay.getTimeInMillis() && endCalendar.getTimeInMillis() < startDay.getTimeInMillis() ||
                startCalendar.getTimeInMillis() > endDay.getTimeInMillis() && endCalendar.getTimeInMillis() > endDay.getTimeInMillis())
            isInCertainWeek = false;

        return isInCertainWeek;
    }

    /** end day 가 start day 보다 이전인 경우에는 안나오도록 처리 */
    @Override
    public boolean isInCurrentDay(Calendar startDay, Calendar endDay) {

        if (startCalendar.after(endCalendar))
            return false;

        // Once start is known not to be after end, this amounts to overlap: end at or after the
        // day's start and start at or before the day's end.
        if ( (startCalendar.getTimeInMillis() >= startDay.getTimeInMillis() ||
                endCalendar.getTimeInMillis() >= startDay.getTimeInMillis()) &&
                (startCalendar.getTimeInMillis() <= endDay.getTimeInMillis() ||
                        endCalendar.getTimeInMillis() <= endDay.getTimeInMillis() )) {

            return true;
        }

        return false;

    }

    /**
     * Parses start and end, clamps them to the given range and picks the event type; on a parse
     * failure the trace is printed, the calendars keep the current time and eventType keeps its
     * earlier value. The return is always 0.
     */
    @Override
    public int init(Calendar startDay, Calendar endDay) {

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);

        try {

            // A space means a date and a time, parsed by the hour format and marked timed; a date
            // alone is parsed by the date format and marked all-day.
            if (start.split(" ").length > 1) {

                startDate = Utilities.getSimpleHourDateFormat().parse(start);
                setAllDay(false);

            } else {

                startDate = Utilities.getSimpleDateFormat().parse(start);
                setAllDay(true);
            }

            // An entry that began before the visible range is drawn from the range start, for
            // example from the first day of the week.
            if (startDate.getTime() < startDay.getTimeInMillis())
                startDate = startDay.getTime();


            startCalendar.setTime(startDate);

            //end
            if (end.split(" ").length > 1) {

                endDate = Utilities.getSimpleHourDateFormat().parse(end);
                setAllDay(false);

            } else {
                endDate = Utilities.getSimpleDateFormat().parse(end);
                setAllDay(true);
            }

            // Clamping changes endDate itself, so sliptEvents later builds its clone from the
            // clamped end.
            if (endDate.getTime() > endDay.getTimeInMillis()) {

                endDate = endDay.getTime();
            }

            endCalendar.setTime(endDate);
            // 2: 하루 안의 시간 일정, 3: 종일 또는 여러 날 일정
            int diff_day = daysBetween(startCalendar, endCalendar);
            // Calendar days, counted across New Year. Zero for an all-day entry sets no type
            // here, so eventType keeps its earlier value.
            if (diff_day == 0 && isAllDay() == false) {
                eventType = ONE_DAY;
            } else if (diff_day > 0 && isAllDay() == true) {
                eventType = MANY_DAY;
            } else if (diff_day > 0 && isAllDay() == false) { // 종일 일정이 아니고 하루 이상이면 종료일 하루 연장
                eventType = MANY_DAY;
                // Only endCalendar gets the extra day; endDate keeps the parsed or clamped end.
                endCalendar.add(Calendar.DATE, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;

    }

    /**
     * The loop adds only on its last pass, so the list holds one clone when diff_day is zero or
     * more and is empty otherwise; the clone covers the end day from midnight.
     */
    public ArrayList<ReserveCalendar> sliptEvents() {

        ArrayList<ReserveCalendar> list = new ArrayList<>();

        // Counted on the calendars after init, so a timed multi-day entry includes the day init
        // added.
        int diff_day = daysBetween(startCalendar, endCalendar);

        for (int day=0;day<=diff_day;day++) {

            // 마지막 날만 종료일 0시부터의 시간 일정으로 추가
            if (day == diff_day) {

                // The clone shares this entry's endCalendar object, so its end matches this
                // entry's end and moves with it.
                ReserveCalendar reserveCalendar = cloneThis();

                reserveCalendar.eventType = ONE_DAY;

                // The clone gets its own start calendar from this entry's endDate, the parsed end
                // before init added any extra day. Hour and minute are set to the Calendar
                // minimum, 0, while seconds and milliseconds come from endDate.
                reserveCalendar.startCalendar = Calendar.getInstance();
                reserveCalendar.startCalendar.setTime(endDate);
                reserveCalendar.startCalendar.set(Calendar.HOUR_OF_DAY, reserveCalendar.endCalendar.getMinimum(Calendar.HOUR_OF_DAY));
                reserveCalendar.startCalendar.set(Calendar.MINUTE, reserveCalendar.endCalendar.getMinimum(Calendar.MINUTE));

                list.add(reserveCalendar);
            }

        }


        return  list;
    }


    /** 일간 보기에서 여러 날 일정 그리기 */
    @Override
    public void drawManyDaysEventInDay(final int offsetX, Paint eventPaint, float cellWidth, float cellHeight, int index, Canvas canvas, ArrayList<EventSelectItem> items) {

        // 하루 안의 시간 일정(2)은 그리지 않음
        if (getEventType() != ONE_DAY) {

            // Example: offsetX 50 and cellWidth 300 give left 51 and right 350; unlike the week
            // view there is no one-row shift, so index 1 with cellHeight 40 gives top 41 and
            // bottom 80.
            rectLeft = offsetX + 1;
            rectTop = Math.round(index * cellHeight) + 1;
            rectRight = Math.round( offsetX + cellWidth);
            rectBottom = Math.round( (index+1) * cellHeight);

            final Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);

            EventSelectItem item = new EventSelectItem(rect, this);
            if (!isDuplicate(items, item))
                items.add(item);

            RectF rectf = new RectF(rect);
            canvas.drawRoundRect(rectf, 6, 6, eventPaint);

            textPaint.setTextSize(cellHeight * 0.4f);
            canvas.drawText(TextUtils.ellipsize(getEventName(), textPaint, rectRight - rectLeft, TextUtils.TruncateAt.START).toString(), rectLeft, (rectBottom + rectTop) / 2, textPaint);
        }
    }

    /** 일간 보기에서 시간 일정 그리기 */
    @Override
    public void drawSubChildInDay(Paint eventPaint, final int offsetX, float cellWidth, float cellHeight, int cellIndex, int index, Canvas canvas, ArrayList<EventSelectItem> items) {

        final float vOffset = index * cellHeight;
        final float hLeft = offsetX + cellIndex * cellWidth;
        final float hRight = offsetX + (cellIndex + 1) * cellWidth;

        rectLeft = (int) hLeft ;
        rectRight = (int) hRight  - 1;
        // No one-row shift here: start 9:30 with cellHeight 40 and index 0 gives top 380.
        rectTop = (int) ( (startHour() + startMinute() / 60f)  * cellHeight + vOffset);
        rectBottom = (int) ((endHour() + endMinute() / 60f)  * cellHeight + vOffset);

        final Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);

        EventSelectItem item = new EventSelectItem(rect, this);
        if (!isDuplicate(items, item))
            items.add(item);

        RectF rectf = new RectF(rect);
        canvas.drawRoundRect(rectf, 6, 6, eventPaint);

        textPaint.setTextSize(cellHeight * 0.4f);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(TextUtils.ellipsize(getEventName(), textPaint, rectRight - rectLeft, TextUtils.TruncateAt.START).toString(), rectLeft, (rectBottom + rectTop) / 2, textPaint);
    }

    /**
     * Orders entries of this class by start time only; equal starts, or any other PaintEvent
     * subclass, compare as 0.
     */
    @Override
    public int compareTo(PaintEvent another) {
        if(another instanceof ReserveCalendar){

            if(startCalendar.getTimeInMillis() < another.startCalendar.getTimeInMillis()){
                return -1;
            }
            else if(startCalendar.getTimeInMillis() > another.startCalendar.getTimeInMillis()){
                return 1;
            }
        }

        return 0;
    }

    public static final Creator<ReserveCalendar> CREATOR = new Creator<ReserveCalendar>() {
        @Override
        public ReserveCalendar createFromParcel(Parcel in) {

            return new ReserveCalendar(in);
        }
        @Override
        public ReserveCalendar[] newArray(int size) {
            return new ReserveCalendar[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes; the calendars, dates, eventType and
     * drawn rectangle are not read here, so init must run to derive them from start and end.
     */
    private ReserveCalendar(Parcel in) {
        id = in.readString();
        title_src = in.readString();
        subject = in.readString();
        title = in.readString();
        u_name = in.readString();

        contry = in.readString();
        fname = in.readString();
        sname = in.readString();
        es_etc = in.readString();

        er_start = in.readString();
        er_end = in.readString();

        start = in.readString();
        end = in.readString();

        className = in.readString();

        // The array length and flag order here must match writeToParcel, because readBooleanArray
        // expects the written length.
        final boolean[] bools = new boolean[3];
        in.readBooleanArray(bools);
        usr_chks = bools[0];
        rpt_chks = bools[1];
        allDay = bools[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(id);
        dest.writeString(title_src);
        dest.writeString(subject);
        dest.writeString(title);
        dest.writeString(u_name);

        dest.writeString(contry);
        dest.writeString(fname);
        dest.writeString(sname);
        dest.writeString(es_etc);

        dest.writeString(er_start);
        dest.writeString(er_end);

        dest.writeString(start);
        dest.writeString(end);

        dest.writeString(className);

        final boolean[] bools = new boolean[3];
        Arrays.fill(bools, false);
        bools[0] = usr_chks;
        bools[1] = rpt_chks;
        bools[2] = allDay;
        dest.writeBooleanArray(bools);
    }


    /**
     * Four label and value pairs in a fixed order; the time row shows the raw start string.
     */
    public ArrayList<DetailItem> getDetailsInfo(Resources res) {
        ArrayList<DetailItem> items = new ArrayList<>();

        DetailItem id = new DetailItem(res.getString(R.string.res_resource), title_src);
        DetailItem title = new DetailItem(res.getString(R.string.res_title), this.title);
        DetailItem time = new DetailItem(res.getString(R.string.res_time), start);
        DetailItem rgister = new DetailItem(res.getString(R.string.res_register), u_name);

        items.add(id);
        items.add(title);
        items.add(time);
        items.add(rgister);

        return items;
    }

    /**
     * eventType, startDate and endDate are not passed on, so callers set eventType on the clone
     * themselves, as sliptEvents does.
     */
    public ReserveCalendar cloneThis() {

        ReserveCalendar mReserveCalendar = new ReserveCalendar(id,
        title_src, subject,
        title,u_name,

        contry, fname, sname, es_etc,
        usr_chks, rpt_chks,

        er_start, er_end,
        start, end, allDay,

        className, endCalendar, startCalendar);

        return mReserveCalendar;
    }


    /**
     * Unlike the ranged init, this version does no clamping, moves a date-only end to the end of
     * its day, and types a same-day all-day entry as MANY_DAY instead of leaving eventType
     * unchanged.
     */
    public int init() {
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);

        try {

            if (start.split(" ").length > 1) {

                startDate = Utilities.getSimpleHourDateFormat().parse(start);
                setAllDay(false);

            } else {

                startDate = Utilities.getSimpleDateFormat().parse(start);
                setAllDay(true);
            }


            startCalendar.setTime(startDate);

            //end
            if (end.split(" ").length > 1) {

                endDate = Utilities.getSimpleHourDateFormat().parse(end);
                setAllDay(false);

            } else {

                endDate = Utilities.getSimpleDateFormat().parse(end);
                // The deprecated Date setters work in local time, so an end parsed as 00:00
                // becomes 23:59:59 of the same day and the range covers that whole day.
                endDate.setHours(23);
                endDate.setMinutes(59);
                endDate.setSeconds(59);
                setAllDay(true);
            }

            endCalendar.setTime(endDate);

            // 2: 하루 안의 시간 일정, 3: 종일 또는 여러 날 일정
            int diff_day = daysBetween(startCalendar, endCalendar);
            // Example: start and end both date-only on one day give diff_day 0 with allDay true,
            // which the next branch types MANY_DAY.
            if (diff_day == 0 && isAllDay() == false) {
                eventType = ONE_DAY;
            } else if (diff_day >0 && isAllDay() == true ||
                    diff_day ==0 && isAllDay() == true) {
                eventType = MANY_DAY;
            } else if (diff_day >0 && isAllDay() == false) {
                eventType = MANY_DAY;
                endCalendar.add(Calendar.DATE, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * For timed entries it needs both strings to have a time after the first space: yyyy-MM-dd
     * 09:00 and yyyy-MM-dd 10:30 give 09:00~10:30.
     */
    public String getDisplayTime(Context context) {

        if (isAllDay()) {
            return context.getString(R.string.res_all_day);

        } else {
            return start.split(" ")[1] + "~" + end.split(" ")[1];
        }
    }


}
