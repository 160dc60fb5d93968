/*
 * Sorts a list of outfit items into category buckets for one stage, then builds a suggested outfit
 * by taking one pick from each bucket. The constructor does all the bucketing once, and every
 * other method only reads the lists it fills. A pick is the first entry of a bucket by default.
 * The stage's whitelist and blacklist adjust it, and so does ownership when the caller asks for
 * owned items only. getBestCollection uses getBestCosfumePriority to choose between a one-piece
 * and a top-plus-bottom pairing, and compares scores to choose between two single-hand props and
 * one two-hand prop.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

import com.pritario.nikkiguide.PreferenceManager;

import java.util.ArrayList;

public class Result {
	/**
	 * Stage the picks are made for. When it is null, getBestCollection uses every body list and
	 * each pick is simply the first entry of its list. The isOwnerBest methods read it directly,
	 * so it must be set before they are called on a non-empty list.
	 */
	public Stage mTargetStage;
	public ArrayList<Item> mHairList;
	public ArrayList<Item> mOnepieceList;
	public ArrayList<Item> mOuterList;
	public ArrayList<Item> mTopList;
	public ArrayList<Item> mBottomList;
	/**
	 * Holds every socks item, whatever its subcategory. Picks and ordered lists read only the two
	 * socks sublists below.
	 */
	public ArrayList<Item> mSocksList;
	public ArrayList<Item> mShoesList;
	public ArrayList<Item> mDecoList;
	public ArrayList<Item> mBeautyList;

	public ArrayList<Item> mSocksSocksList;
	public ArrayList<Item> mSocksDecoList;

	/**
	 * Head decorations have no combined bucket: an item lands here only when its third-level
	 * category matches one of these four.
	 */
	public ArrayList<Item> mDecoHeadHatList;
	public ArrayList<Item> mDecoHeadBandanaList;
	public ArrayList<Item> mDecoHeadForehaedList;
	public ArrayList<Item> mDecoHeadEarList;

	/**
	 * Ear and waist decorations are not split further, so each is picked directly from its own
	 * list.
	 */
	public ArrayList<Item> mDecoEarList;
	public ArrayList<Item> mDecoWaistList;

	/**
	 * Each of these four holds every item of its group, including items whose third-level category
	 * matches no sublist. Picks and ordered lists read the sublists instead.
	 */
	public ArrayList<Item> mDecoNeckList;
	public ArrayList<Item> mDecoHandList;
	public ArrayList<Item> mDecoPropsList;
	public ArrayList<Item> mDecoSpecialList;

	public ArrayList<Item> mDecoNeckNeckleList;
	public ArrayList<Item> mDecoNeckScarfList;
	public ArrayList<Item> mDecoHandLeftList;
	public ArrayList<Item> mDecoHandRightList;
	public ArrayList<Item> mDecoHandGloveList;
	public ArrayList<Item> mDecoPropsLeftList;
	public ArrayList<Item> mDecoPropsRightList;
	public ArrayList<Item> mDecoPropsBothList;
	public ArrayList<Item> mDecoSpecialTailList;
	public ArrayList<Item> mDecoSpecialTattooList;
	public ArrayList<Item> mDecoSpecialBackgroundList;
	public ArrayList<Item> mDecoSpecialGlassesList;
	public ArrayList<Item> mDecoSpecialShoulderList;
	public ArrayList<Item> mDecoSpecialFaceList;
	public ArrayList<Item> mDecoSpecialForegroundList;
	public ArrayList<Item> mDecoSpecialWingList;
	public ArrayList<Item> mDecoSpecialForeheadList;
	public ArrayList<Item> mDecoSpecialEarList;
	public ArrayList<Item> mDecoSpecialGroundList;
	public ArrayList<Item> mDecoSpecialDollList;
	public ArrayList<Item> mDecoSpecialSkinList;

	/**
	 * Values returned by getBestCosfumePriority and compared by value. NONE makes
	 * getBestCollection include both a one-piece and a top and bottom.
	 */
	public static int COSFUME_PRIORITY_NONE = 0;
	public static int COSFUME_PRIORITY_ONEPEICE = -1;
	public static int COSFUME_PRIORITY_TOP_BOTTOM = 1;

	public ArrayList<Item> mSoulList;
	public ArrayList<Item> mNewList;

	/**
	 * Items matching either of the stage's two required concepts. It is filled only when a stage
	 * is given.
	 */
	public ArrayList<Item> mSpecialPropertyList;

	public float mfTotalMaxScore;

	public Result(Context context, Stage targetStage,
			ArrayList<Item> sortedAllItemList, PreferenceManager pref) {
		// Every bucket is created before the loop, so each one is non-null and simply empty when
		// no item falls into it. The size checks in the pick methods rely on this.
		mHairList = new ArrayList<Item>();
		mOnepieceList = new ArrayList<Item>();
		mOuterList = new ArrayList<Item>();
		mTopList = new ArrayList<Item>();
		mBottomList = new ArrayList<Item>();
		mSocksList = new ArrayList<Item>();
		mShoesList = new ArrayList<Item>();
		mDecoList = new ArrayList<Item>();
		mBeautyList = new ArrayList<Item>();
		mSocksSocksList = new ArrayList<Item>();
		mSocksDecoList = new ArrayList<Item>();
		mDecoHeadHatList = new ArrayList<Item>();
		mDecoHeadBandanaList = new ArrayList<Item>();
		mDecoHeadForehaedList = new ArrayList<Item>();
		mDecoHeadEarList = new ArrayList<Item>();
		mDecoEarList = new ArrayList<Item>();
		mDecoWaistList = new ArrayList<Item>();
		mDecoNeckList = new ArrayList<Item>();
		mDecoHandList = new ArrayList<Item>();
		mDecoPropsList = new ArrayList<Item>();
		mDecoSpecialList = new ArrayList<Item>();
		mDecoNeckNeckleList = new ArrayList<Item>();
		mDecoNeckScarfList = new ArrayList<Item>();
		mDecoHandLeftList = new ArrayList<Item>();
		mDecoHandRightList = new ArrayList<Item>();
		mDecoHandGloveList = new ArrayList<Item>();
		mDecoPropsLeftList = new ArrayList<Item>();
		mDecoPropsRightList = new ArrayList<Item>();
		mDecoPropsBothList = new ArrayList<Item>();
		mDecoSpecialTailList = new ArrayList<Item>();
		mDecoSpecialTattooList = new ArrayList<Item>();
		mDecoSpecialBackgroundList = new ArrayList<Item>();
		mDecoSpecialGlassesList = new ArrayList<Item>();
		mDecoSpecialShoulderList = new ArrayList<Item>();
		mDecoSpecialFaceList = new ArrayList<Item>();
		mDecoSpecialForegroundList = new ArrayList<Item>();
		mDecoSpecialWingList = new ArrayList<Item>();
		mDecoSpecialForeheadList = new ArrayList<Item>();
		mDecoSpecialEarList = new ArrayList<Item>();
		mDecoSpecialGroundList = new ArrayList<Item>();
		mDecoSpecialDollList = new ArrayList<Item>();
		mDecoSpecialSkinList = new ArrayList<Item>();

		mSoulList = new ArrayList<Item>();
		mNewList = new ArrayList<Item>();

		mSpecialPropertyList = new ArrayList<Item>();
		mfTotalMaxScore = 0;

		mTargetStage = targetStage;

		// Iteration keeps the caller's order inside each bucket. The pick methods treat index 0 as
		// the preferred entry, so that ordering decides which items are suggested.
		for (Item item : sortedAllItemList) {
			if (item == null) {
				continue;
			}

			// A NullPointerException while reading an item skips the rest of that item. If the
			// throw comes from the concept check, the item stays in the category list it was
			// already added to but is left out of mSpecialPropertyList.
			try{
			// An item whose top-level category matches no case goes into no bucket, but it can
			// still reach mSpecialPropertyList below.
			switch (item.midCategory1) {
			case Data.ID_HAIR:
				mHairList.add(item);
				break;
			case Data.ID_ONEPIECE:
				mOnepieceList.add(item);
				break;
			case Data.ID_OUTER:
				mOuterList.add(item);
				break;
			case Data.ID_TOP:
				mTopList.add(item);
				break;
			case Data.ID_BOTTOM:
				mBottomList.add(item);
				break;
			case Data.ID_SOCKS:
				mSocksList.add(item);
				// A socks item always goes into mSocksList. It goes into a sublist as well only
				// when its second-level category matches one of these two cases.
				switch (item.midCategory2) {
				case Data.ID_SOCKS_DECO:
					mSocksDecoList.add(item);
					break;
				case Data.ID_SOCKS_SOCKS:
					mSocksSocksList.add(item);
					break;
				}
				break;
			case Data.ID_SHOES:
				mShoesList.add(item);
				break;
			case Data.ID_DECO:
				mDecoList.add(item);
				switch (item.midCategory2) {
				// A head item whose third-level category matches none of these cases ends up only
				// in mDecoList. It is never picked and never appears in the ordered lists.
				case Data.ID_DECO_HEAD:
					switch (item.midCategory3) {
					case Data.ID_DECO_HEAD_HAT:
						mDecoHeadHatList.add(item);
						break;
					case Data.ID_DECO_HEAD_BANDANA:
						mDecoHeadBandanaList.add(item);
						break;
					case Data.ID_DECO_HEAD_FOREHEAD:
						mDecoHeadForehaedList.add(item);
						break;
					case Data.ID_DECO_HEAD_EAR:
						mDecoHeadEarList.add(item);
						break;
					}
					break;
				case Data.ID_DECO_EAR:
					mDecoEarList.add(item);
					break;
				case Data.ID_DECO_NECK:
					mDecoNeckList.add(item);
					switch (item.midCategory3) {
					case Data.ID_DECO_NECK_SCARF:
						mDecoNeckScarfList.add(item);
						break;
					case Data.ID_DECO_NECK_NECKLE:
						mDecoNeckNeckleList.add(item);
						break;
					}
					break;
				case Data.ID_DECO_HAND:
					mDecoHandList.add(item);
					switch (item.midCategory3) {
					case Data.ID_DECO_HAND_LEFT:
						mDecoHandLeftList.add(item);
						break;
					case Data.ID_DECO_HAND_RIGHT:
						mDecoHandRightList.add(item);
						break;
					case Data.ID_DECO_HAND_GLOVE:
						mDecoHandGloveList.add(item);
						break;
					}

					break;
				case Data.ID_DECO_PROPS:
					mDecoPropsList.add(item);
					switch (item.midCategory3) {
					case Data.ID_DECO_PROPS_LEFT:
						mDecoPropsLeftList.add(item);
						break;
					case Data.ID_DECO_PROPS_RIGHT:
						mDecoPropsRightList.add(item);
						break;
					case Data.ID_DECO_PROPS_BOTH:
						mDecoPropsBothList.add(item);
						break;
					}
					break;
				case Data.ID_DECO_WAIST:
					mDecoWaistList.add(item);
					break;
				case Data.ID_DECO_SPECIAL:
					mDecoSpecialList.add(item);
					switch (item.midCategory3) {
					case Data.ID_DECO_SPECIAL_FACE:
						mDecoSpecialFaceList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_GLASSES:
						mDecoSpecialGlassesList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_SHOULDER:
						mDecoSpecialShoulderList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_TATTOO:
						mDecoSpecialTattooList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_TAIL:
						mDecoSpecialTailList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_FOREGROUND:
						mDecoSpecialForegroundList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_BACKGROUND:
						mDecoSpecialBackgroundList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_WING:
						mDecoSpecialWingList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_FOREHEAD:
						mDecoSpecialForeheadList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_EAR:
						mDecoSpecialEarList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_GROUND:
						mDecoSpecialGroundList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_DOLL:
						mDecoSpecialDollList.add(item);
						break;
					case Data.ID_DECO_SPECIAL_SKIN:
						mDecoSpecialSkinList.add(item);
						break;
					}
					break;
				}
				break;
			case Data.ID_BEAUTY:
				mBeautyList.add(item);
				break;
			case Data.ID_SOUL:
				mSoulList.add(item);
				break;
			}

			// Without a stage nothing is collected here. An item matching either concept is added
			// once, even if it matches both.
			if (targetStage != null
					&& (item.isConceptMatched(targetStage.midRequiredConcept1) || item
							.isConceptMatched(targetStage.midRequiredConcept2))) {
				mSpecialPropertyList.add(item);
			}
			} catch (NullPointerException e) {
				// skip items with incomplete data
				continue;
			}
		}
	}

	/**
	 * Returns at most one item per slot, in a fixed slot order. A slot whose list is empty, or
	 * whose pick is rejected, adds nothing. With bCheckOwnOnly set, owned items are preferred
	 * inside a leading whitelisted run.
	 */
	public ArrayList<Item> getBestCollection(boolean bCheckOwnOnly) {
		ArrayList<Item> finalList = new ArrayList<Item>();

		if (mTargetStage != null) {
			// Computed first because the result decides which of the one-piece, top and bottom
			// lists contribute.
			int cosfumePriority = getBestCosfumePriority(mTargetStage,
					bCheckOwnOnly);

			addBestItemForBestCollection(mHairList, finalList, bCheckOwnOnly);

			// For example, ONEPIECE adds hair, one-piece and outer. TOP_BOTTOM adds hair, outer,
			// top and bottom. NONE adds all five.
			if (cosfumePriority == COSFUME_PRIORITY_ONEPEICE
					|| cosfumePriority == COSFUME_PRIORITY_NONE) {
				addBestItemForBestCollection(mOnepieceList, finalList,
						bCheckOwnOnly);
			}
			addBestItemForBestCollection(mOuterList, finalList, bCheckOwnOnly);

			if (cosfumePriority == COSFUME_PRIORITY_TOP_BOTTOM
					|| cosfumePriority == COSFUME_PRIORITY_NONE) {
				addBestItemForBestCollection(mTopList, finalList,
						bCheckOwnOnly);
				addBestItemForBestCollection(mBottomList, finalList,
						bCheckOwnOnly);
			}
		} else {
			// With no stage there is no basis for choosing a pairing, so all five body lists
			// contribute their first entry.
			addBestItemForBestCollection(mHairList, finalList, bCheckOwnOnly);
			addBestItemForBestCollection(mOnepieceList, finalList,
					bCheckOwnOnly);
			addBestItemForBestCollection(mOuterList, finalList, bCheckOwnOnly);
			addBestItemForBestCollection(mTopList, finalList, bCheckOwnOnly);
			addBestItemForBestCollection(mBottomList, finalList, bCheckOwnOnly);
		}

		// Socks come from the two sublists, so a socks item in neither sublist is never picked.
		addBestItemForBestCollection(mSocksDecoList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mSocksSocksList, finalList, bCheckOwnOnly);

		addBestItemForBestCollection(mShoesList, finalList, bCheckOwnOnly);

		addBestItemForBestCollection(mBeautyList, finalList, bCheckOwnOnly);

		addBestItemForBestCollection(mDecoHeadHatList, finalList,
				bCheckOwnOnly);

		addBestItemForBestCollection(mDecoEarList, finalList, bCheckOwnOnly);

		addBestItemForBestCollection(mDecoNeckScarfList, finalList,
				bCheckOwnOnly);
		addBestItemForBestCollection(mDecoNeckNeckleList, finalList,
				bCheckOwnOnly);

		addBestItemForBestCollection(mDecoHandLeftList, finalList,
				bCheckOwnOnly);
		addBestItemForBestCollection(mDecoHandRightList, finalList,
				bCheckOwnOnly);
		addBestItemForBestCollection(mDecoHandGloveList, finalList,
				bCheckOwnOnly);

		// The three prop candidates are resolved ahead of time so their scores can be compared. A
		// missing candidate counts as 0.
		Item itemPropsLeftBest = getBestItemForBestCollection(mDecoPropsLeftList, bCheckOwnOnly);
		Item itemPropsRightBest = getBestItemForBestCollection(mDecoPropsRightList, bCheckOwnOnly);
		Item itemPropsBothBest = getBestItemForBestCollection(mDecoPropsBothList, bCheckOwnOnly);

		float fPropsLeftScore = itemPropsLeftBest != null ? itemPropsLeftBest.mfScore : 0.0f;
		float fPropsRightScore = itemPropsRightBest != null ? itemPropsRightBest.mfScore : 0.0f;
		float fPropsBothScore = itemPropsBothBest != null ? itemPropsBothBest.mfScore : 0.0f;

		// A two-hand prop replaces the pair when it scores at least their sum, and a tie goes to
		// it. For example, left 30 and right 25 sum to 55: a two-hand prop of 50 loses and both
		// hand props are added, while 60 wins and only it is added.
		if (fPropsBothScore >= (fPropsLeftScore + fPropsRightScore)) {
			addBestItemForBestCollection(mDecoPropsBothList, finalList, bCheckOwnOnly);
		} else {
			addBestItemForBestCollection(mDecoPropsLeftList, finalList, bCheckOwnOnly);
			addBestItemForBestCollection(mDecoPropsRightList, finalList, bCheckOwnOnly);
		}

		addBestItemForBestCollection(mDecoWaistList, finalList, bCheckOwnOnly);

		addBestItemForBestCollection(mDecoHeadBandanaList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialFaceList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialGlassesList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialShoulderList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialTattooList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialWingList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialTailList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialForegroundList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialBackgroundList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoHeadForehaedList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoHeadEarList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialForeheadList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialEarList, finalList, bCheckOwnOnly);

		addBestItemForBestCollection(mDecoSpecialGroundList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialDollList, finalList, bCheckOwnOnly);
		addBestItemForBestCollection(mDecoSpecialSkinList, finalList, bCheckOwnOnly);

		addBestItemForBestCollection(mSoulList, finalList, bCheckOwnOnly);

		return finalList;
	}

	/**
	 * Appends the pick for one list, or nothing when the list is empty or the pick comes back
	 * null.
	 */
	private void addBestItemForBestCollection(ArrayList<Item> itemList,
			ArrayList<Item> bestList, boolean bCheckOwnOnly) {
		if (itemList.size() <= 0) {
			return;
		}

		Item bestItem = getBestItemForBestCollection(itemList, bCheckOwnOnly);
		if (bestItem != null) {
			bestList.add(bestItem);
		}
	}

	/**
	 * Chooses the entry for one slot. Without a stage it is the first entry. With a stage, a
	 * leading run of whitelisted items is searched first, then the first entry is used unless the
	 * stage blacklists it.
	 */
	private Item getBestItemForBestCollection(ArrayList<Item> itemList,
			boolean bCheckOwnOnly) {
		if (itemList.size() <= 0) {
			return null;
		}

		// without a stage there is no white/blacklist to consider
		if (mTargetStage == null) {
			return itemList.get(0);
		}

		// The whitelist is considered only when the first entry is whitelisted. The loop stops at
		// the first non-whitelisted item, so only that leading run is scanned.
		boolean exist_whitelist = itemList.size() > 0 ? mTargetStage
				.isWhitelist(itemList.get(0)) : false;
		if (exist_whitelist) {
			for (Item item : itemList) {
				if (mTargetStage.isWhitelist(item)) {
					// When ownership does not matter, this returns the first entry at once.
					// Otherwise it returns the first owned item in the run.
					if (!bCheckOwnOnly || item.mbOwn) {
						return item;
					}
				} else {
					break;
				}
			}
		}

		// Reached when there is no whitelisted first entry, or when the run has no owned item
		// under own-only. The first entry is returned here without an ownership check, and a
		// blacklisted first entry gives null, which leaves the slot empty.
		return itemList.size() > 0
				&& !mTargetStage.isBlacklist(itemList.get(0)) ? itemList.get(0)
				: null;
	}

	/**
	 * Each make method returns a new list, so callers may reorder or trim it without touching the
	 * fields, though the Item objects are shared.
	 */
	public ArrayList<Item> makeDecoHeadListOrderedByCategory() {
		ArrayList<Item> list = new ArrayList<Item>();

		list.addAll(mDecoHeadHatList);
		list.addAll(mDecoHeadBandanaList);
		list.addAll(mDecoHeadForehaedList);
		list.addAll(mDecoHeadEarList);

		return list;
	}

	public ArrayList<Item> makeSocksListOrderedByCategory() {
		ArrayList<Item> list = new ArrayList<Item>();

		list.addAll(mSocksDecoList);
		list.addAll(mSocksSocksList);

		return list;
	}

	public ArrayList<Item> makeDecoNeckListOrderedByCategory() {
		ArrayList<Item> list = new ArrayList<Item>();

		list.addAll(mDecoNeckScarfList);
		list.addAll(mDecoNeckNeckleList);

		return list;
	}

	public ArrayList<Item> makeDecoHandListOrderedByCategory() {
		ArrayList<Item> list = new ArrayList<Item>();

		list.addAll(mDecoHandLeftList);
		list.addAll(mDecoHandRightList);
		list.addAll(mDecoHandGloveList);

		return list;
	}

	public ArrayList<Item> makeDecoPropsListOrderedByCategory() {
		ArrayList<Item> list = new ArrayList<Item>();

		list.addAll(mDecoPropsLeftList);
		list.addAll(mDecoPropsRightList);
		list.addAll(mDecoPropsBothList);

		return list;
	}

	public ArrayList<Item> makeDecoSpecialListOrderedByCategory() {
		ArrayList<Item> list = new ArrayList<Item>();

		list.addAll(mDecoSpecialFaceList);
		list.addAll(mDecoSpecialGlassesList);
		list.addAll(mDecoSpecialShoulderList);
		list.addAll(mDecoSpecialTattooList);
		list.addAll(mDecoSpecialWingList);
		list.addAll(mDecoSpecialTailList);
		list.addAll(mDecoSpecialForegroundList);
		list.addAll(mDecoSpecialBackgroundList);
		list.addAll(mDecoSpecialForeheadList);
		list.addAll(mDecoSpecialEarList);
		list.addAll(mDecoSpecialGroundList);
		list.addAll(mDecoSpecialDollList);
		list.addAll(mDecoSpecialSkinList);

		return list;
	}

	/**
	 * Built from the sublists plus ear and waist. A deco item that matched no sublist, such as a
	 * neck item with an unmatched third-level category, is in mDecoList but absent here.
	 */
	public ArrayList<Item> makeDecoListOrderedByCategory() {
		ArrayList<Item> list = new ArrayList<Item>();

		list.addAll(makeDecoHeadListOrderedByCategory());
		list.addAll(mDecoEarList);
		list.addAll(makeDecoNeckListOrderedByCategory());
		list.addAll(makeDecoHandListOrderedByCategory());
		list.addAll(makeDecoPropsListOrderedByCategory());
		list.addAll(mDecoWaistList);
		list.addAll(makeDecoSpecialListOrderedByCategory());

		return list;
	}

	/**
	 * Picks are resolved through mTargetStage, while the blacklist checks use the targetStage
	 * argument, so both must be non-null.
	 */
	public int getBestCosfumePriority(Stage targetStage, boolean bCheckOwnOnly) {
		Item one = getBestItemForCosfumePriority(mOnepieceList, bCheckOwnOnly);
		Item top = getBestItemForCosfumePriority(mTopList, bCheckOwnOnly);
		Item bottom = getBestItemForCosfumePriority(mBottomList, bCheckOwnOnly);

		// A missing part gets a large negative score so it cannot win. A missing one-piece doubled
		// becomes -200000, while a missing top or bottom drags the pair sum below zero.
		float score_onepiece = one != null ? one.mfScore : -100000;
		float score_top = top != null ? top.mfScore : -50000;
		float score_bottom = bottom != null ? bottom.mfScore : -50000;

		// Only the first entry of each list is checked against the blacklist.
		boolean exist_blacklist_onepiece = mOnepieceList.size() > 0 ? targetStage
				.isBlacklist(mOnepieceList.get(0)) : false;
		boolean exist_blacklist_top = mTopList.size() > 0 ? targetStage
				.isBlacklist(mTopList.get(0)) : false;
		boolean exist_blacklist_bottom = mBottomList.size() > 0 ? targetStage
				.isBlacklist(mBottomList.get(0)) : false;

		// Blacklist rules come before scores. Blacklisted one-piece and top or bottom gives NONE.
		// A blacklisted one-piece with both top and bottom available gives TOP_BOTTOM. A
		// blacklisted top or bottom with any one-piece available gives ONEPIECE.
		if (exist_blacklist_onepiece
				&& (exist_blacklist_top || exist_blacklist_bottom)) {
			return COSFUME_PRIORITY_NONE;
		} else if (exist_blacklist_onepiece && mTopList.size() > 0
				&& mBottomList.size() > 0) {
			return COSFUME_PRIORITY_TOP_BOTTOM;
		} else if ((exist_blacklist_top || exist_blacklist_bottom)
				&& mOnepieceList.size() > 0) {
			return COSFUME_PRIORITY_ONEPEICE;
		}

		// The one-piece wins when it is positive and at least half the pair's sum. For example,
		// 100 against top 40 and bottom 50: 200 >= 90, so ONEPIECE. With no one-piece, 40 + 50 =
		// 90 is positive and above -200000, so TOP_BOTTOM. When neither test passes the result is
		// NONE.
		if (score_onepiece > 0
				&& score_onepiece * 2 >= (score_top + score_bottom)) {
			return COSFUME_PRIORITY_ONEPEICE;
		} else {
			if ((score_top + score_bottom) > 0
					&& (score_top + score_bottom) > score_onepiece * 2) {
				return COSFUME_PRIORITY_TOP_BOTTOM;
			} else {
				return COSFUME_PRIORITY_NONE;
			}
		}
	}

	/**
	 * Same leading-whitelist search as getBestItemForBestCollection, but with no blacklist
	 * fallback, and with ownership honoured when there is no whitelist. A null result gives that
	 * part its missing score.
	 */
	private Item getBestItemForCosfumePriority(ArrayList<Item> itemList,
			boolean bCheckOwnOnly) {
		if (itemList.size() <= 0) {
			return null;
		}

		boolean exist_whitelist = itemList.size() > 0 ? mTargetStage
				.isWhitelist(itemList.get(0)) : false;
		if (exist_whitelist) {
			for (Item item : itemList) {
				if (mTargetStage.isWhitelist(item)) {
					if (!bCheckOwnOnly || item.mbOwn) {
						return item;
					}
				} else {
					break;
				}
			}

			// When the whitelisted run has no owned item, the first entry is still returned, so an
			// unowned whitelisted item can still be scored.
			if (mTargetStage.isWhitelist(itemList.get(0))) {
				return itemList.get(0);
			} else {
				return null;
			}
		} else {
			// Without a whitelist, the result is the first owned item, or the first entry when
			// ownership does not matter. It is null when own-only is set and nothing is owned.
			for (Item item : itemList) {
				if (bCheckOwnOnly && !item.mbOwn) {
					continue;
				}

				return item;
			}

			return null;
		}
	}

	/**
	 * Looks at the first owned item of the one-piece, top, bottom and outer lists, in that order,
	 * and returns true at the first one the stage whitelists.
	 */
	public boolean hasWhiteListItemOwnerCosfumes(Stage stage) {
		if (mOnepieceList.size() > 0
				&& stage.isWhitelist(getFirstOwnerItem(mOnepieceList))) {
			return true;
		}
		if (mTopList.size() > 0
				&& stage.isWhitelist(getFirstOwnerItem(mTopList))) {
			return true;
		}
		if (mBottomList.size() > 0
				&& stage.isWhitelist(getFirstOwnerItem(mBottomList))) {
			return true;
		}
		return mOuterList.size() > 0
				&& stage.isWhitelist(getFirstOwnerItem(mOuterList));
	}

	/**
	 * Starts true and turns false for any of these six categories where the stage reports a
	 * whitelist but the first owned item of that list is missing or not whitelisted. Categories
	 * with no whitelist never affect the result.
	 */
	public boolean hasWhiteLists(Stage stage) {
		boolean exist = true;

		if (stage.existWhitelistInCategory(Data.ID_HAIR, 1)) {
			if (mHairList.size() > 0
					&& stage.isWhitelist(getFirstOwnerItem(mHairList))) {
			} else {
				exist = false;
			}
		}
		if (stage.existWhitelistInCategory(Data.ID_ONEPIECE, 1)) {
			if (mOnepieceList.size() > 0
					&& stage.isWhitelist(getFirstOwnerItem(mOnepieceList))) {
			} else {
				exist = false;
			}
		}
		if (stage.existWhitelistInCategory(Data.ID_OUTER, 1)) {
			if (mOuterList.size() > 0
					&& stage.isWhitelist(getFirstOwnerItem(mOuterList))) {
			} else {
				exist = false;
			}
		}
		if (stage.existWhitelistInCategory(Data.ID_TOP, 1)) {
			if (mTopList.size() > 0
					&& stage.isWhitelist(getFirstOwnerItem(mTopList))) {
			} else {
				exist = false;
			}
		}
		if (stage.existWhitelistInCategory(Data.ID_BOTTOM, 1)) {
			if (mBottomList.size() > 0
					&& stage.isWhitelist(getFirstOwnerItem(mBottomList))) {
			} else {
				exist = false;
			}
		}
		if (stage.existWhitelistInCategory(Data.ID_SHOES, 1)) {
			if (mShoesList.size() > 0
					&& stage.isWhitelist(getFirstOwnerItem(mShoesList))) {
			} else {
				exist = false;
			}
		}

		return exist;
	}

	/**
	 * requiredConcept 1 or 2 selects the stage's first or second required concept, and any other
	 * value gives false. Only the first entry is tested, and its ownership is not checked.
	 */
	public boolean isOwnerBestOnepieMatchedConecpt(int requiredConcept) {
		if (requiredConcept == 1) {
			if (mOnepieceList.size() > 0
					&& mOnepieceList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept1)) {
				return true;
			}
		} else if (requiredConcept == 2) {
			if (mOnepieceList.size() > 0
					&& mOnepieceList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when either the first top or the first bottom matches the selected concept, so one
	 * matching part is enough.
	 */
	public boolean isOwnerBestTopBottomMatchedConecpt(int requiredConcept) {
		if (requiredConcept == 1) {
			if (mTopList.size() > 0
					&& mTopList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept1)) {
				return true;
			}
			if (mBottomList.size() > 0
					&& mBottomList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept1)) {
				return true;
			}
		} else if (requiredConcept == 2) {
			if (mTopList.size() > 0
					&& mTopList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept2)) {
				return true;
			}
			if (mBottomList.size() > 0
					&& mBottomList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as the one-piece version, applied to the first outer entry.
	 */
	public boolean isOwnerBestOuterMatchedConecpt(int requiredConcept) {
		if (requiredConcept == 1) {
			if (mOuterList.size() > 0
					&& mOuterList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept1)) {
				return true;
			}
		} else if (requiredConcept == 2) {
			if (mOuterList.size() > 0
					&& mOuterList.get(0).isConceptMatched(
							mTargetStage.midRequiredConcept2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first item marked owned in list order, or null when none is owned or the list is
	 * empty.
	 */
	private Item getFirstOwnerItem(ArrayList<Item> list) {
		for (Item item : list) {
			if (item.mbOwn) {
				return item;
			}
		}

		return null;
	}
}
