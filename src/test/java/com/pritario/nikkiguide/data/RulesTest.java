/*
 * Tests the data rules on hand-made rows instead of the shipped tables. item() and stage() parse
 * tab-separated lines as the loaders do, scored() sets a score directly, and Result is built from
 * a sorted list to check the outfit pick. Covered: how item ids give categories, whitelist and
 * blacklist matching, score ranking, outfit and prop choice, the save format, and the Korean text
 * helpers.
 */
package com.pritario.nikkiguide.data;

import static org.junit.Assert.*;

import com.pritario.comutil.KoreanUtil;
import com.pritario.nikkiguide.PreferenceManager;
import com.pritario.nikkiguide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the Recommended page rests on: white/black lists, scores, the outfit picks, and the
 * save data.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/** An item row as in item_*.txt: splendor value and concept 1 given, all else 0. */
	private static Item item(int save, long id, float splendor, int concept, boolean own) {
		Item item = new Item();
		// The line is save id, item id, the name "item" plus save id, a fixed 3, splendor, four
		// zeros, the concept, then six zeros. parse gets null as its first argument.
		item.parse(null, save + "\t" + id + "\titem" + save + "\t3\t" + splendor + "\t0\t0\t0\t0\t" + concept + "\t0\t0\t0\t0\t0\t0");
		item.mbOwn = own;
		return item;
	}

	/** A stage row as in stage_*.txt: splendor weight 2, concept 1 at grade 3. */
	private static Stage stage() {
		Stage stage = new Stage();
		stage.parse(null, "1\tStage\t2.0\t0\t0\t0\t0\t0\t0\t1\t3\t1.0\t0\t0\t0.0\t0");
		return stage;
	}

	private static Item scored(Item item, float score) {
		item.mfScore = score;
		return item;
	}

	@Test
	public void itemIdsPackTheirCategories() {
		// Id 8010300004 gives category 8, sub-category 1, detail 3 and number 4. Id 10000000002,
		// one digit longer, gives category 10 and number 2, so the category takes the leading
		// digits.
		Item hat = item(1, 8010300004L, 1, 0, true);
		assertEquals(8, hat.midCategory1);
		assertEquals(1, hat.midCategory2);
		assertEquals(3, hat.midCategory3);
		assertEquals(4, hat.mnNumber);
		Item soul = item(2, 10000000002L, 1, 0, true);
		assertEquals(10, soul.midCategory1);
		assertEquals(2, soul.mnNumber);
		// Data.initialize runs before this item is built, so its detail category name can be
		// looked up as the forehead string.
		Data.initialize(RuntimeEnvironment.getApplication());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.forehead), item(3, 8070900005L, 1, 0, true).mStrDetailCategoryName);
	}

	@Test
	public void listsMatchWholeCategoriesExceptionsAndExactItems() {
		// a list row that is not all numbers is left out
		assertFalse(new ItemIdsByStage().parse(null, "// stage\titems"));
		assertTrue(new ItemIdsByStage().parse(null, "1\t8010100001"));
		Stage stage = stage();
		Item hat = item(1, 8010100001L, 1, 0, true);
		Item bandana = item(2, 8010200003L, 1, 0, true);
		Item dress = item(3, 2000000004L, 1, 0, true);
		Item otherDress = item(4, 2000000005L, 1, 0, true);
		// every head item except hats, and one dress
		stage.mWhitelist = new ArrayList<Long>(Arrays.asList(-8010100000L, 8010000000L, 2000000004L));
		assertFalse(stage.isWhitelist(hat));
		assertTrue(stage.isWhitelist(bandana));
		assertTrue(stage.isWhitelist(dress));
		assertFalse(stage.isWhitelist(otherDress));
		// every dress is banned, but a whitelisted one is not
		stage.mBlacklist = new ArrayList<Long>(Arrays.asList(2000000000L));
		// 2000000000 covers every dress, yet the whitelisted 2000000004 is not blacklisted, so the
		// whitelist wins.
		assertTrue(stage.isBlacklist(otherDress));
		assertFalse(stage.isBlacklist(dress));
		// Arguments (2, 1) find the whitelisted dress; (4, 1) find nothing.
		assertTrue(stage.existWhitelistInCategory(2, 1));
		assertFalse(stage.existWhitelistInCategory(4, 1));
	}

	@Test
	public void scoresRankWhitelistOwnedFirstAndBlacklistLast() {
		PreferenceManager pref = new PreferenceManager(RuntimeEnvironment.getApplication());
		pref.setGameId("gp");
		DataManager dm = new DataManager(RuntimeEnvironment.getApplication(), pref);
		Stage stage = stage();
		Item whiteOwned = item(1, 1000000001L, 1, 0, true);
		Item whiteNotOwned = item(2, 1000000002L, 6, 0, false);
		Item concept = item(3, 1000000003L, 3, 1, true);
		Item plain = item(4, 1000000004L, 3, 0, true);
		Item opposite = item(5, 1000000005L, -6, 0, true);
		Item banned = item(6, 1000000006L, 6, 1, true);
		stage.mWhitelist = new ArrayList<Long>(Arrays.asList(1000000001L, 1000000002L));
		stage.mBlacklist = new ArrayList<Long>(Arrays.asList(1000000006L));

		// Whitelisted items come first, owned before not owned, then the rest by score. The banned
		// item is last even though it has splendor 6 and the concept.
		List<Item> ranked = dm.makeItemListForRecommandation(
				new ArrayList<Item>(Arrays.asList(banned, opposite, plain, concept, whiteNotOwned, whiteOwned)), stage, true, true, true);
		assertEquals(Arrays.asList(whiteOwned, whiteNotOwned, concept, plain, opposite, banned), ranked);
		// weight 2 times 2.1 for value 3, and the concept adds the stage's total weight times 2.1
		assertEquals(4.2f, plain.mfScore, 0.001f);
		assertEquals(8.4f, concept.mfScore, 0.001f);
		// Splendor -6 against a positive weight scores 0, not a negative value.
		assertEquals(0f, opposite.mfScore, 0.001f);
	}

	@Test
	public void outfitPrefersDressOrTopAndBottomByScoreAndBans() {
		Stage stage = stage();
		Item dress = scored(item(1, 2000000001L, 1, 0, true), 800);
		Item top = scored(item(2, 4000000001L, 1, 0, true), 500);
		Item bottom = scored(item(3, 5000000001L, 1, 0, true), 400);
		List<Item> sorted = Arrays.asList(dress, top, bottom);
		Result result = new Result(null, stage, new ArrayList<Item>(sorted), null);
		// With the dress at 800, the top at 500 and the bottom at 400, the dress is picked and the
		// best collection is the dress alone.
		assertEquals(Result.COSFUME_PRIORITY_ONEPEICE, result.getBestCosfumePriority(stage, false));
		assertEquals(Arrays.asList(dress), result.getBestCollection(false));

		// Raising the top and the bottom to 900 each flips the pick to top and bottom.
		top.mfScore = 900;
		bottom.mfScore = 900;
		assertEquals(Result.COSFUME_PRIORITY_TOP_BOTTOM, new Result(null, stage, new ArrayList<Item>(sorted), null).getBestCosfumePriority(stage, false));

		// a banned dress gives top and bottom whatever its score; owned-only skips what is not owned
		top.mfScore = 100;
		stage.mBlacklist = new ArrayList<Long>(Arrays.asList(2000000001L));
		result = new Result(null, stage, new ArrayList<Item>(sorted), null);
		assertEquals(Result.COSFUME_PRIORITY_TOP_BOTTOM, result.getBestCosfumePriority(stage, false));
		assertEquals(Arrays.asList(top, bottom), result.getBestCollection(false));
		stage.mBlacklist = new ArrayList<Long>();
		dress.mbOwn = false;
		top.mbOwn = false;
		// With the owned-only flag true and neither the dress nor the top owned, no outfit shape
		// is picked.
		assertEquals(Result.COSFUME_PRIORITY_NONE, new Result(null, stage, new ArrayList<Item>(sorted), null).getBestCosfumePriority(stage, true));
	}

	@Test
	public void bothHandsPropWinsOnlyOverLeftPlusRight() {
		Stage stage = stage();
		Item left = scored(item(1, 8050100001L, 1, 0, true), 300);
		Item right = scored(item(2, 8050200002L, 1, 0, true), 250);
		Item both = scored(item(3, 8050300003L, 1, 0, true), 500);
		List<Item> sorted = Arrays.asList(both, left, right);
		// Left 300 plus right 250 makes 550, so a both-hands prop at 500 loses to the pair. At
		// 550, an equal total, the both-hands prop wins.
		assertEquals(Arrays.asList(left, right), new Result(null, stage, new ArrayList<Item>(sorted), null).getBestCollection(false));
		both.mfScore = 550;
		assertEquals(Arrays.asList(both), new Result(null, stage, new ArrayList<Item>(sorted), null).getBestCollection(false));
	}

	@Test
	public void saveDataRoundTripsAndRejectsOtherVersions() {
		Item owned = item(7, 1000000001L, 1, 0, true);
		Item notOwned = item(9, 1000000002L, 1, 0, false);
		// The save is written to bytes and parsed back. Only owned items keep their save ids, so 7
		// remains and 9 is dropped.
		SaveGame save = new SaveGame(new SaveGame(new ArrayList<Item>(Arrays.asList(owned, notOwned))).toBytes());
		assertEquals(Arrays.asList(7), save.getItemIdList());
		// Unreadable text yields an empty list, while a readable save with another version throws.
		assertTrue(new SaveGame("{oops").getItemIdList().isEmpty());
		try {
			new SaveGame("{\"version\":2,\"items\":[1]}");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void koreanParticleFollowsTheFinalConsonant() {
		// The particle follows the last syllable: 스 has no final consonant and takes 를, 빛 has one
		// and takes 을. Text that is not Korean gives "".
		assertEquals("를", KoreanUtil.getEulOrLeul("원피스"));
		assertEquals("을", KoreanUtil.getEulOrLeul("망토 별빛"));
		assertEquals("", KoreanUtil.getEulOrLeul("Dress"));
		// Only bare initial consonants pass; a full syllable such as 가 makes it false.
		assertTrue(KoreanUtil.isOnlyChoSung("ㄱㅇ"));
		assertFalse(KoreanUtil.isOnlyChoSung("가ㅇ"));
		assertTrue(KoreanUtil.hasChoSung("가"));
		assertTrue(KoreanUtil.hasJoongSung("가"));
		assertFalse(KoreanUtil.hasChoSung("a"));
	}
}
