/*
 * Reads a tab-separated item row into name, category and concept strings, five attribute values
 * and a degree, and scores the item against a Stage. isAttributeMatched maps a localized attribute
 * name to the sign of one value. calcScore stores its result in mfScore, which Java serialization
 * leaves out.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

import com.pritario.comutil.L;
import com.pritario.nikkiguide.R;

import java.io.Serializable;

public class _Item extends Data implements Serializable {
	private static final long serialVersionUID = -3058775758922970131L;
	public String mStrAcquisitionRoute;
	public String mStrCategory1;
	public String mStrCategory2;
	public String mStrCategory3;
	public String mStrSearchKeyword;
	public String mStrSearchKeywordRef;
	public int mnNumber;
	public String mStrName;
	public float mfDegree;
	public float mfValueSplendor;
	public float mfValueSexy;
	public float mfValueElegance;
	public float mfValueWarm;
	public float mfValueMaturity;
	public String mStrExtraAttribute;
	public String mStrConcept1;
	public String mStrConcept2;
	public boolean mbFeatureRainwear;
	public boolean mbFeatureMaid;
	public boolean mbFeatureMarine;
	public boolean mbFeatureHippy;
	public boolean mbFeatureHouse;
	public boolean mbFeatureDress;
	public boolean mbFeaturePop;
	public boolean mbFeatureClassic;
	public boolean mbFeatureSchool;
	public boolean mbFeatureApron;
	public boolean mbFeatureChinaClassic;
	public boolean mbFeatureBohemian;
	public boolean mbFeatureOffice;
	public boolean mbFeatureDenim;
	public boolean mbFeatureDancer;
	public boolean mbFeatureGoddes;
	public boolean mbFeatureMilitary;
	public boolean mbFeatureIndia;
	public boolean mbFeatureChinaDress;
	public boolean mbFeatureTale;
	public boolean mbFeatureEuropeClassic;
	public boolean mbFeatureNightgown;
	public boolean mbFeatureSwimsuit;
	public boolean mbFeatureLolita;
	public boolean mbFeatureLady;
	public boolean mbFeatureGothic;
	public boolean mbFeatureRocker;
	public boolean mbFeatureBoyish;
	public boolean mbFeatureKoreaClassic;
	public boolean mbFeatureEthnic;
	public boolean mbFeatureSporty;
	public boolean mbFeatureFlower;
	public boolean mbFeatureBunny;	
	public boolean mbFeatureWinter;
	public boolean mbFeatureSunCare;
	public boolean mbFeatureHospital;
	public boolean mbFeatureShower;
	public boolean mbFeatureThief;
	public boolean mbFeatureKimono;
	public boolean mbFeatureAnimal;		
	public boolean mbFeatureWedding;
	public boolean mbFeatureEnglishSchool;
	public boolean mbFeatureChinaModern;	
	public boolean mbOwn;

	public boolean mbTempOwn;
	public String mtmpEmpty;

	public transient float mfScore;

	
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

		// Columns 0 to 14 are read without a catch, so a short row or a non-numeric value throws
		// out of parse; column 15 is not read.
		mStrCategory1 = columns[0];
		mStrCategory2 = columns[1];
		mStrCategory3 = columns[2];
		mStrSearchKeyword = columns[3];
		
		mnNumber = Integer.parseInt(columns[4]);
		mStrName = columns[5];
		mfDegree = Float.parseFloat(columns[6]);
		mfValueSplendor = Float.parseFloat(columns[7]);
		mfValueSexy = Float.parseFloat(columns[8]);
		mfValueElegance = Float.parseFloat(columns[9]);				
		mfValueWarm = Float.parseFloat(columns[10]);
		mfValueMaturity = Float.parseFloat(columns[11]);

		mStrExtraAttribute = columns[12];
		mStrConcept1 = columns[13];
		mStrConcept2 = columns[14];
		

		// Pack the 43 feature columns starting at column 16 into a bit mask.
		int nColumn = 16;
		// Column 16 becomes bit 0 and column 16+i is shifted into bit i, so a row needs 59
		// columns. With 1, 0, 1 in columns 16 to 18 the low bits are 101, which is 5. A column
		// value above 1 spills into higher bits.
		long value= Long.parseLong(columns[nColumn++]);
		for (int i=1;i <43;i++) {
			long temp = Long.parseLong(columns[nColumn++]);
			value |= (temp << i);
		}

		L.a(this, ""+value);

		// Every freshly parsed item starts unscored and counted as owned.
		this.mfScore = 0.0f;
		this.mbOwn = true;
		this.mbTempOwn = true;
		
		return bRet;
	}
	
	@Override
	public Data instance() {
		return new _Item();
	}
	
	/**
	 * Exact, case-sensitive comparison against either concept; a null concept field never matches.
	 */
	public boolean isConceptMatched(String strConcept) {
		if (strConcept == null || strConcept.length() <= 0) {
			return false;
		}
		
		boolean bMatched1 = (mStrConcept1 != null && mStrConcept1.equals(strConcept)) ? true : false;
		boolean bMatched2 = (mStrConcept2 != null && mStrConcept2.equals(strConcept)) ? true : false;

		if (bMatched1 || bMatched2) {
			return true;
		} else {
			return false;
		}
	}	

	/**
	 * Each pair of opposite names reads one value by its sign: splendor means a positive splendor
	 * value and simple a negative one, and the other four pairs work the same way. Zero matches
	 * neither name. Names are compared with the current locale's string resources, so the input
	 * must equal that text exactly.
	 */
	public boolean isAttributeMatched(Context context, String strAttributeName) {
		if (strAttributeName == null || strAttributeName.length() <= 0) {
			return false;
		}
		
		if (strAttributeName.equals(context.getString(R.string.splendor))) {
			return (mfValueSplendor > 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.simple))) {
			return (mfValueSplendor < 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.elegance))) {
			return (mfValueElegance > 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.activity))) {
			return (mfValueElegance < 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.maturity))) {
			return (mfValueMaturity > 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.cutie))) {	
			return (mfValueMaturity < 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.sexy))) {
			return (mfValueSexy > 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.purity))) {	
			return (mfValueSexy < 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.warm))) {
			return (mfValueWarm > 0.0f) ? true : false;
		} else if (strAttributeName.equals(context.getString(R.string.cool))) {	
			return (mfValueWarm < 0.0f) ? true : false;
		} else {
			return false;
		}
	}	
	
	/**
	 * Each attribute's product with the stage weight counts only when positive, and the sum is
	 * scaled by 1 + 0.1 × degree. Elegance 3 with weight 2 gives 6, and sexy -2 with weight 1
	 * gives -2, which is dropped. With degree 5 the score is 6 × 1.5 = 9.
	 */
	public void calcScore(Stage stage) {
		
		float score1 = mfValueElegance * stage.mfWeightElegance;
		float score2 = mfValueSplendor * stage.mfWeightSplendor;
		float score3 = mfValueMaturity * stage.mfWeightMaturity;
		float score4 = mfValueSexy* stage.mfWeightSexy;
		float score5 = mfValueWarm * stage.mfWeightWarm;
		
		score1 =  (score1 > 0.0f) ? score1 : 0.0f;
		score2 =  (score2 > 0.0f) ? score2 : 0.0f;
		score3 =  (score3 > 0.0f) ? score3 : 0.0f;
		score4 =  (score4 > 0.0f) ? score4 : 0.0f;
		score5 =  (score5 > 0.0f) ? score5 : 0.0f;
		
		mfScore = (score1 
				+ score2
				+ score3
				+ score4
				+ score5)
				* (1+0.1f*mfDegree);
	}
}
