/*
 * Parses a stage row that keeps its skills and required concepts as text, with five attribute
 * weights and two concept scores as floats. Missing trailing columns are tolerated. The girl and
 * princess skill flags are derived after parsing from whether any of the four names in each group
 * is non-empty. Stages compare equal by chapter and stage text.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

public class _Stage extends Data {
	public String mStrChapter;
	public String mStrStage;
	public String mStrPreferedSplendor;
	public String mStrPreferedSexy;
	public String mStrPreferedElegance;
	public String mStrPreferedWarm;
	public String mStrPreferedMaturity;

	public float mfWeightSplendor;
	public float mfWeightSexy;
	public float mfWeightElegance;
	public float mfWeightWarm;
	public float mfWeightMaturity;

	public boolean mbGirlSkill = false;
	public boolean mbPrincessSkill = false;

	public String mStrGirlSkill1;
	public String mStrGirlSkill2;
	public String mStrGirlSkill3;
	public String mStrGirlSkill4;
	public String mStrPrincessSkill1;
	public String mStrPrincessSkill2;
	public String mStrPrincessSkill3;
	public String mStrPrincessSkill4;
	
	public String mStrRequiredConcept1;
	public float mfRequiredConceptScore1;
	public String mStrRequiredConcept2;
	public float mfRequiredConceptScore2;
	
	@Override
	public Data instance() {
		return new _Stage();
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
		
		// Only missing columns are caught; a non-numeric weight or score throws out of parse.
		try {
			// Column 0 is only tested for blankness and is never stored.
			mStrChapter = columns[1];
			mStrStage = columns[2];
			mfWeightSplendor = Float.parseFloat(columns[3]);
			mfWeightSexy = Float.parseFloat(columns[4]);
			mfWeightElegance = Float.parseFloat(columns[5]);				
			mfWeightWarm = Float.parseFloat(columns[6]);
			mfWeightMaturity = Float.parseFloat(columns[7]);
			
			mStrPreferedSplendor = columns[8];
			mStrPreferedSexy = columns[9];
			mStrPreferedElegance = columns[10];				
			mStrPreferedWarm = columns[11];
			mStrPreferedMaturity = columns[12];
			
			// Column 13 is not read.
			mStrGirlSkill1 = columns[14];
			mStrGirlSkill2 = columns[15];
			mStrGirlSkill3 = columns[16];
			mStrGirlSkill4 = columns[17];
	
			mStrPrincessSkill1 = columns[18];
			mStrPrincessSkill2 = columns[19];
			mStrPrincessSkill3 = columns[20];
			mStrPrincessSkill4 = columns[21];

			mStrRequiredConcept1 = columns[22];
			mfRequiredConceptScore1 = Float.parseFloat(columns[23]);
			mStrRequiredConcept2 = columns[24];
			mfRequiredConceptScore2 = Float.parseFloat(columns[25]);
		} catch(ArrayIndexOutOfBoundsException e) {
			// Missing trailing columns keep their defaults.
		}

		// Runs after the catch, so it sees only the skill columns that were reached; a row cut off
		// before column 14 leaves all names null and both flags false.
		if (mStrGirlSkill1 != null && mStrGirlSkill1.length() > 0) {
			mbGirlSkill = true;
		} else if (mStrGirlSkill2 != null && mStrGirlSkill2.length() > 0) {
			mbGirlSkill = true;
		} else if (mStrGirlSkill3 != null && mStrGirlSkill3.length() > 0) {
			mbGirlSkill = true;
		} else if (mStrGirlSkill4 != null && mStrGirlSkill4.length() > 0) {
			mbGirlSkill = true;
		}
		if (mStrPrincessSkill1 != null && mStrPrincessSkill1.length() > 0) {
			mbPrincessSkill = true;
		} else if (mStrPrincessSkill2 != null && mStrPrincessSkill2.length() > 0) {
			mbPrincessSkill = true;
		} else if (mStrPrincessSkill3 != null && mStrPrincessSkill3.length() > 0) {
			mbPrincessSkill = true;
		} else if (mStrPrincessSkill4 != null && mStrPrincessSkill4.length() > 0) {
			mbPrincessSkill = true;
		}

		return bRet;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		
		// A non-_Stage argument throws ClassCastException here.
		_Stage compareObject = (_Stage) o;
		
		if (compareObject == null) {
			return false;
		}
		
		isEqual = this.mStrChapter.equals(compareObject.mStrChapter) && this.mStrStage.equals(compareObject.mStrStage);
		
		return isEqual;
	}	
	
}
