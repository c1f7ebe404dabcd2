/*
 * Formats a Date as dd/MM/yyyy in the default time zone, or "" for null; Calendar months count
 * from 0, hence the +1.
 */
package com.melmerix.android.utils;

import java.util.Calendar;
import java.util.Date;

public class CwcFormatter {

	public static String dateToDDMMYYYYString(Date date){
		String dayStr = "";
		
		if (date == null){
			dayStr = "";
		}else{
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			
			dayStr = String.format("%02d/%02d/%04d", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
		}
		
		return dayStr;
	}
}
