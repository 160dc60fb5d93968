/*
 * Builds the main screen in one fixed order in onCreate: preferences and game data, ads, in-app
 * billing, then the three pages, which take those managers in their constructors. Pager swipes and
 * tab clicks both end in selectTab, which keeps the tab buttons in step with the pager. Callbacks
 * join the pieces afterwards: wardrobe changes refresh Recommended, the billing result restores
 * remove-ad, and the sign-in result reaches Information. A layout listener turns height changes of
 * the root view into keypad open and close events for registered listeners.
 */
package com.pritario.nikkiguide;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adxcorp.ads.ADXSdk;
import com.adxcorp.ads.nativeads.AdxViewBinder;
import com.adxcorp.gdpr.ADXGDPR;
import com.pritario.ads.AdManager;
import com.pritario.ads.CloseAdDialog;
import com.pritario.ads.UnityAdsAgent;
import com.pritario.comutil.Gutil;
import com.pritario.comutil.L;
import com.pritario.comutil.MyUtil;
import com.pritario.iap.IapManager;
import com.pritario.nikkiguide.data.Data;
import com.pritario.nikkiguide.data.DataManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main screen. It creates the managers, the three tab pages (Wardrobe, Recommended,
 * Information) and the tutorial, and joins them: a saved wardrobe refreshes the recommendation,
 * purchases found at start remove the ads, and the sign-in result goes to the Information page.
 */
public class MainFragment extends FragmentActivity implements FragmentWardrobe.ItemStatusChangedListener,
		IapManager.IapServiceStateInterface {
	/**
	 * Request code of the sign-in screen; onActivityResult passes only results carrying this code
	 * to the Information page.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final String IAP_COFFEE = "nikkiguide.iap.coffee";
	private static final String IAP_REMOVE_AD = "nikkiguide.iap.removead";
	private static final String IAP_REMOVE_AD_FOR_1MONTH = "nikkiguide.iap.removead.1month";

	private PreferenceManager mPrefMgr;
	private DataManager mDataMgr;
	private AdManager mAdMgr;
	private UnityAdsAgent mUnityAgent;
	private IapManager mIapMgr;

	private MainViewPager mPager;
	private Button[] mTabButtons;
	private View mBanner;
	private FragmentWardrobe mFragWardrobe;
	private FragmentRecommended mFragRecommended;
	private FragmentInformation mFragInformation;
	private TutorialDialog mTutorial;

	/**
	 * Listeners are only ever added, never removed, so each one is told for as long as this screen
	 * lives.
	 */
	private ArrayList<OnKeypadOpened> mKeypadListeners = new ArrayList<OnKeypadOpened>();
	/**
	 * Last reported keypad state, compared in onGlobalLayout so that only changes are reported.
	 */
	private boolean mbKeypadOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Toasts and text scaling need these before any view is filled.
		L.initialize(this, true);
		new Gutil(this);
		setContentView(R.layout.activity_main);

		mPrefMgr = new PreferenceManager(this);
		// The game is chosen once, on the first start: "ko" on a Korean device, "gp" elsewhere.
		// Later starts keep the stored id even if the locale changes.
		if (mPrefMgr.getGameId() == null) {
			mPrefMgr.setGameId(Com.isKorea() ? "ko" : "gp");
		}
		// Unlike the game id, the language code is written again on every start.
		mPrefMgr.setLanguageCode(MyUtil.getCurrentLanguage());
		Data.initialize(this);
		mDataMgr = new DataManager(this, mPrefMgr);

		// 광고
		mAdMgr = new AdManager(this);
		mAdMgr.requestGdprConsent(this, "YOUR_ADX_APP_ID", new ADXSdk.OnInitializedListener() {
			@Override
			public void onCompleted(boolean result, ADXGDPR.ADXConsentState state) {
				// The consent result is only logged; ad setup below goes on without waiting for
				// it.
				L.a(this, "ADX initialized: " + result + " / " + state);
			}
		});
		mBanner = findViewById(R.id.banner_main);
		mAdMgr.initBannerAd(mBanner);
		mAdMgr.initInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mAdMgr.initCloseAd("YOUR_CLOSE_AD_UNIT_ID");
		// The fragments look these two up in their constructors.
		mAdMgr.newNativeAdManager("YOUR_NATIVE_AD_PLACEMENT_ID").init(new AdxViewBinder.Builder().build(), 3);
		mAdMgr.newNativeAdManager("YOUR_NATIVE_AD_UNIT_ID").init(new AdxViewBinder.Builder().build(), 3);
		mUnityAgent = new UnityAdsAgent(this);
		// Starts from the stored purchase flag; onIapAvailable may hide the banner later, once the
		// store reports a remove-ad purchase.
		showBottomBanner(!mPrefMgr.getRemoveAdPurchased());

		// 인앱결제
		mIapMgr = new IapManager(this, new ArrayList<String>(Arrays.asList(IAP_COFFEE, IAP_REMOVE_AD, IAP_REMOVE_AD_FOR_1MONTH)), this);
		mIapMgr.bindService();

		// 탭 페이지
		ClipboardManager clipMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The trailing this is the ItemStatusChangedListener, which makes onItemStatusChanged
		// refresh the Recommended list.
		mFragWardrobe = new FragmentWardrobe(this, mDataMgr, mPrefMgr, clipMgr, mAdMgr, this);
		mFragRecommended = new FragmentRecommended(this, mPrefMgr, mDataMgr, clipMgr, mUnityAgent, mAdMgr);
		mFragInformation = new FragmentInformation(this, mDataMgr, mPrefMgr, mIapMgr, mAdMgr);
		// Array order is tab order: 0 Wardrobe, 1 Recommended, 2 Information, matching mTabButtons
		// and the index checked in onBackPressed.
		final Fragment[] pages = { mFragWardrobe, mFragRecommended, mFragInformation };

		mPager = (MainViewPager) findViewById(R.id.pager_main);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the instances built above, never new ones, so fields such as
				// mFragRecommended always point at the pages on screen.
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		// Every page stays alive: the cloud save captures a Wardrobe view while Information shows.
		mPager.setOffscreenPageLimit(pages.length - 1);

		// Indices must match pages: a click on button i moves the pager to page i.
		mTabButtons = new Button[] { (Button) findViewById(R.id.btn_main_tab_wardrobe),
				(Button) findViewById(R.id.btn_main_tab_recommended), (Button) findViewById(R.id.btn_main_tab_information) };
		for (int i = 0; i < mTabButtons.length; i++) {
			final int page = i;
			mTabButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(page);
				}
			});
		}
		// A tab click also ends here, because setCurrentItem fires onPageSelected, so selection is
		// set in one place.
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected does not fire for the first page, so the first tab is marked here.
		selectTab(0);

		mTutorial = new TutorialDialog(this, mPrefMgr, (ViewGroup) findViewById(R.id.layout_tutorial));
		mTutorial.show(mPrefMgr.getShowTutorials());

		watchKeypad(findViewById(R.id.layout_main_root));
		// The splash screen is finished only after the main screen has been fully built.
		SplashActivity.finishActivity();
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabButtons.length; i++) {
			mTabButtons[i].setSelected(i == position);
		}
	}

	/**
	 * With adjustResize the content shrinks while the soft keypad is open, so a content view much
	 * lower than its window means the keypad is showing.
	 */
	private void watchKeypad(final View content) {
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int windowHeight = content.getRootView().getHeight();
				// The gap counts as the keypad once it exceeds a quarter of the window. Example:
				// window 1920 and content 900 give 1020 > 480, open; content 1800 gives 120,
				// closed.
				boolean bOpened = windowHeight - content.getHeight() > windowHeight / 4;
				if (bOpened != mbKeypadOpened) {
					mbKeypadOpened = bOpened;
					for (OnKeypadOpened listener : mKeypadListeners) {
						listener.onKeypadOpened(bOpened);
					}
				}
			}
		});
	}

	public void addOnKeypadOpenedListener(OnKeypadOpened listener) {
		mKeypadListeners.add(listener);
	}

	public MainViewPager getMainViewPager() {
		return mPager;
	}

	public void showBottomBanner(boolean bShow) {
		mBanner.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * There is no analytics service; events are only logged.
	 */
	public void sendEvent(String category, String action, String label) {
		L.a(this, category + " / " + action + " / " + label);
	}

	@Override
	public void onItemStatusChanged() {
		// Called after the wardrobe is saved, so recommendations use the items now held.
		mFragRecommended.refreshList();
	}

	@Override
	public void onIapAvailable(boolean bIapAvail) {
		// With billing unavailable the banner keeps the state set from the stored flag in
		// onCreate.
		if (!bIapAvail) {
			return;
		}
		mFragInformation.setIapProductInfo(mIapMgr.getProductList());
		// A remove-ad purchase found in the store is restored.
		for (IapManager.Purchase purchase : mIapMgr.getPurchaseList()) {
			// Either remove-ad product counts, and coffee is ignored. The flag is only ever set to
			// true here, never cleared.
			if (IAP_REMOVE_AD.equals(purchase.productId) || IAP_REMOVE_AD_FOR_1MONTH.equals(purchase.productId)) {
				mPrefMgr.setRemoveAdPurchased(true);
				mFragInformation.removeBuyRemoveAdButtons();
				showBottomBanner(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			mFragInformation.onGoogleAccoutnConnection(resultCode == RESULT_OK);
		}
	}

	@Override
	public void onBackPressed() {
		// The deco submenu of the Recommended page goes back to the main menu first.
		if (mPager.getCurrentItem() == 1 && findViewById(R.id.scroll_recommended_submenu_deco).getVisibility() == View.VISIBLE) {
			mFragRecommended.backFromDecoToMainMenu();
			return;
		}
		// super.onBackPressed is never called, so the screen is left only through one of these
		// dialogs: the plain one for buyers, or the close ad otherwise.
		if (mPrefMgr.getRemoveAdPurchased()) {
			new CloseAdDialog(this, null).show();
		} else {
			mAdMgr.showCloseAd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPrefMgr.onResume();
		mAdMgr.onResume();
	}

	@Override
	protected void onPause() {
		// Managers pause before super.onPause and resume after super.onResume, so they act while
		// the activity is still or already active.
		mPrefMgr.onPause();
		mAdMgr.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mPrefMgr.onDestroy();
		mAdMgr.onDestroy();
		super.onDestroy();
	}

	/**
	 * onCreate builds every page, panel and tutorial fragment again with what it needs, so no
	 * fragment or view state is kept for a recreated screen.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing after super drops even the fragment state the framework just wrote, so a
		// recreated screen sees an empty bundle.
		outState.clear();
	}

	/**
	 * Told when the soft keypad opens (true) and closes (false).
	 */
	public interface OnKeypadOpened {
		void onKeypadOpened(boolean bOn);
	}
}
