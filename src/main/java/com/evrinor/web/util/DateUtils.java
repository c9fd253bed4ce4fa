package com.evrinor.web.util;

import android.net.ParseException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>();

	/**
	 * Only the calendar day is compared. Parse reads just the "yyyy-MM-dd" prefix, so any time
	 * after it is ignored.
	 */
	public static boolean isToday(String format) throws java.text.ParseException {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date(System.currentTimeMillis()));
		Calendar date = Calendar.getInstance();
		date.setTime(getDateFormat().parse(format));
		return date.get(Calendar.YEAR) == now.get(Calendar.YEAR) && (date.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)) == 0;
	}

	/**
	 * 字符串转java date类型
	 *
	 * @param dateStr
	 *            字符串
	 * @param format
	 *            时间格式顺序
	 */
	public static Date parseDate(String dateStr, String format) {
		SimpleDateFormat smsfFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			// Returns null when the text does not match the pattern.
			date = smsfFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Reads a server time: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or a bare "yyyy-MM-dd", the
	 * fullest pattern that matches. Returns null when none does.
	 */
	public static Date parseDate(String dateStr) {
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
			} catch (java.text.ParseException e) {
				// Try the next, shorter pattern.
			}
		}
		return null;
	}

	/**
	 * java date 转 string
	 */
	public static String formatDate(Date date, String format) {
		SimpleDateFormat smsfFormat = new SimpleDateFormat(format);
		String dateStr = null;
		try {
			dateStr = smsfFormat.format(date);
		} catch (ParseException e) {
		}
		return dateStr;
	}

	/**
	 * Today and yesterday show as "今天 HH:mm" and "昨天 HH:mm". Any other day uses defaultPattern;
	 * text that is no date is returned as it is.
	 */
	public static String formatRelativeTime(String time, String defaultPattern) {
		try {
			if (DateUtils.isToday(time)) {
				return "今天" + formatDate(parseDate(time), " HH:mm");
			} else if (DateUtils.isYesterday(time)) {
				return "昨天" + formatDate(parseDate(time), " HH:mm");
			}
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		Date date = parseDate(time);
		return date == null ? time : formatDate(date, defaultPattern);
	}

	/**
	 * 是否是昨天的时间
	 */
	public static boolean isYesterday(String format) throws java.text.ParseException {
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(new Date(System.currentTimeMillis()));
		// Stepping back through Calendar crosses the year boundary, so on the first day of a year
		// the year check matches the previous year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Calendar date = Calendar.getInstance();
		date.setTime(getDateFormat().parse(format));
		return date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
	}

	public static SimpleDateFormat getDateFormat() {
		if (null == dateFormat.get()) {
			dateFormat.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}
		return dateFormat.get();
	}

	public static Boolean isNotAfterToday(String strDate) {

		// Both sides go through "yyyy-MM-dd", so the comparison is by day only. Input that cannot
		// be parsed yields false.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date passDate = formatter.parse(strDate);
			Date today = formatter.parse(DateUtils.getToday());
			if (passDate.getTime() <= today.getTime()) {
				return true;
			}
		} catch (java.text.ParseException exception) {
			exception.printStackTrace();
		}
		return false;
	}

	public static String getToday() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式
		String now = df.format(calendar.getTime());
		return now;
	}

	/**
	 * 获取某月的最后一天
	 *
	 * @return yyyy-MM-dd 格式的日期
	 */
	public static String getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Day 1 first: today's day (29 to 31) would roll a shorter month over into the next one.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		// month is 1 to 12, but Calendar months start at 0.
		cal.set(Calendar.MONTH, month - 1);
		// Leap years are honored: month 2 gives day 29 when the year is a leap year.
		int value = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, value);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String firstDay = dateFormat.format(cal.getTime());
		return firstDay;
	}
}
