/*
 * Formats timestamps as Chinese relative-day labels and time-of-day phrases. formatRelative finds
 * which local calendar day a timestamp falls on, from the day before yesterday up to the day after
 * tomorrow. It then either appends an HH:mm time or, for some inputs, hands off to
 * formatTimeOfDay, which prefixes a period-of-day word to a 12-hour time.
 */
package com.ellelor.douwan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * 将时间戳转换为时间
	 *
	 */
	public static String formatRelative(long timestamp, boolean withTime) {
		Date date = new Date(timestamp); // 转换时间

		Date nowDate = new Date();

		// 初始化今天的时间，包括年月日，时分秒
		Calendar nowCalendar = Calendar.getInstance();
		// Clears the time fields so today marks local midnight; the neighbouring day bounds are
		// built from it by adding or subtracting whole days in milliseconds (86,400,000, which
		// fits in an int).
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);

		Date today = nowCalendar.getTime();
		Date yesterday = new Date(today.getTime() - 24 * 60 * 60 * 1000);
		Date beforeyesterday = new Date(yesterday.getTime() - 24 * 60 * 60 * 1000);
		Date tomorrow = new Date(today.getTime() + 24 * 60 * 60 * 1000);
		Date aftertomorrow = new Date(tomorrow.getTime() + 24 * 60 * 60 * 1000);
		Date afteraftertomorrow = new Date(aftertomorrow.getTime() + 24 * 60 * 60 * 1000);

		String strDate = "";
		// Each range is half-open, start included and end excluded, so a timestamp exactly at
		// midnight belongs to the later day; anything outside the five days is shown as
		// yyyy-MM-dd.
		if (date.compareTo(aftertomorrow) >= 0 && date.before(afteraftertomorrow)) {
			strDate = "后天";
		} else if (date.compareTo(tomorrow) >= 0 && date.before(aftertomorrow)) {
			strDate = "明天";
		} else if (date.compareTo(today) >= 0 && date.before(tomorrow)) {
			strDate = "今天";
		} else if (date.compareTo(yesterday) >= 0 && date.before(today)) {
			strDate = "昨天";
		} else if (date.compareTo(beforeyesterday) >= 0 && date.before(yesterday)) {
			strDate = "前天";
		} else {
			strDate = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault()).format(date);
		}

		SimpleDateFormat format = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		String strHour = format.format(date);

		// With withTime true, times from today's midnight onward become only the time-of-day
		// phrase, and earlier ones keep the bare day label. With withTime false, the label is
		// followed by a space and the HH:mm time, for example "昨天 08:05".
		if (withTime) {
			if (!date.before(today)) {
				strDate = formatTimeOfDay(date);
			}
		} else {
			strDate = strDate + " " + strHour;
		}
		return strDate;
	}

	/**
	 * 根据时辰显示时间
	 */
	public static String formatTimeOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		SimpleDateFormat amFormat = new SimpleDateFormat("KK:mm",
				Locale.getDefault());// 12小时制
		SimpleDateFormat format = new SimpleDateFormat("hh:mm",
				Locale.getDefault());// 12小时制
		// The four ranges cover every HOUR_OF_DAY value from 0 to 23. Before noon, KK gives 00–11,
		// so 00:30 prints as "凌晨 00:30". From noon on, hh gives 01–12, so 12:15 prints as "下午
		// 12:15" and 13:05 as "下午 01:05".
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		if (curHour >= 0 && curHour < 5) {
			return "凌晨 " + amFormat.format(date);
		}
		if (curHour >= 5 && curHour < 12) {
			return "上午 " + amFormat.format(date);
		}
		if (curHour >= 12 && curHour < 18) {
			return "下午 " + format.format(date);
		}
		if (curHour >= 18 && curHour < 24) {
			return "晚上 " + format.format(date);
		}
		return "";
	}
}
