/*
 * Parses one tab-separated line: the first column becomes the chapter name, and every later column
 * becomes a stage name.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

public class Chapter extends Data {
	
	public String mStrChapter;
	public String[] mStrArrStages;

	@Override
	public boolean parse(Context context, String str) {
		String[] strs = str.split("\t");
		if (strs != null
			&& strs.length != 0
			&& strs[0] != null
			&& strs[0].length() != 0) {
		
			int num = 0;		
			int i = 0;
			int j = 1;		
			mStrChapter = strs[i];
			// Column 0 holds the chapter, so a three-column line yields two stages.
			mStrArrStages = new String[strs.length - 1];

			// the remaining columns are the stages of this chapter
			for (num = strs.length - 1; i < num; ++i, ++j) {
				mStrArrStages[i] = strs[j];
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public Data instance() {
		return new Chapter();
	}

}
