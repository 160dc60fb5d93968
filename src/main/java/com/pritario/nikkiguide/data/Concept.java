/*
 * Parses a tab-separated line into a numeric id from the first column and a name from the second.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

public class Concept extends Data {
	public static final int NO_CONCEPT = 0;
	
	public int mId;
	public String mName;
	
	@Override
	public Data instance() {
		return new Concept();
	}
	
	@Override
	public boolean parse(Context context, String str) {
		String[] strs = str.split("\t");
		if (strs != null
			&& strs.length != 0
			&& strs[0] != null
			&& strs[0].length() != 0){
			// A non-numeric first column throws NumberFormatException instead of making parse
			// return false.
			mId = Integer.parseInt(strs[0]);
			mName = strs[1];
			return true;
		}

		return false;
	}

	
}
