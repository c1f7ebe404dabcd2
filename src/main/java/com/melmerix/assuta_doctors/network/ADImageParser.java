/*
 * Decodes a bitmap from the reply's "Image" array, where each JSON integer is one byte of encoded
 * image data; a missing key or a non-numeric element yields null.
 */
package com.melmerix.assuta_doctors.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class ADImageParser extends AssutaDoctorsBaseParser<Bitmap> {

	@Override
	protected Bitmap parseAssutaDoctorsSpecifics() {

		Bitmap bm = null;
		try {
			JSONArray jArr = rootObject.getJSONArray("Image");
			
			int imageSize = jArr.length();
			byte[] abImage = new byte[imageSize];
			for (int i=0;i<imageSize;i++){
				// The cast keeps only the low 8 bits, so 255 becomes -1 and 200 becomes -56, as a
				// signed byte array needs.
				abImage[i] = (byte)jArr.getInt(i);
			}
			
			bm = BitmapFactory.decodeByteArray(abImage, 0, abImage.length);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bm;
	}
}
