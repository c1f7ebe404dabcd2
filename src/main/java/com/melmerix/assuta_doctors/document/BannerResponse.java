/*
 * Holder for one banner's bitmap, link, type and id; only the link can be read back through a
 * getter.
 */
package com.melmerix.assuta_doctors.document;

import android.graphics.Bitmap;

public class BannerResponse {

	Bitmap bitmap;
	String link;
	int type;
	String bannerId;

	public BannerResponse() {
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

}
