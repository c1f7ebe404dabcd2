/*
 * Parses a VascularMeasures response by passing this parser's root object to a new
 * RootDataRequestParser's vascular-measures routine.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.VascularMeasures;

public class VascularMeasuresParser
		extends
		AssutaDoctorsBaseParser<VascularMeasures> {

	@Override
	protected VascularMeasures parseAssutaDoctorsSpecifics() {
		return new RootDataRequestParser().parseVascularMeasures(rootObject);
	}

}
