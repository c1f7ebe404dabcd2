/*
 * Orders objects by an integer position. compare returns only -1, 0 or 1 and ignores its own
 * instance, so any instance works as the Comparator.
 */
package com.melmerix.android.utils;

import java.util.Comparator;

public class CwcSimpleSortable implements CwcSortable, Comparator<CwcSimpleSortable>, Comparable<CwcSimpleSortable>{

	private int mPos = 0;
	
	public void setPosition(int pos){
		mPos = pos;
	}
	
	@Override
	public int getPosition(){
		return mPos;
	}
	
	@Override
	public int compare(CwcSimpleSortable lhs, CwcSimpleSortable rhs) {
		return (lhs.getPosition() > rhs.getPosition() ? 1 : (lhs.getPosition() < rhs.getPosition() ? -1 : 0));
	}

	@Override
	public int compareTo(CwcSimpleSortable another) {
		return compare(this, another);
	}
	
	

}
