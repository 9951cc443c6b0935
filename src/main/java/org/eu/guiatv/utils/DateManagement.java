/*
 * Converts and compares the guide's date strings, which carry no year: "HH:mm/dd-MM" for
 * comparisons and "HH:mm dd-MM" with a newline or slash separator for millisecond work, where the
 * current year is appended before parsing. Each call builds its own SimpleDateFormat in the
 * default time zone and locale. compareDate reports false when either string fails to parse.
 */
package org.eu.guiatv.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateManagement {

	/**
	 * True when fecha1 is at or after fecha2, false when fecha2 is strictly later; both parse with
	 * the default year 1970, so 03:59/01-01 ranks before 21:00/31-12.
	 */
	public static Boolean compareDate(String fecha1, String fecha2) {
		DateFormat df = new SimpleDateFormat("HH:mm/dd-MM");
		Date date1 = null;
		Date date2 = null;
		
		try {
			date1 = df.parse(fecha1);
			date2 = df.parse(fecha2);
		} catch (ParseException ex) {
			ex.printStackTrace();
			return false;
		}
		if (date1.equals(date2)) {
			return true;

		} else if (date1.before(date2)) { // si la segunda fecha es posterior
			return false;
		} else {
			return true;
		}
	}

	public static String currentDate() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/dd-MM");
		return sdf.format(cal.getTime());
	}
	
	public static String currentTime() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(cal.getTime());
	}

	public static String currentDay() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM");
		return sdf.format(cal.getTime());
	}

	public static String currentYesterday() {
		Calendar cal = Calendar.getInstance();
		
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM");
		return sdf.format(cal.getTime());
	}

	public static String currentTomorrowFromNow() {
		Calendar cal = Calendar.getInstance();
	
		cal.add(Calendar.DATE, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM");
		return sdf.format(cal.getTime());
	}

	/**
	 * Reads dd from characters 0-1 and MM from 3-4 and adds a day in the fixed year 2010, so
	 * "28-02" gives "01-03" and "31-12" gives "01-01".
	 */
	public static String currentTomorrow(String currentDay) {
		Calendar cal = Calendar.getInstance();
		
		cal.set(2010, Integer.parseInt(currentDay.substring(3, 5))-1, Integer.parseInt(currentDay.substring(0, 2)));
		cal.add(Calendar.DATE, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM");
		return sdf.format(cal.getTime());
	}

	public static String getToday() {
		Calendar cal = Calendar.getInstance();
		// Four or more E letters give the full weekday name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEEEEEEE, dd/MM/yyyy");

		return sdf.format(cal.getTime());
	}

	public static String getTomorrow() {
		Calendar cal = Calendar.getInstance();
		
		cal.add(Calendar.DATE, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("EEEEEEEEE, dd/MM/yyyy");
		
		return sdf.format(cal.getTime());
	}

	public static String getPostTomorrow() {
		Calendar cal = Calendar.getInstance();
	
		cal.add(Calendar.DATE, 2);
		SimpleDateFormat sdf = new SimpleDateFormat("EEEEEEEEE, dd/MM/yyyy");
		
		return sdf.format(cal.getTime());
	}

	/**
	 * Returns minutes counted from midnight today. A day other than today adds 24
	 * hours: "14:30/05-06" gives 870 on 05-06 and 2310 on any other day.
	 */
	public static long convertToMinutes(String fecha) {
		int hora = Integer.parseInt(fecha.substring(0, 2));
		int min = Integer.parseInt(fecha.substring(3, 5));
		// Characters 6-10 hold the dd-MM day, so fecha must have the "HH:mm/dd-MM" layout with
		// one-character separators.
		String dia = fecha.substring(6, 11);
		long totalMinutos;
		if (isDayEqual(dia, currentDay())) {
			totalMinutos = (hora * 60) + min;
		} else {
			totalMinutos = ((hora + 24) * 60) + min;
		}

		return totalMinutos;
	}

	/**
	 * Takes "HH:mm\ndd-MM", swaps the newline for a space and appends the current year, so
	 * "21:30\n05-06" parses as 21:30 on 5 June of this year in the default zone.
	 */
	public static long convertToMilliSeconds(String fecha) {
		DateFormat df = new SimpleDateFormat("HH:mm dd-MM yyyy");
		Date date1 = null;
		long totalMilis;

		Calendar cal = Calendar.getInstance();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		fecha = fecha.replaceAll("\n", " ");
		fecha = fecha + " " + year;
		try {
			date1 = df.parse(fecha);

		} catch (ParseException ex) {

			ex.printStackTrace();
		}

		totalMilis = date1.getTime();

		cal.setTimeInMillis(totalMilis);

		return cal.getTimeInMillis();
	}

	/**
	 * Returns fecha unchanged unless the default zone's short English name is exactly "GMT"; then
	 * it returns the time one hour earlier in "HH:mm/dd-MM", e.g. "00:30/06-06" becomes
	 * "23:30/05-06".
	 */
	public static String toTimezone(String fecha) {

		DateFormat df = new SimpleDateFormat("HH:mm dd-MM yyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/dd-MM");
		Date date1 = null;
		long totalMilis;

		Calendar cal = Calendar.getInstance();

		int year = Calendar.getInstance().get(Calendar.YEAR);
		String fechaConAnio = fecha.replaceAll("/", " ");
		fechaConAnio = fechaConAnio + " " + year;
		try {
			date1 = df.parse(fechaConAnio);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		TimeZone tz = TimeZone.getDefault();
		if (tz.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH).equals("GMT")){ 
			// Esta en GMT asi que hay que restar 1 hora.

			totalMilis = date1.getTime();
			totalMilis = totalMilis - 3600000L;
			cal.setTimeInMillis(totalMilis);
			fecha = sdf.format(cal.getTime());

		}

		return fecha;
	}

	/**
	 * Same parse as toTimezone but moves back one hour in every case.
	 */
	public static String substractOneHour(String fecha) {
		DateFormat df = new SimpleDateFormat("HH:mm dd-MM yyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/dd-MM");
		Date date1 = null;
		long totalMilis;

		Calendar cal = Calendar.getInstance();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		fecha = fecha.replaceAll("/", " ");
		fecha = fecha + " " + year;
		try {
			date1 = df.parse(fecha);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		totalMilis = date1.getTime();
		totalMilis = totalMilis - 3600000L;
		cal.setTimeInMillis(totalMilis);
		fecha = sdf.format(cal.getTime());

		return fecha;
	}

	/**
	 * Milliseconds from now until the given time minus toSubstract; a programme 30 minutes away
	 * with toSubstract 600000 gives 1200000, and a negative result means that point has passed.
	 */
	public static long substractDates(String fecha, long toSubstract) {
		DateFormat df = new SimpleDateFormat("HH:mm dd-MM yyyy");
		Date date1 = null;
		long totalMilis;

		// obtain current time
		Calendar cal = Calendar.getInstance();

		int year = Calendar.getInstance().get(Calendar.YEAR);
		fecha = fecha.replaceAll("\n", " ");
		fecha = fecha + " " + year;
		try {
			date1 = df.parse(fecha);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		System.out.println("fecha1: " + cal.getTimeInMillis() + " fecha2: "
				+ date1.getTime());
		totalMilis = date1.getTime() - toSubstract - cal.getTimeInMillis();

		return totalMilis;
	}

	/**
	 * Share of the span from fecha1 to fecha2 elapsed by now, truncated toward zero; it falls
	 * outside 0 to 100 when now is outside the span, e.g. 20:00 to 21:00 at 20:45 gives 75.
	 */
	public static int getCompleted(String fecha1, String fecha2) {
		DateFormat df = new SimpleDateFormat("HH:mm dd-MM yyyy");
		Date date1 = null;
		Date date2 = null;
		float totalCurso;

		Calendar cal = Calendar.getInstance();
		int year = Calendar.getInstance().get(Calendar.YEAR);

		// Both separators are turned into spaces so callers may pass either the "/" or the newline
		// form.
		fecha1 = fecha1.replaceAll("/", " ").replaceAll("\n", " ");

		fecha1 = fecha1 + " " + year;

		fecha2 = fecha2.replaceAll("/", " ").replaceAll("\n", " ");
		fecha2 = fecha2 + " " + year;

		try {
			date1 = df.parse(fecha1);
			date2 = df.parse(fecha2);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}

		totalCurso = cal.getTimeInMillis() - date1.getTime();

		return (int) (totalCurso / (date2.getTime() - date1.getTime()) * 100f);

	}
	
	/**
	 * Same share from epoch milliseconds, e.g. start 0, end 3600000 and now 900000 give 25.
	 */
	public static int getProgramPercent(long startTime, long endTime) {
		float totalCurso;

		Calendar cal = Calendar.getInstance();
		

		totalCurso = cal.getTimeInMillis() - startTime;

		return (int) (totalCurso / (endTime - startTime) * 100f);

	}

	/**
	 * Both non-equal branches return false, so this is a plain test that the two strings parse to
	 * the same instant.
	 */
	public static Boolean isDateEqual(String fecha1, String fecha2) {

		DateFormat df = new SimpleDateFormat("HH:mm/dd-MM");
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = df.parse(fecha1);
			date2 = df.parse(fecha2);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		if (date1.equals(date2)) {
			return true;
		} else if (date1.before(date2)) { // si la segunda fecha es posterior
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Same equality test on "dd-MM" strings; convertToMinutes uses it to tell today from any other
	 * day.
	 */
	public static Boolean isDayEqual(String fecha1, String fecha2) {
		DateFormat df = new SimpleDateFormat("dd-MM");
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = df.parse(fecha1);
			date2 = df.parse(fecha2);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		if (date1.equals(date2)) {
			return true;
		} else if (date1.before(date2)) { //  si la segunda fecha es posterior
			return false;
		} else {
			return false;
		}
	}
}
