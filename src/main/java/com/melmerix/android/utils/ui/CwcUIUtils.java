/*
 * Helpers that treat null, empty and the literal "null" in any case as missing;
 * formatStringForDisplay then shows "" if isEmpty is set, otherwise the string_value_is_missing
 * resource text.
 */
package com.melmerix.android.utils.ui;

import android.content.Context;

import com.melmerix.assuta_doctors.R;

public class CwcUIUtils {

	
	public static boolean isValidString(String str){
		return (str != null && str.length() > 0 && !str.equalsIgnoreCase("null"));
	}
	
	public static String formatStringForDisplay(Context context, String rawString, boolean isEmpty){
		String retStr = rawString;
		
		if (!isValidString(rawString)){
			if (!isEmpty){
				retStr = context.getString(R.string.string_value_is_missing);
			}else{
				retStr = "";
			}
		}
		
		return retStr;
	}
}
