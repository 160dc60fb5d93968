/*
 * Exercises the Wardrobe page through the running app on the "gp" data. It covers category
 * browsing, the all/owned/not-owned cycle, register mode with its question overlay, quick search,
 * the search panel, and copying a name. open() keeps the page root in w, and stat() and answer()
 * read and drive parts of it. One test checks that saved ownership reaches the Recommended page
 * and survives a fresh open().
 */
package com.pritario.nikkiguide;

import static com.pritario.nikkiguide.TestApp.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pritario.nikkiguide.data.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Wardrobe page, from the app's start, on the "gp" data (64 items, all owned at first start).
 */
@RunWith(RobolectricTestRunner.class)
public class WardrobeTest {
	/**
	 * Main activity and Wardrobe root view from the latest open().
	 */
	private MainFragment a;
	private View w;

	private void open() {
		a = start();
		w = page(a, FragmentWardrobe.class);
	}

	/**
	 * Statistic blocks share one layout, so the same text id is read within the given block, for
	 * example "64/64" at first start.
	 */
	private String stat(int idLayout) {
		return text(w.findViewById(idLayout), R.id.txt_statistic_hold_total);
	}

	/** Answers the wardrobe's question overlay. */
	private void answer(int idButton) {
		// The overlay must be visible before the answer and hidden after it, so every answer
		// closes the question.
		View dialog = w.findViewById(R.id.layout_wadrobe_question_dialog);
		assertTrue(dialog.isShown());
		click(dialog, idButton);
		assertFalse(dialog.isShown());
	}

	@Test
	public void browsesCategoriesFiltersAndStatistics() {
		open();
		assertEquals(64, items(w).size());
		assertEquals("64/64", stat(R.id.layout_wardrobe_statistic_all));
		assertFalse(shown(w, R.id.btn_wardrobe_new));

		click(w, R.id.btn_wardrobe_hair);
		assertEquals(5, items(w).size());
		for (Item item : items(w)) {
			assertEquals(1, item.midCategory1);
		}
		// The current-category block takes the chosen category's name and counts only its items, 5
		// of 5.
		assertEquals(a.getString(R.string.hair), text(w.findViewById(R.id.layout_wardrobe_statistic_curitem), R.id.txt_statistic_name));
		assertEquals("5/5", stat(R.id.layout_wardrobe_statistic_curitem));

		// all -> owned -> not owned -> all
		click(w, R.id.btn_wardrobe_show_option);
		assertEquals(a.getString(R.string.show_hold), text(w, R.id.btn_wardrobe_show_option));
		assertEquals(5, items(w).size());
		click(w, R.id.btn_wardrobe_show_option);
		assertEquals(a.getString(R.string.show_not_hold), text(w, R.id.btn_wardrobe_show_option));
		// With everything owned, not-owned lists nothing; the no-item message shows and the
		// register button is hidden.
		assertEquals(0, items(w).size());
		assertTrue(shown(w, R.id.txt_wardrobe_msg_no_item));
		assertFalse(shown(w, R.id.btn_wardrobe_register));
		click(w, R.id.btn_wardrobe_show_option);
		assertEquals(a.getString(R.string.show_all), text(w, R.id.btn_wardrobe_show_option));
		assertEquals(5, items(w).size());

		// while scrolling "all", the row label names the row's category and number
		click(w, R.id.btn_wardrobe_all);
		ListView list = (ListView) w.findViewById(android.R.id.list);
		// Jumps to row 20. After idle, the label above the list must name the first visible row as
		// its main category, " - ", and its formatted number.
		list.setSelection(20);
		idle();
		Item row = (Item) list.getAdapter().getItem(list.getFirstVisiblePosition());
		assertEquals(row.mStrMainCategoryName + " - " + String.format(a.getString(R.string.f_item_no), row.mnNumber),
				text(w, R.id.txt_wardrobe_cur_row_above));
	}

	@Test
	public void registersOwnedItemsAndRefreshesRecommended() {
		open();
		// a stage is showing its hair list on the Recommended page
		View rec = page(a, FragmentRecommended.class);
		// The Recommended page is prepared first so the later save can be seen reaching it: one
		// click on the stage row, then the hair list of 5 owned items.
		click(rec, R.id.layout_recommended_stage);
		click(rec, R.id.btn_recommended_hair);
		assertEquals(5, items(rec).size());

		click(w, R.id.btn_wardrobe_hair);
		click(w, R.id.btn_wardrobe_register);
		assertTrue(shown(w, R.id.layout_wardrobe_registermode));
		assertFalse(shown(w, R.id.layout_wardrobe_showmode));
		ListView list = (ListView) w.findViewById(android.R.id.list);
		// In register mode, each row shows its check box.
		assertTrue(list.getChildAt(0).findViewById(R.id.chk_list_item_register).isShown());

		click(w, R.id.btn_wardrobe_deselect_all);
		assertEquals(a.getString(R.string.q_deselect_all), text(w, R.id.txt_question_dialog_question));
		answer(R.id.btn_question_dialog_yes);
		for (Item item : items(w)) {
			// Deselect all clears only the unsaved mark mbTempOwn; mbOwn stays true until Yes
			// saves.
			assertFalse(item.mbTempOwn);
			assertTrue(item.mbOwn);
		}
		// cancel keeps register mode and the unsaved marks
		click(w, R.id.btn_wardrobe_ok);
		answer(R.id.btn_question_dialog_cancel);
		assertTrue(shown(w, R.id.layout_wardrobe_registermode));
		// yes saves
		click(w, R.id.btn_wardrobe_ok);
		assertEquals(a.getString(R.string.q_save_changes), text(w, R.id.txt_question_dialog_question));
		answer(R.id.btn_question_dialog_yes);
		assertFalse(shown(w, R.id.layout_wardrobe_registermode));
		// The five hair items are no longer owned: 0 of 5 in the category and 59 of 64 overall.
		assertEquals("0/5", stat(R.id.layout_wardrobe_statistic_curitem));
		assertEquals("59/64", stat(R.id.layout_wardrobe_statistic_all));
		// the Recommended page shows owned items only, so its hair list is empty now
		assertEquals(0, items(rec).size());
		assertTrue(shown(rec, R.id.txt_recommended_msg_no_item));

		// no discards the marks
		click(w, R.id.btn_wardrobe_register);
		click(w, R.id.btn_wardrobe_select_all);
		answer(R.id.btn_question_dialog_yes);
		click(w, R.id.btn_wardrobe_ok);
		answer(R.id.btn_question_dialog_no);
		assertFalse(shown(w, R.id.layout_wardrobe_registermode));
		// Select all had set the temporary marks; after No, the first item's mark is false again.
		assertFalse(items(w).get(0).mbTempOwn);

		// a restart shows what was saved
		open();
		// A fresh start reads the stored save, so the count stays 59.
		assertEquals("59/64", stat(R.id.layout_wardrobe_statistic_all));
	}

	/**
	 * Opens the quick search bar, checks it is visible, and returns its text field.
	 */
	private EditText openQuickSearch() {
		click(w, R.id.btn_wardrobe_easy_search);
		assertTrue(shown(w, R.id.layout_wardrobe_easy_search_bar));
		return (EditText) w.findViewById(R.id.edit_wardrobe_easy_search);
	}

	@Test
	public void quickSearchByNameAndNumberThenErase() {
		open();
		EditText edit = openQuickSearch();
		// The search runs on an AsyncTask, so idleAsync() waits for it. The lower-case "dress"
		// finds names written "Dress", and the show option then reads as a search result.
		edit.setText("dress");
		idleAsync();
		assertEquals(Arrays.asList("Autumn Dress", "Checked School Dress", "Rose Garden Dress"), names(w));
		assertEquals(a.getString(R.string.search_result), text(w, R.id.btn_wardrobe_show_option));

		// The input-type button switches to number search, labelled "1", and the field's input
		// class becomes number.
		click(w, R.id.btn_wardrobe_easy_search_inputtype);
		assertEquals("1", text(w, R.id.btn_wardrobe_easy_search_inputtype));
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType() & InputType.TYPE_MASK_CLASS);
		edit.setText("25");
		idleAsync();
		assertEquals(Arrays.asList("Blossom Backdrop"), names(w));
		// A number no item has empties the list and shows the no-item message.
		edit.setText("123456");
		idleAsync();
		assertEquals(0, items(w).size());
		assertTrue(shown(w, R.id.txt_wardrobe_msg_no_item));

		// Erase clears the field and brings back all 64 items in show-all mode.
		click(w, R.id.btn_wardrobe_easy_search_erase);
		idleAsync();
		assertEquals("", edit.getText().toString());
		assertEquals(64, items(w).size());
		assertEquals(a.getString(R.string.show_all), text(w, R.id.btn_wardrobe_show_option));

		// a category picked while a search still runs shows only its own results
		click(w, R.id.btn_wardrobe_easy_search_inputtype);
		edit.setText("Dress");
		// The dress category is picked before idleAsync() runs, while the text search is still
		// pending; the three dresses must be the only rows shown.
		click(w, R.id.btn_wardrobe_onepiece);
		idleAsync();
		assertEquals(Arrays.asList("Autumn Dress", "Checked School Dress", "Rose Garden Dress"), names(w));
	}

	@Test
	public void quickSearchByKoreanInitialsInKoreanGame() {
		// The game id is stored before open(), so the Korean tables are the ones that load.
		new PreferenceManager(RuntimeEnvironment.getApplication()).setGameId("ko");
		open();
		EditText edit = openQuickSearch();
		// Input made only of initial consonants (see isOnlyChoSung in RulesTest) is matched
		// against the names' initial consonants; "ㄱㅇ" finds one item.
		edit.setText("ㄱㅇ");
		idleAsync();
		assertEquals(Arrays.asList("가을 원피스"), names(w));
		edit.setText("ㅂㅂ");
		idleAsync();
		assertEquals(3, items(w).size());
		// A full Korean word is searched as plain text.
		edit.setText("드레스");
		idleAsync();
		assertEquals(3, items(w).size());
	}

	@Test
	public void searchPanelTabsNeedAChoice() {
		open();
		View panel = w.findViewById(R.id.layout_wadrobe_search_dialog);
		click(w, R.id.btn_wardrobe_search);
		assertTrue(panel.isShown());

		// attribute tab: nothing chosen shows a toast and keeps the panel
		click(panel, R.id.btn_search_dialog_search);
		assertEquals(a.getString(R.string.select_attribute), ShadowToast.getTextOfLatestToast());
		assertTrue(panel.isShown());
		View attributes = page(a, SearchDialog.AttributeTabFragment.class);
		click(attributes, R.id.btn_search_dialog_splendor);
		click(attributes, R.id.btn_search_dialog_simple);
		// Picking simple after splendor unselects splendor, so the two are never chosen together.
		assertFalse(attributes.findViewById(R.id.btn_search_dialog_splendor).isSelected());
		assertTrue(attributes.findViewById(R.id.btn_search_dialog_simple).isSelected());
		click(attributes, R.id.btn_search_dialog_warm);
		click(panel, R.id.btn_search_dialog_search);
		assertFalse(panel.isShown());
		assertFalse(items(w).isEmpty());
		for (Item item : items(w)) {
			// Simple with warm keeps only items with a negative splendor value and a positive warm
			// value.
			assertTrue(item.mfValueSplendor < 0 && item.mfValueWarm > 0);
		}

		// name tab
		click(w, R.id.btn_wardrobe_search);
		click(panel, R.id.btn_search_dialog_tab_name);
		click(panel, R.id.btn_search_dialog_search);
		assertEquals(a.getString(R.string.input_item_name), ShadowToast.getTextOfLatestToast());
		((EditText) page(a, SearchDialog.NameTabFragment.class).findViewById(R.id.edit_search_dialog_name)).setText("GOWN");
		click(panel, R.id.btn_search_dialog_search);
		// The name search ignores case: "GOWN" finds both gowns.
		assertEquals(Arrays.asList("Midnight Gown", "Snowflake Gown"), names(w));

		// concept tab: two at most
		click(w, R.id.btn_wardrobe_search);
		click(panel, R.id.btn_search_dialog_tab_concept);
		click(panel, R.id.btn_search_dialog_search);
		assertEquals(a.getString(R.string.select_concept), ShadowToast.getTextOfLatestToast());
		List<Button> concepts = new ArrayList<Button>();
		ViewGroup rows = (ViewGroup) page(a, SearchDialog.ConceptTabFragment.class).findViewById(R.id.layout_search_dialog_concept_content);
		// Concept buttons are gathered row by row, three to a row, so index 4 is the middle button
		// of the second row.
		for (int r = 0; r < rows.getChildCount(); r++) {
			for (int id : new int[] { R.id.txt_search_dialog_concept_list_row_concept1, R.id.txt_search_dialog_concept_list_row_concept2,
					R.id.txt_search_dialog_concept_list_row_concept3 }) {
				concepts.add((Button) rows.getChildAt(r).findViewById(id));
			}
		}
		assertEquals("Fairy Tale", concepts.get(0).getText().toString());
		assertEquals("Garden Party", concepts.get(4).getText().toString());
		concepts.get(0).performClick();
		concepts.get(4).performClick();
		concepts.get(5).performClick();
		// The third pick is refused while two concepts are chosen.
		assertFalse(concepts.get(5).isSelected());
		click(panel, R.id.btn_search_dialog_search);
		assertEquals(Arrays.asList("Twin Ribbon Tails", "Rose Garden Dress", "Petal Bolero"), names(w));

		// close leaves search mode
		click(w, R.id.btn_wardrobe_search);
		click(panel, R.id.btn_search_dialog_close);
		assertFalse(panel.isShown());
		click(w, R.id.btn_wardrobe_show_option);
		// After close, one show-option click lists all 64 items again.
		assertEquals(64, items(w).size());
	}

	@Test
	public void tappingAnItemCopiesItsName() {
		open();
		ListView list = (ListView) w.findViewById(android.R.id.list);
		// Row 1 of the "gp" list is "Dawn Waves". The toast format receives the name and an empty
		// second argument.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Dawn Waves", clip.getText().toString());
		assertEquals(String.format(a.getString(R.string.f_copied_to_clipboard), "Dawn Waves", ""), ShadowToast.getTextOfLatestToast());
	}
}
