/*
 * Turns one tab-separated row into a stage id from column 0 and the item ids in every later
 * column, which are appended to mIdList as longs. A blank first column or any non-numeric column
 * makes parse return false. Ids parsed before a bad column stay in the list, and repeated parse
 * calls on one instance keep appending.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

import com.pritario.comutil.L;

import java.util.ArrayList;

public class ItemIdsByStage extends Data {
	public int midStage;
	public ArrayList<Long> mIdList;
	
	public ItemIdsByStage(){
		mIdList = new ArrayList<Long>();
	}
	
	@Override
	public Data instance() {
		return new ItemIdsByStage();
	}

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
		
		try {
			midStage = Integer.parseInt(columns[0]);
			for (int i=1; i<columns.length; i++) {
				mIdList.add(Long.parseLong(columns[i]));
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			
			L.e(this, "parsing", e);			
		} catch(NumberFormatException e) {
			// A column that is not a number, such as a comment, rejects the row.
			L.e(this, "parsing", e);
			bRet = false;
		}
		
		return bRet;
	}

}
