/*
 * Starts MainFragment through TestApp's helpers and checks its wiring: default game by locale, tab
 * and pager sync, tutorial paging and its stored close, rebuilding after recreate, the back key's
 * order of dialogs, and keypad-driven hiding. Native graphics are on so that png can save real
 * screens.
 */
package com.pritario.nikkiguide;

import static com.pritario.nikkiguide.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, the tutorial, back and quit, and the keypad, run from the launcher.
 * startsFromLauncher is also the README's start command: it saves a picture of each tab page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {
	@After
	public void unpay() {
		// Resets the remove-ad flag that quitWithoutAdOnceRemoveAdIsPurchased sets.
		BillingClient.setPaidForTest("nikkiguide.iap.removead", false);
	}

	/**
	 * Counts every launcher shortcut broadcast the application has sent during the test.
	 */
	private int shortcutBroadcasts() {
		int count = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void startsFromLauncher() {
		MainFragment a = start();
		// MainFragment.onCreate ends by finishing the splash screen.
		assertTrue(splash.isFinishing());
		assertEquals(1, shortcutBroadcasts());
		// The default test locale is not Korea, so the first start stores "gp".
		assertEquals("gp", new PreferenceManager(a).getGameId());
		// the stored game's data fills the Wardrobe; the other two pages are up too
		View wardrobe = page(a, FragmentWardrobe.class);
		assertEquals("64/64", text(wardrobe.findViewById(R.id.layout_wardrobe_statistic_all), R.id.txt_statistic_hold_total));
		assertNotNull(page(a, FragmentRecommended.class));
		assertNotNull(page(a, FragmentInformation.class));

		// The tutorial is closed first so that the pictures show the pages rather than the
		// overlay.
		click(a.findViewById(R.id.layout_tutorial), R.id.btn_tutorial_close);
		View screen = a.getWindow().getDecorView();
		int[] tabs = { R.id.btn_main_tab_wardrobe, R.id.btn_main_tab_recommended, R.id.btn_main_tab_information };
		String[] names = { "wardrobe", "recommended", "information" };
		for (int i = 0; i < tabs.length; i++) {
			click(a.findViewById(R.id.layout_main_tabs), tabs[i]);
			// The click moves the pager, and onPageSelected marks the matching button as selected.
			assertEquals(i, a.getMainViewPager().getCurrentItem());
			assertTrue(a.findViewById(tabs[i]).isSelected());
			png(screen, names[i]);
		}
		// the shortcut is made once only
		start();
		assertEquals(1, shortcutBroadcasts());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanDeviceStartsWithKoreanGame() {
		MainFragment a = start();
		assertEquals("ko", new PreferenceManager(a).getGameId());
		assertEquals("ko", new PreferenceManager(a).getLanguageCode());
		assertTrue(names(page(a, FragmentWardrobe.class)).contains("가을 원피스"));
	}

	@Test
	public void tutorialPagesWrapAndCloseForGood() {
		MainFragment a = start();
		View tutorial = a.findViewById(R.id.layout_tutorial);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager_tutorial);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.my_page_indicator_container);
		assertTrue(tutorial.isShown());
		// Five tutorial pages, one indicator dot each.
		assertEquals(5, dots.getChildCount());

		// Prev on the first page wraps to the last one (4), and next on the last wraps back to 0.
		// Only the current page's dot is enabled.
		click(tutorial, R.id.btn_tutorial_prev);
		assertEquals(4, pager.getCurrentItem());
		assertTrue(dots.getChildAt(4).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		click(tutorial, R.id.btn_tutorial_next);
		assertEquals(0, pager.getCurrentItem());
		click(tutorial, R.id.btn_tutorial_next);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled());

		click(tutorial, R.id.btn_tutorial_close);
		assertEquals(View.GONE, tutorial.getVisibility());
		// Closing is stored, so a new start keeps the tutorial hidden.
		assertEquals(View.GONE, start().findViewById(R.id.layout_tutorial).getVisibility());
	}

	@Test
	public void recreatedScreenBuildsItsPagesAgain() {
		ActivityController<MainFragment> screen = Robolectric.buildActivity(MainFragment.class).setup();
		idle();
		// onSaveInstanceState clears the bundle, so the recreated screen builds pages, tutorial
		// and search panel fresh in onCreate.
		screen.recreate();
		idle();
		MainFragment a = screen.get();
		View wardrobe = page(a, FragmentWardrobe.class);
		assertEquals("64/64", text(wardrobe.findViewById(R.id.layout_wardrobe_statistic_all), R.id.txt_statistic_hold_total));
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.pager_tutorial)).getChildCount());
		click(wardrobe, R.id.btn_wardrobe_search);
		click(wardrobe, R.id.btn_search_dialog_close);
		assertFalse(shown(wardrobe, R.id.layout_wadrobe_search_dialog));
	}

	@Test
	public void backLeavesDecoMenuThenAsksToQuit() {
		MainFragment a = start();
		View rec = page(a, FragmentRecommended.class);
		click(a.findViewById(R.id.layout_main_tabs), R.id.btn_main_tab_recommended);
		click(rec, R.id.layout_recommended_stage);
		click(rec, R.id.btn_recommended_deco);
		assertTrue(shown(rec, R.id.scroll_recommended_submenu_deco));

		// The first back only returns from the deco submenu and opens no dialog.
		a.onBackPressed();
		idle();
		assertTrue(shown(rec, R.id.scroll_recommended_menu));
		assertFalse(shown(rec, R.id.scroll_recommended_submenu_deco));
		assertNull(ShadowDialog.getLatestDialog());

		// The second back shows the quit question; its positive button finishes the screen.
		a.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.q_quit), shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void quitWithoutAdOnceRemoveAdIsPurchased() {
		// With remove-ad paid, back opens CloseAdDialog instead of the close ad.
		BillingClient.setPaidForTest("nikkiguide.iap.removead", true);
		MainFragment a = start();
		a.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof com.pritario.ads.CloseAdDialog);
		dialog.findViewById(R.id.btn_dialog_closead_ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void wardrobeMenuHidesWhileKeypadIsOpen() {
		MainFragment a = start();
		View content = a.findViewById(R.id.layout_main_root);
		View menu = page(a, FragmentWardrobe.class).findViewById(R.id.layout_wardrobe_bottom_menu);
		int height = content.getHeight();
		// adjustResize shrinks the content while the keypad is up
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		// Halving the content opens a gap of at least half the window, more than the quarter
		// onGlobalLayout needs, so the keypad counts as open. Restoring the height closes it
		// again.
		lp.height = height / 2;
		content.setLayoutParams(lp);
		idle();
		// The Wardrobe's bottom menu listens for keypad events, hides while the keypad is open and
		// shows again after.
		assertEquals(View.GONE, menu.getVisibility());
		lp.height = height;
		content.setLayoutParams(lp);
		idle();
		assertEquals(View.VISIBLE, menu.getVisibility());
	}
}
