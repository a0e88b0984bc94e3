/*
 * A bottom-anchored dialog that hosts the TimePicker view and returns the chosen date and time to
 * a CallBack when Finish is pressed. onCreate seeds the stored values from the picker's current
 * selection, and a picker listener then refreshes them after each finished scroll. The stored
 * values are static fields, so every instance of this dialog shares them and outside code can read
 * them.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belvelor.mystoreMiYa.R;

import java.util.Calendar;

/**
 * 时间选择器
 */
public class TimePickerDialog extends Dialog {

    private Button btn_cancel;
    private Button btn_finish;
    private TimePicker picker;

    public static String yearStr = "";
    public static String monthStr = "";
    public static String dayStr = "";
    public static String hourStr = "";
    public static String minStr = "";
    public static String secStr = "";
    public static String dateStr = "";
    /**
     * Static and shared by all instances; replaced in onCreate and after each selection.
     */
    public static Calendar mCalendar = Calendar.getInstance();


    /**
     * Each dialog keeps its own callback.
     */
    private CallBack callBack;

    /**
     * The only place callBack is assigned; the plain constructors leave it null.
     */
    public static final TimePickerDialog getInstance(Context context, CallBack mcallBack)
    {
        TimePickerDialog timePickerDialog =new TimePickerDialog(context, R.style.dialog_style);
        timePickerDialog.callBack =mcallBack;

        return  timePickerDialog;
    }
    public TimePickerDialog(Context context) {
        super(context);
    }

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);
        // Full width and wrap-content height at the bottom of the screen, and a touch outside
        // cancels it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        picker = (TimePicker) findViewById(R.id.timepicker);
        // The stored values start from this picker's current date, so Finish without a change
        // sends values that agree with each other.
        mCalendar = picker.getDateCalendar();
        yearStr = String.valueOf(mCalendar.get(Calendar.YEAR));
        // These initial strings are unpadded, so month index 2 gives '3' and hour 0 gives '0',
        // whereas after a selection the picker supplies '03' and '00'.
        monthStr = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
        dayStr = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
        hourStr = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
        minStr = String.valueOf(mCalendar.get(Calendar.MINUTE));
        secStr = String.valueOf(mCalendar.get(Calendar.SECOND));
        // dateStr starts from the picker defaults, today at 00:00:00. mCalendar is updated again
        // when a selection is made.
        dateStr= picker.getDateString();
        // Each selection replaces all six strings with TimePicker's static ones, which are empty
        // for any column whose endSelect has not yet seen a change.
        picker.setOnSelectingListener(new TimePicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected, String year, String month, String day, String hour,String minute, String second) {
                if (selected) {
                    yearStr = year;
                    monthStr = month;
                    dayStr = day;
                    hourStr = hour;
                    minStr = minute;
                    secStr = second;
                    dateStr= picker.getDateString();
                    mCalendar =picker.getDateCalendar();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever was stored last, either the seeded values or the latest
                // selection.
                callBack.call(yearStr, monthStr, dayStr,hourStr, minStr, secStr,dateStr,mCalendar);
                dismiss();
            }
        });

    }

   public interface  CallBack{
        public void call(String year, String month, String day,String hour,String min,String sec,String tempString ,Calendar calendar);
   }
}
