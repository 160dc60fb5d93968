/*
 * Holds one stage's scoring rules, parsed from a tab-separated row: five attribute weights, two
 * required concepts each with a grade and weight, packed skill ids and an NPC flag. Items are
 * checked against it by concept id, through matching and concept weights, and by blacklist and
 * whitelist lookups over hierarchical item ids in isContainedIn. Stages compare equal by mId
 * alone.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

import java.util.ArrayList;

public class Stage extends Data {
	public int mId;
	public String mStrStage;
	public int mRequiredConceptGrade1;
	public float mfRequiredConceptWeight1;
	public int midRequiredConcept2;
	public int mRequiredConceptGrade2;
	public float mfRequiredConceptWeight2;
	/** 1이상인가 0인가 정도 체크 */
	public boolean  mbNpcStage;

	public boolean mbGirlSkill = false;
	public boolean mbPrincessSkill = false;
	/**
	 * Entries are hierarchical item ids read by isContainedIn; a negative entry marks an
	 * exclusion.
	 */
	public ArrayList<Long> mBlacklist = new ArrayList<Long>();
	public ArrayList<Long> mWhitelist = new ArrayList<Long>();
	
	public int midGirlSkill1;
	public int midGirlSkill2;
	public int midGirlSkill3;
	public int midGirlSkill4;
	public int midPrincessSkill1;
	public int midPrincessSkill2;
	public int midPrincessSkill3;
	public int midPrincessSkill4;

	public int midRequiredConcept1;
	
	public float mfWeightSplendor;
	public float mfWeightSexy;
	public float mfWeightElegance;
	public float mfWeightWarm;
	public float mfWeightMaturity;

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
		
		// Only missing columns are caught; a non-numeric value throws NumberFormatException out of
		// parse.
		try {
			mId = Integer.parseInt(columns[0]);
			mStrStage = columns[1];
			mfWeightSplendor = Float.parseFloat(columns[2]);
			mfWeightSexy = Float.parseFloat(columns[3]);
			mfWeightElegance = Float.parseFloat(columns[4]);				
			mfWeightWarm = Float.parseFloat(columns[5]);
			mfWeightMaturity = Float.parseFloat(columns[6]);
			
			// Each byte of the hex value is one skill id, lowest byte first: "0403" gives 0x403,
			// so skill 1 is 3, skill 2 is 4, and skills 3 and 4 are 0.
			long valueGirl = Long.parseLong(columns[7],16);// Hex 문자열을 숫자로 변경.
			midGirlSkill1 = (int)(0xff & valueGirl);
			midGirlSkill2 = (int)((0xff00 & valueGirl) >> 8);
			midGirlSkill3 = (int)((0xff0000 & valueGirl) >> 16);
			midGirlSkill4 = (int)((0xff000000 & valueGirl) >> 24);
	
			long valuePrincess = Long.parseLong(columns[8],16);// Hex 문자열을 숫자로 변경.
			midPrincessSkill1 = (int)(0xff & valuePrincess);
			midPrincessSkill2 = (int)((0xff00 & valuePrincess) >> 8);
			midPrincessSkill3 = (int)((0xff0000 & valuePrincess) >> 16);
			midPrincessSkill4 = (int)((0xff000000 & valuePrincess) >> 24);

			midRequiredConcept1 = Integer.parseInt(columns[9]);
			mRequiredConceptGrade1  = Integer.parseInt(columns[10]);
			mfRequiredConceptWeight1 = Float.parseFloat(columns[11]);
			midRequiredConcept2 = Integer.parseInt(columns[12]);
			mRequiredConceptGrade2 = Integer.parseInt(columns[13]);
			mfRequiredConceptWeight2 = Float.parseFloat(columns[14]);
			
			mbNpcStage = Integer.parseInt(columns[15]) >= 1;
			
			// The flag is set when any of the low 60 bits is nonzero, so a column of "0" leaves it
			// false.
			if ((valueGirl & 0x0fffffffffffffffl) > 0L) {
				mbGirlSkill = true;
			}
			if ((valuePrincess & 0x0fffffffffffffffl) > 0L) {
				mbPrincessSkill = true;
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			// Missing trailing columns keep their defaults.
		}
		
		return bRet;
	}
	
	
	/**
	 * A slot holding -1 never matches, and NO_CONCEPT is rejected before either slot is checked.
	 */
	public boolean isConceptMatched(int idConcept) {
		if (idConcept == Concept.NO_CONCEPT) {
			return false;
		}
		
		boolean bMatched1 = (midRequiredConcept1 != -1 && midRequiredConcept1 == idConcept) ? true : false;
		boolean bMatched2 = (midRequiredConcept2 != -1 && midRequiredConcept2 == idConcept) ? true : false;
		
		if (bMatched1 || bMatched2) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isConceptMatched(Item item) {
		if (isConceptMatched(item.midConcept1) || isConceptMatched(item.midConcept2)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Counts from 0 to 2: an item whose two concepts are both 5 counts 2 on a stage that requires
	 * concept 5.
	 */
	public int getMatchedConceptCount(Item item) {
		if (item == null) {
			return 0;
		}
		
		return (isConceptMatched(item.midConcept1)? 1 : 0) 
				+ (isConceptMatched(item.midConcept2)? 1 : 0) ;
	}
	
	/**
	 * The grade indexes the table, so only grades 0 to 6 are valid; grade 2 with weight 1.5 gives
	 * 1.6 × 1.5 = 2.4. Slot 1 is checked first, so it wins if both slots hold the same concept.
	 */
	public float getConceptWeight(int idConcept) {
		final float[] SCORE_BY_GRADE = { 0.0f, 1.0f, 1.6f,  2.1f,  2.6f,  3.2f, 3.9f };
		
		if (idConcept == Concept.NO_CONCEPT) {
			return 0.0f;
		}
		
		if (midRequiredConcept1 == idConcept) {
			return SCORE_BY_GRADE[mRequiredConceptGrade1] * mfRequiredConceptWeight1;
		}
		
		if (midRequiredConcept2 == idConcept) {
			return SCORE_BY_GRADE[mRequiredConceptGrade2] * mfRequiredConceptWeight2;
		}
		
		return 0.0f;
	}
	
	/**
	 * 엘레강스 점수 크기, 성숙 점수 크기, 섹시 점수 크기, 화려 점수 크기, 따뜻 점수 크기의 합.
	 * @return
	 */
	public float getTotalAbsAttributeValue() {
		return Math.abs(mfWeightElegance) +
				Math.abs(mfWeightMaturity) + 
				Math.abs(mfWeightSexy) +
				Math.abs(mfWeightSplendor) +
				Math.abs(mfWeightWarm);
	}
	
	public boolean isBlacklist(Item item) {
		if (item == null) {
			return false;
		}

		// A whitelist hit overrides a blacklist hit for the same item.
		return (isContainedIn(mBlacklist, item.mId) && (false == isContainedIn(mWhitelist, item.mId))) ? true : false;
	}

	public boolean isWhitelist(Item item) {
		if (item == null) {
			return false;
		}
		
		return isContainedIn(mWhitelist, item.mId) ? true : false;
	}

	public boolean existWhitelistInCategory(int Cateid, int cateLevel) {

		// Level 1 first divides by 10000, so the id is compared by its value over 10^9; other
		// levels compare id/100000. For 1020300005, level 1 tests Cateid 1 and any other level
		// tests 10203.
		int mutipleTable = 1;

		if( cateLevel == 1 ) {
			mutipleTable = 10000;
		}

		boolean bRet = false;
		for (Long idItem : mWhitelist) {
			
			long temp = idItem / mutipleTable;

			if (temp / 100000L == Cateid) {
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}

	/**
	 * Unlike the Item overload, this skips the whitelist override, so the two overloads can
	 * disagree for the same id.
	 */
	public boolean isBlacklist(long idItem) {
		return isContainedIn(mBlacklist, idItem);
	}
	
	public boolean isWhitelist(long idItem) {
		return isContainedIn(mWhitelist, idItem);
	}


	/**
	 * List에 Target혹은 그 상위 분류가 포함되어 있으면 true를 반환함..
	 * 음수 항목은 제외 항목으로 취급함.
	 * @param list
	 * @param Target
	 * @return
	 */
	private boolean isContainedIn(ArrayList<Long> list, long Target) {
		// Ids split into value/10^9, then two digits for each of the next two levels, then five
		// exact digits. An entry whose lower parts are zero is a wildcard for its prefix:
		// 1020000000 matches any target whose value over 10^7 is 102, and 0 matches everything.
		// Entries are checked in order and the first decisive hit returns, with false for a
		// negative entry.
		boolean bMatch = false;
		for (Long idList : list) {
			
			boolean bExcept = false;
			if (idList < 0) {
				bExcept = true;
			}
			Long idListNoSign = Math.abs(idList);

			int cate1 = (int)((idListNoSign/1000000000L));
			int cate2 = (int)(idListNoSign/10000000L)%100;
			int cate3 = (int)(idListNoSign/100000L)%100;
			int exact = (int)((idListNoSign % 100000L));
			
			if (exact == 0) {
				if (cate3 == 0) {
					if (cate2 == 0) {
						if (cate1 == 0) {
							return !bExcept;// List = 0 이면 전체 포함..
						} else {
							if (cate1 == (Target / 1000000000L)) {
								return !bExcept;
							}
						}
					} else {
						if ((idListNoSign / 10000000L) == (Target / 10000000L)) {
							return !bExcept;
						}
					}
				} else {
					if ((idListNoSign / 100000L) == (Target / 100000L)) {
						return !bExcept;
					}
				}
			} else {
				if (idListNoSign == Target) {
					return !bExcept;// 일치...
				}
				// A negative exact entry that misses the target but shares everything above its
				// last five digits sets bMatch. Excluding one item therefore still counts its
				// siblings in the same lowest category as contained, unless a later entry decides
				// first.
				if (bExcept) {
					if (idListNoSign / 100000L == Target / 100000L) {
						bMatch = true;
					}
				}
			}
		}
		
		return bMatch;
	}
	
	public boolean hasConcept() {
		if (midRequiredConcept1 != Concept.NO_CONCEPT || midRequiredConcept2 != Concept.NO_CONCEPT) {
			return true;
		}

		return false;
	}
	
	public boolean hasWhitelist() {
		if (mWhitelist.size() > 0) {
			return true;
		}

		return false;
	}

	@Override
	public Data instance() {
		return new Stage();
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		
		// A non-Stage argument throws ClassCastException here; only mId is compared.
		Stage compareObject = (Stage) o;
		
		if (compareObject == null) {
			return false;
		}
		
		isEqual = this.mId == compareObject.mId;
		
		return isEqual;
	}

}
