/*
 * Holds one clothing item parsed from a tab-separated line: its five signed attribute values and
 * bonuses, two concepts and ownership flags. parse fills every field and derives the category ids
 * from mId. calcScore then combines getAttributeScroe with the stage's weights, concepts and lists
 * to set mfScore, which callers sort on. Only mId and mbOwn are non-transient, so Java
 * serialization keeps just those two fields.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

import com.pritario.comutil.L;
import com.pritario.nikkiguide.R;

import java.io.Serializable;

public class Item extends Data implements Serializable {
	private static final long serialVersionUID = -3058775758922970131L;

	public static final int NO_CATEGORY = 0;
	
	/**
	 * Save id; the loader binary-searches items by it, so the item table is expected in ascending
	 * midSave order.
	 */
	public transient int midSave;			// 저장용.
	/**
	 * Packs the category ids and the item number as decimal digits, which parse splits apart.
	 */
	public long mId;
	public transient int midCategory;
	public transient int midCategory1;
	public transient int midCategory2;
	public transient int midCategory3;
	public transient int mnNumber;
	public transient String mStrName;
	public transient float mfDegree;
	public transient float mfValueSplendor;
	public transient float mfValueSexy;
	public transient float mfValueElegance;
	public transient float mfValueWarm;
	public transient float mfValueMaturity;
	public transient int midConcept1;
	public transient int midConcept2;
	public transient float mfBonusSplendor;
	public transient float mfBonusSexy;
	public transient float mfBonusElegance;
	public transient float mfBonusWarm;
	public transient float mfBonusMaturity;
	
	public transient boolean mbTempOwn;
	public boolean mbOwn;
	
	/**
	 * Set by calcScore; a higher value means a better fit for the stage.
	 */
	public transient float mfScore;			// 스테이지 적합도.
	
	public transient String mStrMainCategoryName;
	public transient String mStrDetailCategoryName;
	
	@Override
	public boolean parse(Context context, String strLine) {
		// Columns in order: save id, id, name, degree, five attribute values, two concept ids and
		// five bonuses, sixteen fields in all. Fewer fields throw ArrayIndexOutOfBoundsException,
		// and an empty first field rejects the line.
		String[] arr = strLine.split("\t");
		if (arr == null || arr.length == 0 || arr[0] == null || arr[0].length() == 0) {
			return false;
		}
		int nArrIdx = 0;
		midSave = Integer.parseInt(arr[nArrIdx]);
		++nArrIdx;
		mId = Long.parseLong(arr[nArrIdx]);
		// Example: mId 1020300042 gives midCategory 10203, midCategory1 1, midCategory2 2,
		// midCategory3 3 and mnNumber 42.
		midCategory = (int)(mId / 100000);
		midCategory1 = (int)(mId / 1000000000);
		midCategory2 = (int)(mId / 10000000) % 100;
		midCategory3 = (int)(mId / 100000) % 100;
		mnNumber = (int)(mId % 100000);
		++nArrIdx;
		mStrName = arr[nArrIdx];
		L.a(this, "" + mStrName);
		++nArrIdx;
		mfDegree = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfValueSplendor = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfValueSexy = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfValueElegance = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfValueWarm = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfValueMaturity = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		midConcept1 = Integer.parseInt(arr[nArrIdx]);
		++nArrIdx;
		midConcept2 = Integer.parseInt(arr[nArrIdx]);
		++nArrIdx;
		mfBonusSplendor = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfBonusSexy = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfBonusElegance = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfBonusWarm = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfBonusMaturity = Float.parseFloat(arr[nArrIdx]);
		++nArrIdx;
		mfScore = 0;
		// New items start owned; the loader clears both flags and then re-applies the saved state.
		mbOwn = mbTempOwn = true;
		
		mStrMainCategoryName = getMainCategoryName();
		mStrDetailCategoryName = getDetailCategoryName();
		return true;
	}
	
	/**
	 * True only when either concept slot equals the id, ignoring slots that hold 0xffffffff.
	 * NO_CONCEPT never matches.
	 */
	public boolean isConceptMatched(int idConcept) {
		if (idConcept == Concept.NO_CONCEPT) {
			return false;
		}
		boolean bRslt = false;
		bRslt |= midConcept1 != 0xffffffff && midConcept1 == idConcept;
		bRslt |= midConcept2 != 0xffffffff && midConcept2 == idConcept;
		return bRslt;
	}
	
	/**
	 * Compares the text with each localised label and checks the sign of the matching axis. A
	 * value of 0 matches neither label of its axis, and an unrecognised label gives false.
	 */
	public boolean isAttributeMatched(Context context, String strAttribute) {
		if (strAttribute == null || strAttribute.length() <= 0) {
			return false;
		}
        if (strAttribute.equals(context.getString(R.string.splendor))) {
        	return mfValueSplendor > 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.simple))) {
        	return mfValueSplendor < 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.elegance))) {
        	return mfValueElegance > 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.activity))) {
        	return mfValueElegance < 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.maturity))) {
        	return mfValueMaturity > 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.cutie))) {
        	return mfValueMaturity < 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.sexy))) {
        	return mfValueSexy > 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.purity))) {
        	return mfValueSexy < 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.warm))) {
        	return mfValueWarm > 0;
    	}
    	else if (strAttribute.equals(context.getString(R.string.cool))) {
        	return mfValueWarm < 0;
    	}
        return false;
	}
	
	/**
	 * The whitelist is checked first, so an item in both lists is treated as whitelisted.
	 * Whitelisted items get the concept bonus plus 1000000, less 10000 when not owned. Blacklisted
	 * items lose 1000000 and get no concept bonus. These fixed offsets shift both groups far from
	 * ordinary items in the descending sort.
	 */
	public void calcScore(final Stage stage) {
		mfScore = 0;
		mfScore += getAttributeScroe(mfValueElegance, mfBonusElegance, stage.mfWeightElegance);
		mfScore += getAttributeScroe(mfValueSplendor, mfBonusSplendor, stage.mfWeightSplendor);
		mfScore += getAttributeScroe(mfValueMaturity, mfBonusMaturity, stage.mfWeightMaturity);
		mfScore += getAttributeScroe(mfValueSexy, mfBonusSexy, stage.mfWeightSexy);
		mfScore += getAttributeScroe(mfValueWarm, mfBonusWarm, stage.mfWeightWarm);
		
		if (stage.isWhitelist(this)) {
			float rate = stage.getTotalAbsAttributeValue();
			mfScore += rate * stage.getConceptWeight(midConcept1);
			mfScore += rate * stage.getConceptWeight(midConcept2);
			mfScore += 1000000;
			if (!mbOwn) {
				mfScore -= 10000;
			}
		}
		else if (stage.isBlacklist(this)) {
			mfScore -= 1000000;
		}
		else {
			float rate = stage.getTotalAbsAttributeValue();
			mfScore += rate * stage.getConceptWeight(midConcept1);
			mfScore += rate * stage.getConceptWeight(midConcept2);
		}
	}
	
	/**
	 * Returns 0 when value and weight differ in sign or either is 0. Otherwise the truncated
	 * magnitude of the value indexes the seven-entry table, so |value| must stay below 7. Example:
	 * value 2.5, weight 1.5 and bonus -0.3 give 1.5 * 1.6 + 0.3 = 2.7.
	 */
	float getAttributeScroe(float itemValue/*아이템들의 속성 정도*/, float itemBonus/*아이템들의 효과 보너스 */, float stageWeight /*스테이지에서의 속성 영향 정도*/) {
		float[]arr = new float[]{0, 1, 1.6f, 2.1f, 2.6f, 3.2f, 3.9f};

		if (itemValue * stageWeight <= 0) { // 아이템과 스테이지의 속성 방향이 다르면 0점으로 처리한다.
			return 0;
		}

		int nindex = (int)Math.abs(itemValue);
		
		float retScore = 0;
		retScore += Math.abs(stageWeight) * arr[nindex];
		if (itemValue * stageWeight > 0) {
			retScore += Math.abs(itemBonus);
		}
		return retScore;
	}
	
	/**
	 * Main category name only, passing NO_CATEGORY for both sub-levels.
	 */
	public String getMainCategoryName() {
		return getItemCategoryName(midCategory1, NO_CATEGORY, NO_CATEGORY);
	}
	
	public String getDetailCategoryName() {
		return getItemCategoryName(midCategory1, midCategory2, midCategory3);
	}

	/**
	 * Prototype factory that makeDataList calls to get a fresh object for each table line.
	 */
	@Override
	public Data instance() {
		return new Item();
	}
}
