/*
 * Reads a tab-separated row as an integer id from column 0 and a name from column 1. A blank first
 * column returns false, while a non-numeric id or a missing name column throws out of parse.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

public class Skill extends Data {
	public int mId;
	public String mName;
	
	
	
	@Override
	public boolean parse(Context oContext, String strLineFromSrc) {
		boolean bRet = false;
		
		String[] columns = strLineFromSrc.split("\t");
		
		if (columns == null || columns.length == 0 || columns[0] == null || columns[0].length() == 0) {
			//strLineFromSrc이 Comment이거나 Data이 아무것도 없음...
			bRet = false;
			return bRet;
		}
		
		bRet = true;

		mId = Integer.parseInt(columns[0]);
		mName = columns[1];
		
		return bRet;
	}

	@Override
	public Data instance() {
		return new Skill();
	}
}
