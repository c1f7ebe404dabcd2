/*
 * Builds a BannerResponse from a reply. BannerImage, an array of byte values, is decoded into a
 * bitmap, and LinkURL, BannerType and BannerID are copied with the optX defaults when absent.
 */
package com.melmerix.assuta_doctors.network;

import android.graphics.BitmapFactory;

import com.melmerix.assuta_doctors.document.BannerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerParser extends AssutaDoctorsBaseParser<BannerResponse>{

	@Override
	protected BannerResponse parseAssutaDoctorsSpecifics(){
		
		BannerResponse br = new BannerResponse();
		
		JSONArray jsonArray = rootObject.optJSONArray("BannerImage");

		int arrayLength = jsonArray != null ? jsonArray.length() : 0;
		
		byte[] imageBytes = getBytesFromJSNArray(jsonArray);
		
		if (imageBytes!=null){
			// arrayLength equals the length of the array read into imageBytes, so the whole buffer
			// is decoded.
			br.setBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, arrayLength));
		}

		br.setLink(rootObject.optString("LinkURL"));
		br.setType(rootObject.optInt("BannerType"));             
		br.setBannerId(rootObject.optString("BannerID"));
		
		return br;
	}
	
	// Reads the byte values straight from the array's text form instead of element by element
	protected byte[] getBytesFromJSNArray(JSONArray iconJsonArray){
		
		byte[] imageBytes = null;   
		
		if (iconJsonArray!=null &&  iconJsonArray!=JSONObject.NULL && iconJsonArray.length()!=0){
			int arrayLength = iconJsonArray.length();
			
			String valueStr = iconJsonArray.toString();
			int start = valueStr.indexOf('[') + 1;
			int stop = 0;
			imageBytes = new byte[arrayLength];
			
			for (int j=0;j<arrayLength;j++){
				// For the text "[12,-3,7]", start begins at 1 and the first comma ends "12". On
				// the last element no comma follows, indexOf returns -1, and the ']' search ends
				// "7".
				stop = valueStr.indexOf(',', start);
				if (stop <= 0){
					stop = valueStr.indexOf(']', start);
				}
				String currentNumStr = valueStr.substring(start, stop);
				start = stop + 1;		
				// A value outside -128..127 keeps its low 8 bits, so 200 becomes -56.
				imageBytes[j] = (byte)Integer.parseInt(currentNumStr);
			}
		}
		return imageBytes;
	}
	
}
