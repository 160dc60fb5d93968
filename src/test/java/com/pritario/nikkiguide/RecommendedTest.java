/*
 * Drives the Recommended page through the running app, on the "gp" data. open() starts the app
 * from the launcher and switches to the tab. confirm() sets the chapter and stage pickers and
 * confirms them, and mark() and indexOf() read the list rows. open() must run first, since the
 * helpers use the fields a and r that it sets. Every expected name and count comes from the
 * shipped "gp" tables.
 */
package com.pritario.nikkiguide;

import static com.pritario.nikkiguide.TestApp.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.pritario.nikkiguide.data.DataManager;
import com.pritario.nikkiguide.data.Item;
import com.pritario.nikkiguide.data.SaveGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The Recommended page, from the app's start, on the "gp" data.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedTest {
	/**
	 * The main activity and the Recommended page's root view, both replaced on each open().
	 */
	private MainFragment a;
	private View r;

	private void open() {
		a = start();
		// The fragment is looked up before its tab is clicked, so it must already be among the
		// activity's fragments at start, or page() throws.
		r = page(a, FragmentRecommended.class);
		click(a.findViewById(R.id.layout_main_tabs), R.id.btn_main_tab_recommended);
	}

	/** Turns the pickers to a chapter and stage and confirms. */
	private void confirm(int chapter, int stage) {
		// After a confirm the pickers are hidden, as the first test asserts. A later confirm,
		// which finds a tag on the search button, clicks the stage row first to bring them back.
		// On the first confirm the tag is null and that click is skipped.
		if (r.findViewById(R.id.btn_recommended_search).getTag() != null) {
			click(r, R.id.layout_recommended_stage);
		}
		NumberPicker pickChapter = (NumberPicker) r.findViewById(R.id.pick_recommended_chapter);
		int old = pickChapter.getValue();
		pickChapter.setValue(chapter);
		// NumberPicker.setValue does not call the change listener, so the fragment is told of the
		// chapter change directly, before the stage value is set.
		fragment(a, FragmentRecommended.class).onValueChange(pickChapter, old, chapter);
		((NumberPicker) r.findViewById(R.id.pick_recommended_stage)).setValue(stage);
		// This second click on the stage row confirms the chosen chapter and stage.
		click(r, R.id.layout_recommended_stage);
	}

	/**
	 * Builds the row straight from the adapter, so rows off screen can be checked too. A row whose
	 * concept label is hidden gives "".
	 */
	private String mark(int position) {
		ListView list = (ListView) r.findViewById(android.R.id.list);
		View row = list.getAdapter().getView(position, null, list);
		return shown(row, R.id.txt_list_item_recommended_concept) ? text(row, R.id.txt_list_item_recommended_concept) : "";
	}

	/**
	 * The name's position in the list now shown, or -1 when it is absent.
	 */
	private int indexOf(String name) {
		return names(r).indexOf(name);
	}

	@Test
	public void confirmedStageShowsConceptsAttributesSkillsAndRankedLists() {
		open();
		confirm(0, 1);
		assertEquals("Spring Chapter", text(r, R.id.txt_recommended_chapter));
		assertEquals("Garden Teatime", text(r, R.id.txt_recommended_stage));
		assertEquals(a.getString(R.string.choice), text(r, R.id.btn_recommended_search));
		assertFalse(shown(r, R.id.layout_recommended_pickers));
		assertEquals("Garden Party", text(r, R.id.txt_recommended_concept1));
		assertEquals(a.getString(R.string.high), text(r, R.id.txt_recommended_concept1_degree));
		assertEquals("Fairy Tale", text(r, R.id.txt_recommended_concept2));
		assertEquals(a.getString(R.string.medium), text(r, R.id.txt_recommended_concept2_degree));
		assertEquals(a.getString(R.string.splendor), text(r, R.id.txt_recommended_att1_name));
		assertEquals(a.getString(R.string.low), text(r, R.id.txt_recommended_att1_degree));
		assertEquals(a.getString(R.string.purity), text(r, R.id.txt_recommended_att2_name));
		assertEquals(a.getString(R.string.medium), text(r, R.id.txt_recommended_att2_degree));
		assertEquals(a.getString(R.string.cutie), text(r, R.id.txt_recommended_att5_name));
		assertFalse(shown(r, R.id.txt_recommended_concept_caution));

		// skills: girl skills 1 and 2 only
		click(r, R.id.btn_recommended_skillinfo);
		assertTrue(shown(r, R.id.layout_recommended_skillinfo_dialog));
		assertTrue(shown(r, R.id.layout_skillinfo_girl));
		assertEquals(View.GONE, r.findViewById(R.id.layout_skillinfo_princess).getVisibility());
		assertEquals("Glow Burst", text(r, R.id.txt_skillinfo_dialog_girl1));
		assertEquals("Mirror Shield", text(r, R.id.txt_skillinfo_dialog_girl2));
		click(r, R.id.btn_skillinfo_dialog_close);
		assertFalse(shown(r, R.id.layout_recommended_skillinfo_dialog));

		// the best outfit: one item a slot, the dress or the top and bottom the button marks
		List<Item> best = items(r);
		// Exactly one of the dress and top buttons is active, and it tells which outfit shape the
		// best list holds.
		boolean onepiece = r.findViewById(R.id.btn_recommended_onepiece).isActivated();
		assertNotEquals(onepiece, r.findViewById(R.id.btn_recommended_top).isActivated());
		// Sized 11 so midCategory1 values 0 to 10 fit. Index 1 holds hair, 2 the dress and 4 the
		// top, as the button state pairs them below.
		int[] perCategory = new int[11];
		for (Item item : best) {
			perCategory[item.midCategory1]++;
		}
		assertEquals(1, perCategory[1]);
		assertEquals(onepiece ? 1 : 0, perCategory[2]);
		assertEquals(onepiece ? 0 : 1, perCategory[4]);

		// a category list is ranked by score, and concept items are marked
		click(r, R.id.btn_recommended_hair);
		List<Item> hair = items(r);
		// All five "gp" hair items are owned at first start, so the default owned-only view lists
		// them all.
		assertEquals(5, hair.size());
		for (int i = 1; i < hair.size(); i++) {
			assertTrue(hair.get(i - 1).mfScore >= hair.get(i).mfScore);
		}
		// The first item of the best outfit is its hair, and it must match the top of the ranked
		// hair list.
		assertEquals(hair.get(0), best.get(0));
		assertEquals(a.getString(R.string.recommended_concept), mark(indexOf("Twin Ribbon Tails")));
		assertEquals("", mark(indexOf("Breezy Ponytail")));

		// tapping a row copies its name
		ListView list = (ListView) r.findViewById(android.R.id.list);
		// A click on row 0 puts that item's name on the clipboard.
		list.performItemClick(null, 0, 0);
		assertEquals(hair.get(0).mStrName, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void whiteAndBlackListsAndCautions() {
		open();
		// whitelisted stage: the listed dress leads and is marked, and takes the outfit
		confirm(0, 2);
		assertTrue(names(r).contains("Snowflake Gown"));
		click(r, R.id.btn_recommended_onepiece);
		assertEquals(0, indexOf("Snowflake Gown"));
		assertEquals(a.getString(R.string.recommended_item), mark(0));

		// blacklisted stage: every dress is banned, so top and bottom are proposed
		confirm(1, 0);
		assertTrue(r.findViewById(R.id.btn_recommended_top).isActivated());
		assertTrue(r.findViewById(R.id.btn_recommended_bottom).isActivated());
		assertFalse(r.findViewById(R.id.btn_recommended_onepiece).isActivated());
		assertEquals(a.getString(R.string.banned_item), mark(0));
		click(r, R.id.btn_recommended_deco);
		click(r, R.id.btn_recommended_deco_ear);
		// The banned earrings sort to the very end of the ear list, below every allowed item.
		assertEquals(names(r).size() - 1, indexOf("Star Earrings"));
		assertEquals(a.getString(R.string.banned_item), mark(indexOf("Star Earrings")));

		// NPC stage
		confirm(0, 3);
		assertEquals(a.getString(R.string.caution_stage_is_npc_requiring_score), text(r, R.id.txt_recommended_concept_caution));
		// a grade 5 concept the best outer lacks
		confirm(1, 1);
		assertEquals(a.getString(R.string.caution_no_item_matched_concepts), text(r, R.id.txt_recommended_concept_caution));
	}

	@Test
	public void menusHintDecoSubmenuAndShowMode() {
		// only three hair items owned
		Context ctx = RuntimeEnvironment.getApplication();
		// A save holding three ids is stored for "gp" before the app starts. The owned-only view
		// then lists three hair rows of the five.
		PreferenceManager pref = new PreferenceManager(ctx);
		pref.setGameId("gp");
		new DataManager(ctx, pref).saveGame(new SaveGame("{\"version\":1,\"items\":[1,2,3]}"));
		open();

		// before a stage is chosen the menus only show the hint
		click(r, R.id.btn_recommended_hair);
		// With no stage confirmed, the hair menu shows only the hint and an empty list.
		assertTrue(shown(r, R.id.txt_recommended_msg_stage));
		assertEquals(0, items(r).size());

		confirm(0, 0);
		assertFalse(shown(r, R.id.txt_recommended_msg_stage));
		click(r, R.id.btn_recommended_hair);
		assertEquals(3, items(r).size());
		// The show option starts at owned-only; one click switches to all, which lists all five
		// hair items.
		assertEquals(a.getString(R.string.show_hold), text(r, R.id.btn_recommended_show_option));
		click(r, R.id.btn_recommended_show_option);
		assertEquals(a.getString(R.string.show_all), text(r, R.id.btn_recommended_show_option));
		assertEquals(5, items(r).size());

		click(r, R.id.btn_recommended_deco);
		assertTrue(shown(r, R.id.scroll_recommended_submenu_deco));
		assertFalse(shown(r, R.id.scroll_recommended_menu));
		// the deco list shows one row a kind; a kind's header opens the rest of it (two hats)
		assertEquals(23, items(r).size());
		ListView list = (ListView) r.findViewById(android.R.id.list);
		// The kind header's button lives inside the adapter's row view, so the row is built here
		// and its button clicked. idle() lets the list refill before it is counted again.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_list_item_category).performClick();
		idle();
		assertEquals(24, items(r).size());
		click(r, R.id.btn_recommended_deco_neck);
		for (Item item : items(r)) {
			assertEquals(8, item.midCategory1);
			assertEquals(3, item.midCategory2);
		}
		click(r, R.id.btn_recommended_deco_back);
		assertTrue(shown(r, R.id.scroll_recommended_menu));
		assertFalse(shown(r, R.id.scroll_recommended_submenu_deco));

		// going straight to a deco kind opens it in the deco submenu
		fragment(a, FragmentRecommended.class).gotoCategory(8, 3, 0);
		idle();
		assertTrue(shown(r, R.id.scroll_recommended_submenu_deco));
		// gotoCategory(8, 3, 0) names the same pair the neck filter showed, so the deco submenu
		// must open with the neck button selected.
		assertTrue(r.findViewById(R.id.btn_recommended_deco_neck).isSelected());
	}
}
