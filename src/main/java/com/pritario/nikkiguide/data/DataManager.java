/*
 * Loads the guide's tab-separated asset tables into typed lists once, in the constructor, and
 * keeps them alongside the player's owned-item state. The constructor parses every table through
 * makeDataList, merges the black and white item lists into the matching stages, restores ownership
 * flags from a SharedPreferences save, and builds a stage-less Result over the items. Later
 * callers score and sort items for a stage, wrap them in a Result, fill attribute labels and grade
 * images in views, and write ownership back through saveGame. All lists are parsed before any
 * lookup, so the constructor must finish before other methods are used.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritario.comutil.Gutil;
import com.pritario.comutil.L;
import com.pritario.nikkiguide.PreferenceManager;
import com.pritario.nikkiguide.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataManager {
	
	/**
	 * Base preference-file name; the constructor appends the configured save file name to this
	 * per-instance field, so each save slot gets its own preference file.
	 */
	private String SAVEGANE_PREFNAME = "SAVEGAME_PREFERENCE";
	private static final String SAVEGANE_ITEMS_KEY = "items";
	
	private Context mContext = null;
	private PreferenceManager mPrefMgr;
	private final ArrayList<Skill> mSkillList;
	private final ArrayList<Concept> mConceptList;
	private final ArrayList<Chapter> mChapterList;
	private final ArrayList<Stage> mStageList;
	private final ArrayList<Item> mItemList;
	/**
	 * Items ordered by mnNumber and wrapped in a Result built with no stage; created at the end of
	 * the constructor, after ownership flags are restored.
	 */
	private Result mClassfiedItemLists;

	private SharedPreferences mSaveGamePref;
	
	public DataManager(Context context, PreferenceManager mgr) {
		mContext = context;
		mPrefMgr = mgr;
		
		// 저장파일 준비
		SAVEGANE_PREFNAME += mPrefMgr.getSaveFileName();
		// Opened before any data is loaded because the saved ownership read further down comes
		// from this file.
		mSaveGamePref = mContext.getSharedPreferences(SAVEGANE_PREFNAME, Context.MODE_PRIVATE);
		
		// 데이터 리스트 로딩
		mSkillList = makeDataList(mgr.getSkillFileName(), new Skill());
		mConceptList = makeDataList(mgr.getConceptFileName(), new Concept());
		mChapterList = makeDataList(mgr.getChapterFileName(), new Chapter());
		mStageList = makeDataList(mgr.getStageFileName(), new Stage());
		mItemList = makeDataList(mgr.getItemFileName(), new Item());
		// Blacklist and whitelist tables hold item id lists keyed by stage; makeDataList returns
		// null when an asset can't be opened, hence the null checks below.
		ArrayList<ItemIdsByStage> blacklist = makeDataList(mgr.getBlacklistFileName(), new ItemIdsByStage());
		ArrayList<ItemIdsByStage> whitelist = makeDataList(mgr.getWhitelistFileName(), new ItemIdsByStage());
		
		// 스테이지에 블랙/화이트리스트 데이터 채우기
		if (blacklist != null) {
			// Single forward pass, so the entries and mStageList must share the same stage order.
			// Each stage skipped while looking for the next entry's stage gets an empty list, the
			// matched stage takes the entry's ids, and nStage is bumped past it so the next entry
			// resumes after it. Example: stages 1, 2, 3 with entries for 2 and 3 give stage 1 an
			// empty list and stages 2 and 3 their ids. Stages after the last matched entry are
			// left as they were.
			int nStage = 0;
			for (ItemIdsByStage e : blacklist) {
				for (; nStage < mStageList.size(); nStage++) {
					if (e.midStage == mStageList.get(nStage).mId) {
						mStageList.get(nStage).mBlacklist = e.mIdList;
						break;
					}
					else {
						mStageList.get(nStage).mBlacklist = new ArrayList<>();
					}
				}
				nStage++;
			}
		}
		if (whitelist != null) {
			// Same in-order merge as the blacklist pass above, filling mWhitelist instead.
			int nStage = 0;
			for (ItemIdsByStage e : whitelist) {
				for (; nStage < mStageList.size(); nStage++) {
					if (e.midStage == mStageList.get(nStage).mId) {
						mStageList.get(nStage).mWhitelist = e.mIdList;
						break;
					}
					else {
						mStageList.get(nStage).mWhitelist = new ArrayList<>();
					}
				}
				nStage++;
			}
		}
		
		// 저장된 데이터가 있으면 로딩
		String strSaveGame = mSaveGamePref.getString(SAVEGANE_ITEMS_KEY, null);
		SaveGame savegame;
		// A stored string restores the earlier save. Otherwise a save is built from the freshly
		// parsed items and written at once, so later launches take the first branch. At that point
		// every parsed item still has the ownership flags Item.parse set to true.
		if (strSaveGame != null) {
			savegame = new SaveGame(strSaveGame);
		}
		else {
			savegame = new SaveGame(mItemList);
			saveGame(savegame);
		}
		ArrayList<Integer> savedItemIdList = savegame.getItemIdList();
		
		// 로딩한 정보로 아이템 소유여부 초기화
		for (Item item: mItemList) {
			// Both flags are cleared first so that only ids found in the save end up owned.
			item.mbTempOwn = false;
			item.mbOwn = false;
		}
		// binarySearch with this comparator needs mItemList ordered by ascending midSave, as read
		// from the item file. Save ids with no matching item are ignored.
		Comparator<Item> comp = new Comparator<Item>() {
			@Override
			public int compare(Item lhs, Item rhs) {
				return lhs.midSave - rhs.midSave;
			}
		};
		for (Integer nSaveId: savedItemIdList) {
			Item base = new Item();
			base.midSave = nSaveId;
			int nIdx = Collections.binarySearch(mItemList, base, comp);
			if (nIdx >= 0) {
				Item target = mItemList.get(nIdx);
				target.mbTempOwn = true;
				target.mbOwn = true;
			}
		}
		
		// Sorting a copy by mnNumber leaves mItemList in its file order.
		ArrayList<Item> listItem = new ArrayList<Item>(mItemList);
		Collections.sort(listItem, new Comparator<Item>() {
			@Override
			public int compare(Item lhs, Item rhs) {
				return lhs.mnNumber - rhs.mnNumber;
			}
		});
		mClassfiedItemLists = new Result(mContext, null, listItem, mPrefMgr);
	}
	
	/**
	 * These getters return the internal lists themselves, not copies, so changes made by callers
	 * show up here.
	 */
	public ArrayList<Chapter> getChapterList() {
		return mChapterList;
	}
	
	public ArrayList<Stage> getStageList() {
		return mStageList;
	}
	
	public ArrayList<Concept> getConceptList() {
		return mConceptList;
	}
	
	public ArrayList<Item> getItemList() {
		return mItemList;
	}
	
	public Result getClassfiedItemLists() {
		return mClassfiedItemLists;
	}
	
	/**
	 * Linear scan that returns the first concept with that id, or null when none matches.
	 */
	public String getConceptName(int idConcept) {
		for (Concept e: mConceptList) {
			if (e.mId == idConcept) {
				return e.mName;
			}
		}
		return null;
	}
	
	public String getSkillName(int idSkill) {
		for (Skill e: mSkillList) {
			if (e.mId == idSkill) {
				return e.mName;
			}
		}
		return null;
	}
	
	/**
	 * The sign picks the label: a positive value gives the first string, zero or negative the
	 * second. The four getters below follow the same rule.
	 */
	public String getSplendorName(float value) {
		int conv = value > 0 ? R.string.splendor : R.string.simple;
		return mContext.getString(conv);
	}
	
	public String getSexyName(float value) {
		int conv = value > 0 ? R.string.sexy : R.string.purity;
		return mContext.getString(conv);
	}
	
	public String getEleganceName(float value) {
		int conv = value > 0 ? R.string.elegance : R.string.activity;
		return mContext.getString(conv);
	}
	
	public String getWarmName(float value) {
		int conv = value > 0 ? R.string.warm : R.string.cool;
		return mContext.getString(conv);
	}
	
	public String getMaturiryName(float value) {
		int conv = value > 0 ? R.string.maturity : R.string.cutie;
		return mContext.getString(conv);
	}
	
	/**
	 * Computes each item's mfScore for the stage, then sorts the given list in place from highest
	 * score to lowest, breaking ties by ascending mId, and returns that same list. Example: scores
	 * 5, 9, 5 with ids 30, 10, 20 come out as 9 (id 10), 5 (id 20), 5 (id 30).
	 */
	public ArrayList<Item> makeItemListForRecommandation(
			ArrayList<Item> allItemList,
			final Stage stage,
			final boolean bLowerBlacklist,
			final boolean bElevateWhitelist,
			final boolean bConceptPriority) {
		for(Item item: allItemList) {
			item.calcScore(stage);
		}
		Collections.sort(allItemList, new Comparator<Item>() {
			@Override
			public int compare(Item lhs, Item rhs) {
				// Arguments are swapped so the score order is descending.
				int rslt = Float.compare(rhs.mfScore, lhs.mfScore);
				if (rslt == 0) {
					rslt = Long.compare(lhs.mId, rhs.mId);
				}
				return rslt;
			}
		});
		return allItemList;
	}
	
	public Result makeClassfiedItemLists(
			final Stage stage,
			ArrayList<Item> allItemList) {
		return new Result(mContext, stage, allItemList, mPrefMgr);
	}
	
	/**
	 * Looks up the two TextViews by id inside v and delegates to the overload below.
	 */
	public void fillStageAttributeViews(
    		String strAttributeName,
    		float fAttributeDegree,
    		View v,
    		int idAttributeName,
    		int idAttributeDegree,
    		boolean bBackground) {
    	TextView tvName = (TextView)v.findViewById(idAttributeName);
    	TextView tvDegree = (TextView)v.findViewById(idAttributeDegree);
    	fillStageAttributeViews(strAttributeName, fAttributeDegree, tvName, tvDegree, bBackground);
    }

    public void fillStageAttributeViews(
    		String strAttributeName,
    		float fAttributeDegree,
    		final TextView tvName,
    		final TextView tvDegree,
    		boolean bBackground) {
    	fillAttributeView(strAttributeName, tvName, bBackground);
    	// The grade comes from the magnitude: above 2 is high, above 1 up to 2 is medium, 1 or
    	// less is low. For example -1.5 and 2 give medium, while 2.5 gives high. The name label is
    	// filled even when tvDegree is null.
    	if (tvDegree != null) {
    		int idDetail = Math.abs(fAttributeDegree) > 2 ?
    				R.string.high : (Math.abs(fAttributeDegree) > 1 ?
    						R.string.medium : R.string.low);
    		tvDegree.setText(mContext.getString(idDetail));
    	}
    }
	
	public void fillItemAttributeViews(
    		int nAttributeCode,
    		float fAttributeDegree,
    		View v,
    		int idAttributeName,
    		int idAttributeDetail,
    		boolean bBackground) {
    	TextView tvName = (TextView)v.findViewById(idAttributeName);
    	ImageView imgDetail = (ImageView)v.findViewById(idAttributeDetail);
    	fillItemAttributeViews(nAttributeCode, fAttributeDegree, tvName, imgDetail, bBackground);
    }

    public void fillItemAttributeViews(
    		int nAttributeCode,
    		float fAttributeDegree,
    		final TextView tvName,
    		final ImageView imgDetail,
    		boolean bBackground) {
    	String strAttributeName = null;
    	// Codes 0 to 4 map to the splendor, sexy, elegance, warm and maturity axes, each choosing
    	// its positive or negative label from the sign. Any other code leaves strAttributeName
    	// null and returns with the views untouched.
    	switch(nAttributeCode) {
   		case 0:
   			strAttributeName = mContext.getString(fAttributeDegree > 0 ? R.string.splendor : R.string.simple);
   			break;
   		case 1:
    		strAttributeName = mContext.getString(fAttributeDegree > 0 ? R.string.sexy : R.string.purity);
   			break;
   		case 2:
    		strAttributeName = mContext.getString(fAttributeDegree > 0 ? R.string.elegance : R.string.activity);
   			break;
   		case 3:
    		strAttributeName = mContext.getString(fAttributeDegree > 0 ? R.string.warm : R.string.cool);
   			break;
   		case 4:
    		strAttributeName = mContext.getString(fAttributeDegree > 0 ? R.string.maturity : R.string.cutie);
   			break;
    	}
    	if (strAttributeName == null) {
    		return;
    	}
    	fillAttributeView(strAttributeName, tvName, bBackground);
    	if (imgDetail != null) {
    		int[] arrResIds = {
    				R.drawable.img_value_c,
    				R.drawable.img_value_b,
    				R.drawable.img_value_a,
    				R.drawable.img_value_s,
    				R.drawable.img_value_ss,
    				R.drawable.img_value_sss,
    		};
    		// The truncated magnitude is a 1-based index into the six images, so magnitudes from 1
    		// up to below 7 are expected; for example -3.7 gives 3, which is img_value_a. Below 1,
    		// both the image and the name are hidden.
    		int nDetail = (int) Math.abs(fAttributeDegree);
    		if (nDetail == 0) {
    			imgDetail.setVisibility(View.INVISIBLE);
    			tvName.setVisibility(View.INVISIBLE);
    		}
    		else {
    			imgDetail.setVisibility(View.VISIBLE);
    			tvName.setVisibility(View.VISIBLE);
    			imgDetail.setBackgroundResource(arrResIds[nDetail - 1]);
    		}
    	}
    }
    
    /**
     * Sets the label, then squeezes it horizontally by the factor from Gutil.calcTextScaleX.
     * Colour and background are chosen by comparing the text with each localised attribute string,
     * and bBackground picks the btn_ drawable over the back_ one. Text matching none of them keeps
     * its current colour and background.
     */
    private void fillAttributeView(
    		String strAttributeName,
    		final TextView tvName,
    		boolean bBackground) {
    	tvName.setText(strAttributeName);
		int nReqWidthPixel = Gutil.pxx(20);
		int nTextSize = Gutil.pxx(54);
    	float fScaleX = Gutil.calcTextScaleX(nReqWidthPixel, strAttributeName, nTextSize, Typeface.DEFAULT);
    	tvName.setTextScaleX(fScaleX);
    	if (strAttributeName.equals(mContext.getString(R.string.splendor))) {
            tvName.setTextColor(Color.parseColor("#ffffff"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_splendor : R.drawable.back_splendor);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.simple))) {
            tvName.setTextColor(Color.parseColor("#688197"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_simple : R.drawable.back_simple);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.sexy))) {
            tvName.setTextColor(Color.parseColor("#ffffff"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_sexy : R.drawable.back_sexy);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.purity))) {
            tvName.setTextColor(Color.parseColor("#42a799"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_purity : R.drawable.back_purity);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.elegance))) {
            tvName.setTextColor(Color.parseColor("#9778b3"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_elegance : R.drawable.back_elegance);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.activity))) {
            tvName.setTextColor(Color.parseColor("#fe684d"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_activity : R.drawable.back_activity);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.warm))) {
            tvName.setTextColor(Color.parseColor("#fe684d"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_warm : R.drawable.back_warm);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.cool))) {
            tvName.setTextColor(Color.parseColor("#3b94b6"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_cool : R.drawable.back_cool);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.maturity))) {
            tvName.setTextColor(Color.parseColor("#ffffff"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_maturity : R.drawable.back_maturity);
    	}
    	else if (strAttributeName.equals(mContext.getString(R.string.cutie))) {
            tvName.setTextColor(Color.parseColor("#fe737a"));
            tvName.setBackgroundResource(
            		bBackground ?
            				R.drawable.btn_cutie : R.drawable.back_cutie);
    	}
    }
    
    /**
     * Weights of 3 or more read high, 2 reads medium, and anything lower, including 0 or negative,
     * reads low.
     */
    public String getStageConceptString(int nConceptWeight) {
		return nConceptWeight >= 3 ?
				mContext.getString(R.string.high) :
				(nConceptWeight >= 2 ?
						mContext.getString(R.string.medium) :
						mContext.getString(R.string.low));
	}
	
	/**
	 * 긴급상황에서만 써라.
	 */
	private void _debugLoadFromFile() {
		// Replaces ownership from a text file in external storage. After a category header line,
		// each number marks as owned the items in that main category with that number. Other
		// non-numeric lines are headers or item names matched case-insensitively. Numbers before
		// any header, and zeros, are counted but skipped, and a number not above the previous one
		// is logged. A read error ends loading quietly and keeps what was already marked. No save
		// is written here.
		File sdcard = Environment.getExternalStorageDirectory();
		File keepFile = new File(sdcard, "보유의상.txt");
		try {
			BufferedReader br = new BufferedReader(new FileReader(keepFile));
			for (Item item: mItemList) {
				item.mbTempOwn = false;
				item.mbOwn = false;
			}
			int nPrevIdx = -1;
			String strLine;
			int nLineNo = 0;
			int nCount = 0;
			int nCategory = Item.NO_CATEGORY;
			while((strLine = br.readLine()) != null) {
				nLineNo++;
				
				strLine = strLine.trim();
				if (strLine.length() == 0) {
					continue;
				}
				try {
					// A line that isn't an integer throws here and drops into the catch, which
					// handles category headers and item names.
					int nIdx = Integer.parseInt(strLine);
					nCount++;
					
					if (nCategory == Item.NO_CATEGORY) {
						continue;
					}
					if (nIdx == 0) {
						continue;
					}
					if (nPrevIdx >= nIdx) {
						L.a(this, "ERROR - " + nLineNo + ": " + strLine + "    (No가 정렬되지 않음)");
					}
					for (Item item: mItemList) {
						if (item.midCategory1 == nCategory && item.mnNumber == nIdx) {
							item.mbTempOwn = true;
							item.mbOwn = true;
						}
					}
					nPrevIdx = nIdx;
				} catch (Exception e) {
					// 숫자가 아니면 카테고리 이름 또는 아이템 이름
					if (strLine.equals("헤어")) {
						nCategory = Data.ID_HAIR;
						nPrevIdx = 0;
					}
					else if (strLine.equals("원피스")) {
						nCategory = Data.ID_ONEPIECE;
						nPrevIdx = 0;
					}
					else if (strLine.equals("아우터")) {
						nCategory = Data.ID_OUTER;
						nPrevIdx = 0;
					}
					else if (strLine.equals("상의")) {
						nCategory = Data.ID_TOP;
						nPrevIdx = 0;
					}
					else if (strLine.equals("하의")) {
						nCategory = Data.ID_BOTTOM;
						nPrevIdx = 0;
					}
					else if (strLine.equals("양말")) {
						nCategory = Data.ID_SOCKS;
						nPrevIdx = 0;
					}
					else if (strLine.equals("신발")) {
						nCategory = Data.ID_SHOES;
						nPrevIdx = 0;
					}
					else if (strLine.equals("장식")) {
						nCategory = Data.ID_DECO;
						nPrevIdx = 0;
					}
					else if (strLine.equals("뷰티")) {
						nCategory = Data.ID_BEAUTY;
						nPrevIdx = 0;
					}
					else if (strLine.equals("반딕불의영혼")) {
						nCategory = Data.ID_SOUL;
						nPrevIdx = 0;
					}
					else {
						boolean bFound = false;
						for (Item item: mItemList) {
							if (item.mStrName.equalsIgnoreCase(strLine)) {
								bFound = true;
								item.mbTempOwn = true;
								item.mbOwn = true;
								break;
							}
						}
						if (!bFound) {
							L.a(this, "ERROR - " + nLineNo + ": " + strLine + "    (알수없는 식별자)");
						}
					}
					// nPrevIdx is 0 right after a header, or after a name line that follows one.
					// At that point the count of numbers read since the last report is logged and
					// restarted.
					if (nPrevIdx == 0) {
						L.a(this, "COUNT = " + nCount);
						nCount = 0;
					}
				}
			}
			br.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Opens the asset as UTF-8, skips the first line as a header, and asks parsingObj for a fresh
	 * instance per line, keeping only lines whose parse returns true. Returns null if the asset
	 * can't be opened and a partial list if reading fails midway. The reader is closed in the
	 * finally block whenever it was created.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList makeDataList(String strFileName, Data parsingObj) {
		ArrayList ret = null;
		BufferedReader br = null;
		try {
			InputStream is = mContext.getAssets().open(strFileName);
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			ret = new ArrayList();
			String strLine = null;
			// 첫 줄은 헤더
			br.readLine();
			while((strLine = br.readLine()) != null) {
				Data newData = parsingObj.instance();
				if (newData.parse(mContext, strLine)) {
					ret.add(newData);
				}
			}
		} catch(IOException e) {
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e2) {
			}
		}
		return ret;
	}
	
	/**
	 * Counts items whose mbOwn is set; an empty list gives 0.
	 */
	public int getHoldCount(final ArrayList<Item> items) {
		int rslt = 0;
		for (Item item: items) {
			if (item.mbOwn) {
				rslt++;
			}
		}
		return rslt;
	}
	
	/**
	 * Each call builds a new SaveGame from the current item list rather than returning the one
	 * loaded at start-up.
	 */
	public SaveGame getSaveGame() {
		return new SaveGame(mItemList);
	}
	
	/**
	 * Writes the current ownership under the items key in this instance's preference file and
	 * passes back save's result.
	 */
	public boolean saveGame() {
		SaveGame savegame = new SaveGame(mItemList);
		return savegame.save(mSaveGamePref, SAVEGANE_ITEMS_KEY);
	}
	
	public boolean saveGame(SaveGame savegame) {
		return savegame.save(mSaveGamePref, SAVEGANE_ITEMS_KEY);
	}
}
