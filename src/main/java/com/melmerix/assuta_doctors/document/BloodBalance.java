/*
 * Bean grouping three LiquidInfo values, packedCells, plateles and freshFroozenPlasma, behind
 * plain getters and setters with no checks; each stays null until its setter is called.
 */
package com.melmerix.assuta_doctors.document;

public class BloodBalance {

	LiquidInfo packedCells;
	LiquidInfo plateles;
	LiquidInfo freshFroozenPlasma;

	public LiquidInfo getPackedCells() {
		return packedCells;
	}

	public void setPackedCells(LiquidInfo packedCells) {
		this.packedCells = packedCells;
	}

	public LiquidInfo getPlateles() {
		return plateles;
	}

	public void setPlateles(LiquidInfo plateles) {
		this.plateles = plateles;
	}

	public LiquidInfo getFreshFroozenPlasma() {
		return freshFroozenPlasma;
	}

	public void setFreshFroozenPlasma(LiquidInfo freshFroozenPlasma) {
		this.freshFroozenPlasma = freshFroozenPlasma;
	}

}
