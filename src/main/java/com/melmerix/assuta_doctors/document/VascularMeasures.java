package com.melmerix.assuta_doctors.document;

import java.util.List;

public class VascularMeasures {
	List<BodyOrganMeasure> leftHandMeasures;
	List<BodyOrganMeasure> rightHandMeasures;
	List<BodyOrganMeasure> leftFootMeasures;
	List<BodyOrganMeasure> rightFootMeasures;
	
	
	public List<BodyOrganMeasure> getLeftHandMeasures() {
		return leftHandMeasures;
	}

	public void setLeftHandMeasures(List<BodyOrganMeasure> leftHandeMeasures) {
		this.leftHandMeasures = leftHandeMeasures;
	}

	public List<BodyOrganMeasure> getRightHandMeasures() {
		return rightHandMeasures;
	}

	public void setRightHandMeasures(List<BodyOrganMeasure> rightHandMeasures) {
		this.rightHandMeasures = rightHandMeasures;
	}

	public List<BodyOrganMeasure> getLeftFootMeasures() {
		return leftFootMeasures;
	}

	public void setLeftFootMeasures(List<BodyOrganMeasure> leftFootMeasures) {
		this.leftFootMeasures = leftFootMeasures;
	}

	public List<BodyOrganMeasure> getRightFootMeasures() {
		return rightFootMeasures;
	}

	public void setRightFootMeasures(List<BodyOrganMeasure> rightFootMeasures) {
		this.rightFootMeasures = rightFootMeasures;
	}

}
