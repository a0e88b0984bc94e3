/*
 * Builds a three-wheel year/month/day picker whose wheels start on today's date and whose day
 * wheel is rebuilt to the right length whenever the year or month changes. The constructors fill
 * the year and month lists and the first day list. onFinishInflate, which only runs when the view
 * is inflated from XML, inflates the wheel layout, sets the defaults and attaches the wheel
 * listeners. Each finished wheel selection updates the shared static strings and posts
 * REFRESH_VIEW to the handler, which then reports those strings to the registered
 * OnSelectingListener.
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

public class DatePicker extends LinearLayout{
	private Context context;
	private  ScrollerNumberPicker yearPicker;
	private  ScrollerNumberPicker monthPicker;
	private  ScrollerNumberPicker dayPicker;
	/**
	 * Index last seen on each wheel. Listeners compare it with the new index to skip work when the
	 * wheel stopped where it started, and the day index is reused to keep the selected day after a
	 * rebuild.
	 */
	private  int tempYearIndex=-1;
	private  int temMonthIndex=-1;	
	private  int tempDayIndex=-1;
	private ArrayList<String> year_list = new ArrayList<String>();
	private ArrayList<String> month_list = new ArrayList<String>();
	private ArrayList<String> day_list = new ArrayList<String>();
	/**
	 * These are static, so all instances share them. Each inflated picker sets them to its shown
	 * date, and a wheel selection that changes writes its part.
	 */
	public  static  String yearStr ="";
	public  static  String monthStr ="";
	public  static  String dayStr ="";
    private String dateStr ="";
    private OnSelectingListener onSelectingListener;
	/**
	 * Months with 31 and 30 days, held as strings; getDayList looks the month up here and treats
	 * any other number as February.
	 */
	private List<String> list_big = new ArrayList<String>();
	private List<String> list_little = new ArrayList<String>();
	private static final int REFRESH_VIEW = 0x01;
	/**
	 * Routing the listener call through a message defers it until the handler's looper processes
	 * it, after the wheel callback has returned.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if(onSelectingListener != null)
	                onSelectingListener.selected(true,yearStr,monthStr,dayStr);
				break;
			}
		}
	};

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();

	}

	public DatePicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();

	}
	/**
	 * Computes the lists from the current calendar during construction, so the wheels can be given
	 * data in onFinishInflate.
	 */
	private void getaddressinfo() {
		final Calendar calendar = Calendar.getInstance();
		final int thisYear = calendar.get(Calendar.YEAR);
		final int thisMonth = calendar.get(Calendar.MONTH);
		final int thisDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		
		//year
		for (int i = thisYear - 75; i < thisYear + 20; i++) {
			year_list.add(String.valueOf(i));
		}

		//month
		for (int i = 1; i <= 12; i++) {
			month_list.add(String.valueOf(i));
		}

		String[] big = {"1","3","5","7","8","10","12"};
		String[] little = {"4","6","9","11"};

		list_big = Arrays.asList(big);
		list_little = Arrays.asList(little);

		// Calendar.MONTH is zero-based, so 1 is added to match the month numbers 1 to 12 in
		// month_list.
		getDayList(thisYear, thisMonth+1);
	}

	/**
	 * Refills day_list in place with 1 up to the month's length, so callers must hand it to the
	 * day wheel again to show the new range.
	 */
	private void getDayList(int year,int month){

		int day = 31;

		if(list_big.contains(String.valueOf(month))){
			day = 31;
		}else if(list_little.contains(String.valueOf(month))){
			day = 30;
		}else{
			// Gregorian leap rule: a year divisible by 400 gives 29 days, and one divisible by 100
			// but not by 400 gives 28.
			if((year%4 == 0 && year%100 != 0) || (year % 400 == 0)){
				day = 29;
			}else{
				day = 28;
			}
		}

		day_list.clear();
		//day
		for (int i = 1; i <= day; i++) {
			day_list.add(String.valueOf(i));
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);
		
		yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
		
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
		
		dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
		
		final Calendar calendar = Calendar.getInstance();
		final int thisYear = calendar.get(Calendar.YEAR);
		final int thisMonth = calendar.get(Calendar.MONTH);
		final int thisDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		yearPicker.setData(year_list);
		yearPicker.setDefault(75);
		tempYearIndex = 75;
		monthPicker.setData(month_list);
		// Wheel indexes are zero-based, so the current month sits at the Calendar.MONTH value and
		// today's day at DAY_OF_MONTH minus one.
		monthPicker.setDefault(thisMonth);
		temMonthIndex = thisMonth;
		dayPicker.setData(day_list);
		dayPicker.setDefault(thisDay-1);
		tempDayIndex = thisDay-1;
		// Seeding the static strings from the zero-padded date string makes them start as, for
		// example, 03 rather than 3, matching the padding that the month and day listeners apply.
		String[] shown = getDateString().split("-");
		yearStr = shown[0];
		monthStr = shown[1];
		dayStr = shown[2];
		
		yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String text) {
				
				if (text.equals("") || text == null)
					return;
				if (tempYearIndex != id) {
					yearStr = text;
					// The month is read from month_list at the stored index rather than from
					// monthStr.
					getDayList(Integer.parseInt(yearStr),Integer.parseInt(month_list.get(temMonthIndex)));
					dayPicker.setData(day_list);
					// Clamp for a shorter February: with day 29 (index 28) selected and a non-leap
					// year picked, the size is 28, so 29 >= 28, the index becomes 27 and dayStr
					// becomes 28.
					if(tempDayIndex + 1 >= day_list.size()) {
						tempDayIndex = day_list.size() - 1;
						dayStr = day_list.get(tempDayIndex);
					}
					dayPicker.setDefault(tempDayIndex);

				}
				// The index is stored even when unchanged, and the refresh is posted on every
				// finished scroll, so the listener hears from the wheel even when the date did not
				// change.
				tempYearIndex =id;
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
				
				
				if (text.equals("") || text == null)
					return;
				if (temMonthIndex != id) {
					// Single-digit months get a leading 0, so 3 becomes 03; Integer.parseInt below
					// accepts either form.
					if(text.length() == 1){
						monthStr = "0"+text;
					}else{
						monthStr = text;
					}

					// The year is read from year_list at the stored index, not from yearStr.
					getDayList(Integer.parseInt(year_list.get(tempYearIndex)),Integer.parseInt(monthStr));
					dayPicker.setData(day_list);
					// Example: with day 31 (index 30) selected and April picked, the size is 30,
					// so the index becomes 29 and dayStr becomes 30.
					if(tempDayIndex + 1 >= day_list.size()) {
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
				
				if (text.equals("") || text == null)
					return;
				if (tempDayIndex != id) {
					if(text.length() == 1){
						dayStr = "0"+text;
					}else {
						dayStr = text;
					}
				}
				tempDayIndex =id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
				
			}
			
			@Override
			public void selecting(int id, String text) {
				
			}
		});  
	}

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnSelectingListener(OnSelectingListener onSelectingListener) 
    {
        this.onSelectingListener = onSelectingListener;
    }
    
	/**
	 * Notified when the selected date of this DatePicker changes.
	 */
    public interface OnSelectingListener
    {
                public void selected(boolean selected,String yearStr,String monthStr,String dayStr);
    }
    

	/**
	 * @return the selected date as yyyy-MM-dd
	 */
    public String getDateString()
    {
    	// Reads the wheels directly, so onFinishInflate must have run first. A single-digit month
    	// or day gets a leading 0, so month 3 and day 7 become the -03-07 part, and the result is
    	// also stored in dateStr.
    	dateStr = yearPicker.getSelectedValue() + "-" 
    			+ (monthPicker.getSelectedValue().length() == 1 ?
    				"0" + monthPicker.getSelectedValue() :
    			    monthPicker.getSelectedValue()) + "-" 
    			+ (dayPicker.getSelectedValue().length() == 1 ?
         		    	    "0" + dayPicker.getSelectedValue(): 
         		    	    dayPicker.getSelectedValue());
    	return dateStr;
    }
}
