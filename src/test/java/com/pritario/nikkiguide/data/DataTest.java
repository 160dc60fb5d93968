/*
 * Loads each shipped game set the way the app does (game id stored, Data.initialize, then a new
 * DataManager) and checks that items, stages, chapters and menu lists hold what the screens need.
 * A DataManager reads the stored save when it is built, so the ownership test calls load() again
 * after saveGame to see its effect.
 */
package com.pritario.nikkiguide.data;

import static org.junit.Assert.*;

import android.content.Context;

import com.pritario.comutil.KoreanUtil;
import com.pritario.nikkiguide.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The shipped game tables, loaded through DataManager as the app loads them, and the ownership
 * DataManager keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * The game id is stored before the DataManager is built, so it reads that game's tables and
	 * save.
	 */
	private DataManager load(String gameId) {
		PreferenceManager pref = new PreferenceManager(ctx);
		pref.setGameId(gameId);
		Data.initialize(ctx);
		return new DataManager(ctx, pref);
	}

	/**
	 * Linear search by mId; an unknown id fails the test.
	 */
	private Stage stage(DataManager dm, int id) {
		for (Stage s : dm.getStageList()) {
			if (s.mId == id) {
				return s;
			}
		}
		throw new AssertionError("no stage " + id);
	}

	@Test
	public void everyGameSetHoldsWhatTheScreensShow() {
		for (String id : new String[] { "ko", "hk", "jp", "sea", "gp", "vn", "id" }) {
			DataManager dm = load(id);
			List<Item> items = dm.getItemList();
			// The game id is passed as the message, so a failure names the set.
			assertEquals(id, 64, items.size());
			for (int i = 1; i < items.size(); i++) {
				// Save ids must rise strictly, so no two items share one and the list is in save
				// order.
				assertTrue(id, items.get(i - 1).midSave < items.get(i).midSave);
			}
			// each chapter's stages are in the stage table
			List<String> stageNames = new ArrayList<String>();
			for (Stage s : dm.getStageList()) {
				stageNames.add(s.mStrStage);
			}
			for (Chapter c : dm.getChapterList()) {
				for (String name : c.mStrArrStages) {
					assertTrue(id + " " + name, stageNames.contains(name));
				}
			}
			// every category and sub-list the menus show has items
			Result r = dm.getClassfiedItemLists();
			// Every list a menu shows, down to each deco kind, must be non-empty in every set.
			for (List<Item> list : new List[] { r.mHairList, r.mOnepieceList, r.mOuterList, r.mTopList, r.mBottomList,
					r.mSocksSocksList, r.mSocksDecoList, r.mShoesList, r.mBeautyList, r.mSoulList, r.mDecoHeadHatList,
					r.mDecoHeadBandanaList, r.mDecoHeadForehaedList, r.mDecoHeadEarList, r.mDecoEarList, r.mDecoNeckScarfList,
					r.mDecoNeckNeckleList, r.mDecoHandLeftList, r.mDecoHandRightList, r.mDecoHandGloveList, r.mDecoPropsLeftList,
					r.mDecoPropsRightList, r.mDecoPropsBothList, r.mDecoWaistList, r.mDecoSpecialList }) {
				assertFalse(id, list.isEmpty());
			}
			// the stages the Recommended page's rules rest on
			assertTrue(stage(dm, 103).hasWhitelist());
			assertFalse(stage(dm, 201).mBlacklist.isEmpty());
			assertTrue(stage(dm, 104).mbNpcStage);
			assertTrue(stage(dm, 102).mbGirlSkill);
			assertTrue(stage(dm, 103).mbPrincessSkill);
			assertNotNull(dm.getSkillName(stage(dm, 102).midGirlSkill1));
			assertNotNull(dm.getConceptName(stage(dm, 202).midRequiredConcept1));
			assertEquals(5, stage(dm, 202).mRequiredConceptGrade1);
			assertEquals(3, stage(dm, 101).mRequiredConceptGrade1);
			// Only the "ko" set's first item name starts with a Korean character.
			assertEquals(KoreanUtil.isKorean(items.get(0).mStrName.charAt(0)), id.equals("ko"));
		}
	}

	@Test
	public void ownershipIsStoredBySaveId() {
		DataManager dm = load("gp");
		// the first start stores every item as owned
		assertEquals(64, dm.getHoldCount(dm.getItemList()));

		// a stored save owns just its ids; unknown ids are ignored
		assertTrue(dm.saveGame(new SaveGame("{\"version\":1,\"items\":[64,1,999]}")));
		// A new DataManager reads the save back. 999 matches no item, so only ids 1 and 64 become
		// owned.
		dm = load("gp");
		assertEquals(2, dm.getHoldCount(dm.getItemList()));
		assertTrue(dm.getItemList().get(0).mbOwn);
		// Save ids 1 and 64 are the first and last items, so both are owned. "jp" keeps its own
		// first-start save, with all 64 owned.
		assertTrue(dm.getItemList().get(63).mbOwn);
		// each game id keeps its own save
		assertEquals(64, load("jp").getHoldCount(load("jp").getItemList()));
	}
}
