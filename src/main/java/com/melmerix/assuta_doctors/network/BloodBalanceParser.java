/*
 * Fills a BloodBalance from the required Platelets, PackedCells and FreshFrozenPlazma objects. If
 * one is missing, the ones before it stay set, the rest stay unset, and lastError remains
 * ERROR_CODE_NONE.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.BloodBalance;

import org.json.JSONException;

public class BloodBalanceParser extends AssutaDoctorsBaseParser<BloodBalance> {

	@Override
	protected BloodBalance parseAssutaDoctorsSpecifics() {
		
		BloodBalance bloodBalance = new BloodBalance();
	
		try {
			bloodBalance.setPlateles(parseLiquidInfo(super.getRootObject().getJSONObject("Platelets")));
			bloodBalance.setPackedCells(parseLiquidInfo(super.getRootObject().getJSONObject("PackedCells")));
			bloodBalance.setFreshFroozenPlasma(parseLiquidInfo(super.getRootObject().getJSONObject("FreshFrozenPlazma")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bloodBalance;
	}

}
