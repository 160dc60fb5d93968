/*
 * Starts the app through TestApp's helpers, switching the test billing's paid flag for remove-ad,
 * and counts log lines to check which ads appeared.
 */
package com.pritario.nikkiguide;

import static com.pritario.nikkiguide.TestApp.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Banner, native ad rows, and an interstitial (else a video) after a newly confirmed stage; none
 * of them once remove-ad is purchased.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Log texts counted through logged() to find out which full-screen ad was shown.
	 */
	private static final String INTERSTITIAL = "Interstitial Ad is on Impression";
	private static final String VIDEO = "UnityAds started to show AD";

	@After
	public void unpay() {
		// Runs after every test, so the next test starts unpaid whatever this one set.
		BillingClient.setPaidForTest("nikkiguide.iap.removead", false);
	}

	/** The ad container of the wardrobe's tenth row (ads come every 9 rows there). */
	private ViewGroup adRow(MainFragment a) {
		// Index 9 is the tenth row, the first that carries an ad.
		ListView list = (ListView) page(a, FragmentWardrobe.class).findViewById(android.R.id.list);
		View row = list.getAdapter().getView(9, null, list);
		idle();
		return (ViewGroup) row.findViewById(R.id.layout_list_item_ad);
	}

	@Test
	public void adsShowUntilRemoveAdIsPurchased() {
		// A nonzero count is stored before start, so the assertion below can only pass if startup
		// reset it.
		new PreferenceManager(RuntimeEnvironment.getApplication()).setCountOfUsingRecommendationAfterAd(3);
		MainFragment a = start();
		// a loaded video restarts the count of recommendations since the last ad
		assertEquals(0, new PreferenceManager(a).getCountOfUsingRecommendationAfterAd());
		assertTrue(a.findViewById(R.id.banner_main).isShown());
		assertEquals(1, logged("Banner Ad is loaded"));
		ViewGroup ad = adRow(a);
		assertTrue(ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0);

		View r = page(a, FragmentRecommended.class);
		click(r, R.id.layout_recommended_stage);
		// Confirming a stage for the first time shows one interstitial.
		assertEquals(1, logged(INTERSTITIAL));
		// the same stage again shows no ad
		click(r, R.id.layout_recommended_stage);
		click(r, R.id.layout_recommended_stage);
		assertEquals(1, logged(INTERSTITIAL));
		// a new stage while no interstitial is loaded yet gets the video
		click(r, R.id.layout_recommended_stage);
		((NumberPicker) r.findViewById(R.id.pick_recommended_stage)).setValue(1);
		// The picker is set to stage 1 and then stage 2, so two new stages are confirmed. One more
		// interstitial and one video bring the totals to 2 and 1.
		r.findViewById(R.id.layout_recommended_stage).performClick();
		r.findViewById(R.id.layout_recommended_stage).performClick();
		((NumberPicker) r.findViewById(R.id.pick_recommended_stage)).setValue(2);
		click(r, R.id.layout_recommended_stage);
		assertEquals(2, logged(INTERSTITIAL));
		assertEquals(1, logged(VIDEO));
	}

	@Test
	public void noAdsOnceRemoveAdIsPurchased() {
		// Paid before start, so onIapAvailable finds the purchase and turns ads off from the first
		// screen.
		BillingClient.setPaidForTest("nikkiguide.iap.removead", true);
		MainFragment a = start();
		assertEquals(View.GONE, a.findViewById(R.id.banner_main).getVisibility());
		assertEquals(View.GONE, adRow(a).getVisibility());
		View r = page(a, FragmentRecommended.class);
		click(r, R.id.layout_recommended_stage);
		// The sum being 0 proves that neither an interstitial nor a video was shown.
		assertEquals(0, logged(INTERSTITIAL) + logged(VIDEO));
	}
}
