/*
 * Drives the Information page from a full app start using TestApp's helpers. Purchases are
 * switched by the test billing's paid flag. Link buttons are read back as started intents, and the
 * cloud save is followed through save, local change, load and restart. Dialogs are found by their
 * layout ids inside the page view.
 */
package com.pritario.nikkiguide;

import static com.pritario.nikkiguide.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.pritario.playservice.game.GoogleApiAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The Information page, from the app's start: purchases, change game, links and the cloud save.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	/**
	 * The same product ids MainFragment registers with the billing manager.
	 */
	private static final String COFFEE = "nikkiguide.iap.coffee";
	private static final String REMOVE_AD = "nikkiguide.iap.removead";
	private static final String REMOVE_AD_1MONTH = "nikkiguide.iap.removead.1month";

	private MainFragment a;
	private View info;

	@After
	public void unpay() {
		// Every product is unpaid again, so tests do not leak purchases into each other.
		for (String id : new String[] { COFFEE, REMOVE_AD, REMOVE_AD_1MONTH }) {
			BillingClient.setPaidForTest(id, false);
		}
	}

	/**
	 * Opens the Information tab so that its views are shown; shown() and isShown() checks depend
	 * on it.
	 */
	private void open() {
		a = start();
		info = page(a, FragmentInformation.class);
		click(a.findViewById(R.id.layout_main_tabs), R.id.btn_main_tab_information);
	}

	/**
	 * Returns null when the message dialog is not on screen, so assertNull(message()) means no
	 * message appeared.
	 */
	private String message() {
		View dialog = info.findViewById(R.id.layout_information_message_dialog);
		return dialog.isShown() ? text(dialog, R.id.txt_message_dialog_msg) : null;
	}

	@Test
	public void purchasesCompleteOnlyWhenPaid() {
		open();
		// Prices come from the test billing's product list, passed on by onIapAvailable.
		assertEquals("$0.99", text(info, R.id.txt_information_coffee_price));
		assertEquals("$0.99", text(info, R.id.txt_information_remove_ad_for_1month_price));

		// unpaid: nothing changes
		click(info, R.id.btn_information_buy_removead_for_1month);
		click(info, R.id.btn_information_buy_coffee);
		assertNull(message());
		assertTrue(shown(info, R.id.layout_information_buy_removead_for_1month));
		assertTrue(a.findViewById(R.id.banner_main).isShown());
		assertFalse(new PreferenceManager(a).getRemoveAdPurchased());
		assertEquals(0, new PreferenceManager(a).getIapCoffeePurchasedCount());

		// Only once paid does the same button complete the purchase. The message is checked with
		// startsWith because text follows the fixed part.
		BillingClient.setPaidForTest(REMOVE_AD_1MONTH, true);
		click(info, R.id.btn_information_buy_removead_for_1month);
		assertTrue(message().startsWith(a.getString(R.string.information_remove_ad_for_1month_msg_purchaed)));
		assertEquals(View.GONE, info.findViewById(R.id.layout_information_buy_removead_for_1month).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.banner_main).getVisibility());
		assertTrue(new PreferenceManager(a).getRemoveAdPurchased());
		// A positive stored time shows that the moment of the one-month purchase was saved.
		assertTrue(new PreferenceManager(a).getRemoveAdFor1MonthPurchasedTimeMs() > 0);

		BillingClient.setPaidForTest(COFFEE, true);
		click(info, R.id.btn_information_buy_coffee);
		assertEquals(a.getString(R.string.information_buy_coffee_msg_purchaed), message());
		assertEquals(1, new PreferenceManager(a).getIapCoffeePurchasedCount());
		// the coffee was consumed: buying it again needs another payment
		click(info, R.id.btn_information_buy_coffee);
		assertEquals(1, new PreferenceManager(a).getIapCoffeePurchasedCount());
	}

	@Test
	public void removeAdPurchaseIsRestoredAtStart() {
		// Paid before start, so the restore in MainFragment.onIapAvailable sets the flag and hides
		// the banner and the buy button without any click.
		BillingClient.setPaidForTest(REMOVE_AD, true);
		open();
		assertTrue(new PreferenceManager(a).getRemoveAdPurchased());
		assertEquals(View.GONE, a.findViewById(R.id.banner_main).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.layout_information_buy_removead_for_1month).getVisibility());
	}

	@Test
	public void changeGameRestartsWithItsData() {
		open();
		click(info, R.id.btn_information_change_game);
		View games = info.findViewById(R.id.layout_information_game_dialog);
		assertTrue(games.isShown());
		// The default game here is "gp", so its own button is disabled and only the other one can
		// be chosen.
		assertFalse(games.findViewById(R.id.btn_dialog_game_global).isEnabled());
		assertTrue(games.findViewById(R.id.btn_dialog_game_korea).isEnabled());

		click(games, R.id.btn_dialog_game_korea);
		View question = info.findViewById(R.id.layout_information_question_dialog);
		assertEquals(a.getString(R.string.q_restart_to_change_game), text(question, R.id.txt_question_dialog_question));
		// Declining restarts nothing and keeps the stored game id.
		click(question, R.id.btn_question_dialog_no);
		assertFalse(question.isShown());
		assertEquals("gp", new PreferenceManager(a).getGameId());

		click(games, R.id.btn_dialog_game_korea);
		click(question, R.id.btn_question_dialog_yes);
		// After yes the screen restarts with the new id, and the Wardrobe lists the Korean data's
		// item.
		MainFragment b = restart(a);
		assertEquals("ko", new PreferenceManager(b).getGameId());
		assertTrue(names(page(b, FragmentWardrobe.class)).contains("가을 원피스"));
	}

	/**
	 * Clicks a link button and returns the intent it started; it returns null if none was started.
	 */
	private Intent follow(int idButton) {
		click(info, idButton);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void linksStartTheirIntents() {
		open();
		Intent store = follow(R.id.btn_information_download_nikki_game);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
		Intent mail = follow(R.id.btn_information_send_email);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@appdev.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(a.getString(R.string.email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("market://details?id=com.pritario.nikkiguide", follow(R.id.btn_information_review).getDataString());
		// blog and privacy policy are for Korean readers
		assertFalse(shown(info, R.id.btn_information_goto_blog));
		assertFalse(shown(info, R.id.btn_information_goto_private_information_policy));
	}

	/**
	 * The Korean locale makes Com.isKorea true, which brings in the Korean links and the ads
	 * section.
	 */
	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanLinksIncludeBlogAndPrivacyPolicy() {
		open();
		// the Korean game has its own download link
		assertFalse(follow(R.id.btn_information_download_nikki_game).getDataString().startsWith("https://play.google.com/"));
		assertEquals("https://blog.appdev.example/", follow(R.id.btn_information_goto_blog).getDataString());
		assertEquals("https://blog.appdev.example/privacy-policy",
				follow(R.id.btn_information_goto_private_information_policy).getDataString());
		assertTrue(shown(info, R.id.layout_information_ads));
	}

	/**
	 * Native graphics are needed so that the screenshot saved with the game is a real bitmap.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cloudSaveStoresOwnedItemsAndLoadsThemBack() {
		open();
		// signed in silently at start; nothing saved yet
		assertEquals(View.GONE, info.findViewById(R.id.btn_saveport_login).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.btn_saveport_load).getVisibility());

		// Save opens the input dialog; its text becomes the save's title shown below.
		click(info, R.id.btn_saveport_save);
		((EditText) info.findViewById(R.id.edit_input_dialog_input)).setText("all my clothes");
		click(info, R.id.btn_input_dialog_yes);
		// After yes the input dialog's view is removed from the page, as DialogBase.dismiss
		// removes mView.
		assertNull(info.findViewById(R.id.edit_input_dialog_input));
		assertEquals(a.getString(R.string.save_game_to_play_service), message());
		assertEquals("all my clothes", text(info, R.id.txt_saveport_title));
		assertTrue(shown(info, R.id.btn_saveport_load));
		assertTrue(((ImageView) info.findViewById(R.id.img_saveport_screenshot)).getDrawable() instanceof BitmapDrawable);

		// the wardrobe is emptied and saved locally
		View w = page(a, FragmentWardrobe.class);
		// Register mode, deselect all with confirmation, then OK with confirmation, saves an empty
		// wardrobe locally, 0 of 64.
		click(w, R.id.btn_wardrobe_register);
		click(w, R.id.btn_wardrobe_deselect_all);
		click(w.findViewById(R.id.layout_wadrobe_question_dialog), R.id.btn_question_dialog_yes);
		click(w, R.id.btn_wardrobe_ok);
		click(w.findViewById(R.id.layout_wadrobe_question_dialog), R.id.btn_question_dialog_yes);
		assertEquals("0/64", text(w.findViewById(R.id.layout_wardrobe_statistic_all), R.id.txt_statistic_hold_total));

		// loading the cloud save replaces it and restarts
		click(info, R.id.btn_saveport_load);
		ViewGroup root = (ViewGroup) info;
		// DialogBase.show appends to the root view, so the newest dialog is its last child.
		View question = root.getChildAt(root.getChildCount() - 1);
		assertEquals(a.getString(R.string.load_dialg_question), text(question, R.id.txt_question_dialog_question));
		// The load question offers only yes.
		assertEquals(View.GONE, question.findViewById(R.id.layout_question_dialog_no).getVisibility());
		click(question, R.id.btn_question_dialog_yes);
		MainFragment b = restart(a);
		View w2 = page(b, FragmentWardrobe.class);
		// The cloud copy restores all 64 items and keeps the save's title after the restart.
		assertEquals("64/64", text(w2.findViewById(R.id.layout_wardrobe_statistic_all), R.id.txt_statistic_hold_total));
		assertEquals("all my clothes", text(page(b, FragmentInformation.class), R.id.txt_saveport_title));
	}

	@Test
	public void failedCloudOpenAfterLoginEndsTheProgress() throws Exception {
		// the saved games' folder can't be made, so opening the save fails
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "gms_snapshots").createNewFile();
		open();
		click(info, R.id.btn_saveport_login);
		assertEquals(a.getString(R.string.fail_to_login_play_service), message());
		// The failed open must still close the progress dialog, not only show the failure message.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void interactiveSignInOpensOnlyFromTheLoginButton() {
		open();
		FragmentInformation page = fragment(a, FragmentInformation.class);
		GoogleApiAgent agent = new GoogleApiAgent(a);
		// A task that has already failed, handed to onComplete to act out a failed sign-in.
		Task<GoogleSignInAccount> failed = new Task<GoogleSignInAccount>(false, null);
		// Drains the intents queued by the start so that the checks below see only new ones.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
			// the launch of this screen
		}
		// as at start: a failed silent sign-in only shows the login button
		agent.connect(page, false);
		agent.onComplete(failed);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(shown(info, R.id.btn_saveport_login));
		// as from the login button: the sign-in screen opens, and its result reaches the page
		agent.connect(page, true);
		agent.onComplete(failed);
		ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
		// 9001 is MainFragment's RC_SIGN_IN, so the result is routed to Information.
		assertEquals(9001, signIn.requestCode);
		// Hidden first so that the button showing again proves the cancelled result reached
		// onGoogleAccoutnConnection(false).
		info.findViewById(R.id.btn_saveport_login).setVisibility(View.GONE);
		shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertTrue(shown(info, R.id.btn_saveport_login));
	}
}
