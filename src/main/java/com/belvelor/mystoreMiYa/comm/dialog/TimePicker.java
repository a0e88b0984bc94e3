/*
 * A six-column date and time wheel for year, month, day, hour, minute and second, built from
 * ScrollerNumberPicker columns. The constructor fills the value lists from the current date.
 * onFinishInflate inflates the layout, loads the lists, sets defaults to today at 00:00:00 and
 * wires one end-of-scroll listener per column. Each listener records the new index, refreshes the
 * day column when year or month changes, updates a public static string for that column and posts
 * a message whose handler reports all six strings to the OnSelectingListener. getDateString and
 * getDateCalendar read the columns' selected texts directly.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.widget.citypicker.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器
 */
public class TimePicker extends LinearLayout {

    /**
     * Called from the handler after each finished scroll with the six static strings; this class
     * only ever passes true for selected.
     */
    public interface OnSelectingListener {
        public void selected(boolean selected, String yearStr, String monthStr, String dayStr, String hourStr, String minStr, String secStr);
    }

    private OnSelectingListener onSelectingListener;

    private static final int REFRESH_VIEW = 0x001;
    /**
     * Last selected index per column, -1 until onFinishInflate sets the defaults; endSelect
     * compares against these to tell a real change from a scroll that lands on the same item.
     */
    private int tempYearIndex = -1;
    private int temMonthIndex = -1;
    private int tempDayIndex = -1;
    private int tempHourIndex = -1;
    private int tempMinIndex = -1;
    private int tempSecIndex = -1;

    /**
     * Display values for each column; positions in these lists are the indexes the pickers report.
     */
    private ArrayList<String> year_list = new ArrayList<>();
    private ArrayList<String> month_list = new ArrayList<>();
    private ArrayList<String> day_list = new ArrayList<>();
    private ArrayList<String> hour_list = new ArrayList<>();
    private ArrayList<String> min_list = new ArrayList<>();
    private ArrayList<String> sec_list = new ArrayList<>();

    private ScrollerNumberPicker yearPicker;
    private ScrollerNumberPicker monthPicker;
    private ScrollerNumberPicker dayPicker;
    private ScrollerNumberPicker hourPicker;
    private ScrollerNumberPicker minPicker;
    private ScrollerNumberPicker secPicker;

    /**
     * Static, so these are shared by every TimePicker instance; each stays empty until its
     * column's endSelect sees a changed index, and month and day are stored zero-padded while year
     * is not.
     */
    public static String yearStr = "";
    public static String monthStr = "";
    public static String dayStr = "";
    public static String hourStr = "";
    public static String minStr = "";
    public static String secStr = "";
    private String dateStr = "";
    /**
     * Months with 31 and with 30 days, held as strings so a month number can be looked up through
     * String.valueOf.
     */
    private List<String> list_big = new ArrayList<String>();
    private List<String> list_little = new ArrayList<String>();
    private Context context;

    public TimePicker(Context context) {
        super(context);
        this.context = context;
        // Runs before the view is inflated, so the lists are ready when onFinishInflate hands them
        // to the pickers.
        getaddressinfo();
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }

    private void getaddressinfo() {
        Calendar calendar = Calendar.getInstance();
        int tempYear = calendar.get(Calendar.YEAR);
        int tempMonth = calendar.get(Calendar.MONTH);
        int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Years run from 75 before to 19 after the current one, 95 entries, which places the
        // current year at index 75, the default used in onFinishInflate.
        for (int i = tempYear - 75; i < tempYear + 20; i++) {
            year_list.add(String.valueOf(i));
        }
        for (int i = 1; i <= 12; i++) {
            month_list.add(String.valueOf(i));
        }
        String[] big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] little = {"4", "6", "9", "11"};
        // These must be set before getDayList below, which looks months up in them; the field
        // initializers are empty lists.
        list_big = Arrays.asList(big);
        list_little = Arrays.asList(little);


        // Calendar.MONTH is 0-based, so 1 is added to match the '1'..'12' month values.
        getDayList(tempYear, tempMonth + 1);

        for (int i = 0; i < 24; i++) {
            // Hours, minutes and seconds are padded to two digits, so 5 becomes '05' and needs no
            // padding later.
            if(i < 10) {
                hour_list.add("0"+i);
            } else {
                hour_list.add(""+i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if(i < 10) {
                min_list.add("0"+i);
            } else {
                min_list.add(""+i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if(i < 10) {
                sec_list.add("0"+i);
            } else {
                sec_list.add(""+i);
            }
        }
    }

    /**
     * Rebuilds day_list for the given year and 1-based month; a picker showing it must be given it
     * again with setData.
     */
    private void getDayList(int year, int month) {
        // Month 4 is in list_little and gets 30; month 2 falls to the leap-year rule, where a year
        // divisible by 4 but not by 100, or divisible by 400, gets 29 and any other year gets 28.
        int dayNum = 1;
        if (list_big.contains(String.valueOf(month))) {
            dayNum = 31;
        } else {
            if (list_little.contains(String.valueOf(month))) {
                dayNum = 30;
            } else {
                // February: leap year check
                if (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0)) {
                    dayNum = 29;
                } else {
                    dayNum = 28;
                }
            }
        }
        // Cleared and refilled, so the same list object stays in use.
        day_list.clear();
        for (int i = 1; i <= dayNum; i++) {
            day_list.add(String.valueOf(i));
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates into this LinearLayout itself, so the column views become children of the
        // picker.
        LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);
        yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
        monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
        dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
        hourPicker = (ScrollerNumberPicker) findViewById(R.id.hour);
        minPicker = (ScrollerNumberPicker) findViewById(R.id.min);
        secPicker = (ScrollerNumberPicker) findViewById(R.id.sec);

        Calendar calendar = Calendar.getInstance();
        int tempYear = calendar.get(Calendar.YEAR);
        int tempMonth = calendar.get(Calendar.MONTH);
        int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
        yearPicker.setData(year_list);
        // Index 75 is the current year, given how year_list is built.
        yearPicker.setDefault(75);
        tempYearIndex = 75;


        monthPicker.setData(month_list);
        // month_list is '1'..'12', so the 0-based Calendar.MONTH is already the right index.
        monthPicker.setDefault(tempMonth);

        temMonthIndex = tempMonth;


      dayPicker.setData(day_list);
        // day_list was built for the current year and month in the constructor, so index day-1
        // points at today.
        dayPicker.setDefault(tempDay - 1);
        tempDayIndex = tempDay - 1;

        hourPicker.setData(hour_list);
        // Time columns start at 00:00:00 rather than at the current time.
        hourPicker.setDefault(0);
        tempHourIndex = 0;
        minPicker.setData(min_list);
        minPicker.setDefault(0);
        tempMinIndex = 0;
        secPicker.setData(sec_list);
        secPicker.setDefault(0);
        tempSecIndex = 0;


        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                // Empty text from a column is ignored, leaving the index and strings unchanged.
                if (text.equals("") || text == null) return;
                // Only a real year change rebuilds the days, since February's length depends on
                // the year.
                if (tempYearIndex != id) {
                    yearStr = text;
                    // The month comes from the stored index, not from monthStr, which may still be
                    // empty.
                    getDayList(Integer.parseInt(yearStr), Integer.parseInt(month_list.get(temMonthIndex)));
                    dayPicker.setData(day_list);
                    // Clamps the day when the new list is shorter: with index 28 (day 29) and a
                    // switch to a 28-day February, 29 >= 28 sets index 27, day '28'.
                    if (tempDayIndex + 1 >= day_list.size()) {
                        tempDayIndex = day_list.size() - 1;
                        dayStr = day_list.get(tempDayIndex);
                    }
                    dayPicker.setDefault(tempDayIndex);
                }
                tempYearIndex = id;
                // The listener is reached through the handler's message queue rather than called
                // from inside the scroll callback.
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null) return;
                if (temMonthIndex != id) {
                    // Pads single-digit months, so '3' is stored as '03'; parseInt accepts the
                    // padded form.
                    if (text.length() == 1) {
                        monthStr = "0" + text;
                    } else {
                        monthStr = text;
                    }
                    // The year comes from the stored index, just as the year listener reads the
                    // month by index.
                    getDayList(Integer.parseInt(year_list.get(tempYearIndex)), Integer.parseInt(monthStr));
                    dayPicker.setData(day_list);
                    if (tempDayIndex + 1 >= day_list.size()) {
                        tempDayIndex = day_list.size() - 1;
                        dayStr = day_list.get(tempDayIndex);
                    }
                    dayPicker.setDefault(tempDayIndex);
                }
                temMonthIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }

        });

        dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null) return;
                if (tempDayIndex != id) {
                    // Days are padded like months, so '7' becomes '07'.
                    if (text.length() == 1) {
                        dayStr = "0" + text;
                    } else {
                        dayStr = text;
                    }
                }
                tempDayIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        hourPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null) return;
                // Hour, minute and second texts are already two digits, so they are stored as
                // given.
                if (tempHourIndex != id) {
                    hourStr = text;
                }
                tempHourIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        minPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null) return;
                if (tempMinIndex != id) {
                    minStr = text;
                }
                tempMinIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        secPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null) return;
                if (tempSecIndex != id) {
                    secStr = text;
                }
                tempSecIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null) {
                        // Passes the current static strings, including empty ones for columns
                        // never changed.
                        onSelectingListener.selected(true, yearStr, monthStr, dayStr, hourStr, minStr, secStr);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public String getDateString() {
        // Reads the columns' selected texts, not the static strings, so unchanged columns still
        // appear; month and day get a leading zero, giving a shape like '<year>-03-07 00:00:00'.
        dateStr = yearPicker.getSelectedText() + "-" + (monthPicker.getSelectedText().length() == 1 ?  "0"+ monthPicker.getSelectedText() : monthPicker.getSelectedText())+ "-" + (dayPicker.getSelectedText().length() == 1 ? "0" + dayPicker.getSelectedText() : dayPicker.getSelectedText()) + " " + hourPicker.getSelectedText() + ":" + minPicker.getSelectedText() + ":" + secPicker.getSelectedText();
        return dateStr;
    }
    public Calendar getDateCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Month minus 1 because Calendar months are 0-based; milliseconds stay as
        // Calendar.getInstance set them, since this set call does not touch them.
        calendar.set(Integer.parseInt(yearPicker.getSelectedText()),Integer.parseInt(monthPicker.getSelectedText())-1,Integer.parseInt(dayPicker.getSelectedText()),Integer.parseInt(hourPicker.getSelectedText()),Integer.parseInt(minPicker.getSelectedText()),Integer.parseInt(secPicker.getSelectedText()));
        return  calendar;
    }
}
