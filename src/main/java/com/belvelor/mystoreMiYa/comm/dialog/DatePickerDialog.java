/*
 * Shows a DatePicker docked to the bottom of the screen at full width. Its finish button reports
 * the selected year, month, day and full yyyy-MM-dd string to a CallBack. onCreate copies the
 * picker's starting values into this class's static strings and keeps them current through the
 * picker's OnSelectingListener; cancel just dismisses. Because those strings are static, every
 * dialog instance reads and writes the same copies.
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

public class DatePickerDialog extends Dialog {

	private Button btn_cancel;
	private Button btn_finish;
	/**
	 * Each dialog keeps its own callback. Create the dialog through getInstance so it is set.
	 */
	private DatePickerDialog.CallBack callBack;
	private DatePicker picker;
	/**
	 * Applies the dialog_style theme before attaching the callback.
	 */
	public static final DatePickerDialog getInstance(Context context, DatePickerDialog.CallBack callback){
		DatePickerDialog dialog = new DatePickerDialog(context, R.style.dialog_style);
		dialog.callBack = callback;
		return dialog;
	}
	public DatePickerDialog(Context context) {
		super(context);
	}
	public DatePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public static  String yearStr ="";
	public static  String monthStr ="";
	public static  String dayStr ="";
	public static  String dateStr ="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_picker);
		// Tapping outside dismisses the dialog without invoking the callback, just like the cancel
		// button.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		picker = (DatePicker) findViewById(R.id.datepicker);
		// The three parts come from DatePicker's static fields, which the picker set to the shown
		// date. dateStr is read from the wheels and holds the shown date.
		yearStr = picker.yearStr;
		monthStr = picker.monthStr;
		dayStr = picker.dayStr;
		dateStr = picker.getDateString();

		picker.setOnSelectingListener(new DatePicker.OnSelectingListener() {
			@Override
			public void selected(boolean selected, String yearStr, String monthStr, String dayStr) {
				if(selected){
					// These qualified names still refer to the static fields, so the update is
					// seen by all instances.
					DatePickerDialog.this.yearStr = yearStr;
					DatePickerDialog.this.monthStr = monthStr;
					DatePickerDialog.this.dayStr= dayStr;
					// dateStr is recomputed from the wheels rather than joined from the three
					// strings, so it carries getDateString's zero padding.
					DatePickerDialog.this.dateStr = DatePickerDialog.this.picker.getDateString();
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog.this.dismiss();
			}
		});
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports whatever the static strings hold at that moment, which is the starting
				// date if no wheel was moved.
				callBack.call(DatePickerDialog.this.yearStr,DatePickerDialog.this.monthStr,DatePickerDialog.this.dayStr,DatePickerDialog.this.dateStr);
				DatePickerDialog.this.dismiss();
			}
		});
	}
	public static interface CallBack{
		void call(String yearStr, String monthStr, String dayStr, String dateStr);
	}

}
