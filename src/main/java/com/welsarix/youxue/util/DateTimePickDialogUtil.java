package com.welsarix.youxue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.welsarix.youxue.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框. Date and time are read and written in the pattern "yyyy年MM月dd日 HH:mm".
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	/**
	 * initDateTime seeds the pickers. Text that does not fit the pattern seeds them with now.
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Shows the dialog. On confirm the picked value is written into inputDate in the same
	 * pattern; cancel leaves it unchanged. The title follows the pickers.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);

		Calendar calendar = Calendar.getInstance();
		try {
			Date date = newFormat().parse(initDateTime);
			calendar.setTime(date);
		} catch (Exception e) {
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (ad != null) ad.setTitle(pickedText());
					}
				});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (ad != null) ad.setTitle(pickedText());
			}
		});

		ad = new AlertDialog.Builder(activity)
				.setTitle(pickedText())
				.setView(dateTimeLayout)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(pickedText());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		return ad;
	}

	/**
	 * The pickers' value as text, for example "2024年03月05日 09:07".
	 */
	private String pickedText() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		return newFormat().format(calendar.getTime());
	}

	private SimpleDateFormat newFormat() {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	}
}
