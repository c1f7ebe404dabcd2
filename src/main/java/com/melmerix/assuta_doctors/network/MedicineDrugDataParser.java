/*
 * Builds a MedicineRootData from the reply's "medicinesAndAlergies" node. RegularMedicinesData and
 * AllergyData become single-entry description vectors, and the present and stopped medicine arrays
 * become MedicineDrugData lists. All keys are required. A failure returns the partly filled object
 * and reports an invalid source.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.MedicineDrugBase;
import com.melmerix.assuta_doctors.document.MedicineDrugData;
import com.melmerix.assuta_doctors.document.MedicineRootData;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineDrugDataParser extends
		AssutaDoctorsBaseParser<MedicineRootData> {

	@Override
	protected MedicineRootData parseAssutaDoctorsSpecifics() {

		JSONObject medicinesAndAlergiesNode;
		JSONArray presentMedicinesList;
		JSONArray stoppedMedicinesList;
		MedicineRootData medicineRootData =  new MedicineRootData();
		JSONObject jsonObj;
		Vector<MedicineDrugBase> drugBaseVec;
		MedicineDrugBase drugBase;
		
		try {
			medicinesAndAlergiesNode = rootObject.getJSONObject("medicinesAndAlergies");
			presentMedicinesList  = medicinesAndAlergiesNode.getJSONArray("PresentMedicinesList");
			stoppedMedicinesList  = medicinesAndAlergiesNode.getJSONArray("StoppedMedicinesList");
			
			
			// The regular medicines text and the allergy text are each wrapped as the only item of
			// a new vector.
			drugBaseVec  = new Vector<MedicineDrugBase>();
			drugBase = new MedicineDrugBase();
			drugBase.setDescription(medicinesAndAlergiesNode.getString("RegularMedicinesData"));
			drugBaseVec.add (drugBase);
			medicineRootData.setRegularMedicinesDataVec(drugBaseVec);
			
			drugBaseVec  = new Vector<MedicineDrugBase>();
			drugBase = new MedicineDrugBase();
			drugBase.setDescription(medicinesAndAlergiesNode.getString("AllergyData"));
			drugBaseVec.add (drugBase);
			medicineRootData.setAllergyData(drugBaseVec);
			
			
			Vector<MedicineDrugData> medicinesDrugData  = new Vector<MedicineDrugData>();
			MedicineDrugData medicineDrugData;
			int i;
			// Present medicines take their time from StringDoctorOrderTime.
			for (i=0;i<presentMedicinesList.length();i++){
				medicineDrugData = new MedicineDrugData();
				jsonObj = presentMedicinesList.getJSONObject(i);
				medicineDrugData.setDrugData(jsonObj.getString("DrugData"));
				medicineDrugData.setDrugName(jsonObj.getString("DrugName"));
				medicineDrugData.setTimeString(jsonObj.getString("StringDoctorOrderTime"));
				medicinesDrugData.add(medicineDrugData);
			}
			
			medicineRootData.setPresentMedicinesList(medicinesDrugData);
			Vector<MedicineDrugData> stoppedDrugData  = new Vector<MedicineDrugData>();
			// Stopped medicines take their time from StringLastGivenTime.
			for (i=0;i<stoppedMedicinesList.length();i++){
				medicineDrugData = new MedicineDrugData();
				jsonObj = stoppedMedicinesList.getJSONObject(i);
				medicineDrugData.setDrugData(jsonObj.getString("DrugData"));
				medicineDrugData.setDrugName(jsonObj.getString("DrugName"));
				medicineDrugData.setTimeString(jsonObj.getString("StringLastGivenTime"));
				stoppedDrugData.add(medicineDrugData);
			}
			medicineRootData.setStoppedMedicinesList(stoppedDrugData);

		} catch (JSONException e) {
			// errorDescription is the field read by getServerErrorDescription. Lists set before
			// the failure remain in the returned object.
			lastError = ERROR_CODE_INVALID_SOURCE;
			errorDescription = e.toString();
			e.printStackTrace();
		}
		return medicineRootData;
	}

}
