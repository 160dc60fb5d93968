/*
 * Builds the information tab. It holds link buttons, in-app purchase buttons, a game-region picker
 * that restarts the app, and a save port that copies local game data to and from a Play Games
 * snapshot. The five-argument constructor injects the host and managers. onCreateView wires the
 * buttons, binds the save-port views in processPlayServiceMode, and then connects the
 * GoogleApiAgent. A successful connection opens the named snapshot into mSnapshotResult, which
 * later save and load clicks share. Dialogs are mostly overlay layouts inside the inflated root
 * that are shown or hidden by visibility, so most helpers need mRoot to be set first.
 */
package com.pritario.nikkiguide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.pritario.ads.AdManager;
import com.pritario.comutil.Gutil;
import com.pritario.comutil.L;
import com.pritario.comutil.MyUtil;
import com.pritario.iap.IapManager;
import com.pritario.nikkiguide.data.DataManager;
import com.pritario.nikkiguide.data.SaveGame;
import com.pritario.playservice.game.GoogleApiAgent;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Clicks reach the class by two routes. Its own onClick(View) handles the plain link buttons by
 * view id. The mOnIAPClickListener and mOnSavePortClickListener fields compare the clicked view
 * against stored Button fields, so those fields must be assigned before any click arrives.
 */
public class FragmentInformation extends Fragment implements View.OnClickListener, GoogleApiAgent.OnGoogleAccountConnection {
    private IapManager mIapMgr;
    private AdManager mAdMgr;
    private DataManager mDataMgr;
    private GoogleApiAgent mGoogleAgent;
    /**
     * The host does more than give a context: purchase callbacks use its runOnUiThread, the save
     * path uses its findViewById, and it also launches the browser, sends the analytics event and
     * restarts the app.
     */
    private MainFragment mContext;
    private Button mBtnBuyCoffee, mBtnBuyRemoveAd, mBtnBuyRemoveAdFor1Month;
    private View mLayoutBuyRemoveAd, mLayoutBuyRemoveAdFor1Month;
    /**
     * Overlay shared by every showMessageDialog call, so a newer message replaces the text of one
     * still on screen.
     */
    private ViewGroup mLayoutMsgDialog;
    private ViewGroup mRoot;
    private AdManager.NativeAdManager mNativeAdMgr;
    private PreferenceManager mPrefMgr;
    private TesterMode testMode;
    /**
     * Each branch starts a purchase only when mIapMgr.isReady() is true. Otherwise the click does
     * nothing. The three product ids must match the ones setIapProductInfo maps to price labels.
     */
    View.OnClickListener mOnIAPClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mBtnBuyRemoveAdFor1Month) {
                if(mIapMgr.isReady()) {
                    // One-month ad removal: the purchase is acknowledged on the callback's thread,
                    // and then the preference and view changes run on the UI thread.
                    mIapMgr.requestPurchasing(mContext, "nikkiguide.iap.removead.1month", new IapManager.IapPurchaseResultInterface() {
                        @Override
                        public void onCompleted(String iapid, final Purchase purchase) {
                            mIapMgr.acknowledgePurchase(purchase);
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPrefMgr.setRemoveAdPurchased(true);
                                    // The stored time is the store's purchaseTime when
                                    // getPurchaseInfo knows the product, or else the current clock
                                    // time. The message below reads this value back from the
                                    // preferences.
                                    mPrefMgr.setRemoveAdFor1MonthPurchasedTimeMs(mIapMgr.getPurchaseInfo(iapid) != null ?
                                            mIapMgr.getPurchaseInfo(iapid).purchaseTime : System.currentTimeMillis());
                                    mLayoutBuyRemoveAdFor1Month.setVisibility(View.GONE);
                                    // Unlike the permanent item, this branch also hides the host's
                                    // bottom banner as well as the native ad here.
                                    mContext.showBottomBanner(false);
                                    showNativeAdLayout(false);
                                    // The pattern has no explicit locale or zone, so the
                                    // confirmation shows the purchase time in the device's default
                                    // time zone.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = new Date(mPrefMgr.getRemoveAdFor1MonthPurchasedTimeMs());
                                    showMessageDialog(mContext.getString(R.string.information_remove_ad_for_1month_msg_purchaed) + "\n" + sdf.format(date));
                                }
                            });
                        }

                        @Override
                        public void onAleadyPurchased(String iapid) {
                        }

                        @Override
                        public void onFailed(String iapid, int errNo) {

                        }
                    });
                }
            } else if (view == mBtnBuyRemoveAd) {
                // Permanent ad removal sets the same preference flag but records no purchase time
                // and leaves the bottom banner untouched.
                if (mIapMgr.isReady()) {
                    mIapMgr.requestPurchasing(mContext, "nikkiguide.iap.removead", new IapManager.IapPurchaseResultInterface() {
                        @Override
                        public void onCompleted(String iapid, final Purchase purchase) {
                            mIapMgr.acknowledgePurchase(purchase);
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPrefMgr.setRemoveAdPurchased(true);
                                    mLayoutBuyRemoveAd.setVisibility(View.GONE);
                                    showNativeAdLayout(false);
                                    showMessageDialog(mContext.getString(R.string.information_remove_ad_msg_purchaed));
                                }
                            });
                        }

                        @Override
                        public void onAleadyPurchased(String iapid) {
                        }

                        @Override
                        public void onFailed(String iapid, int errNo) {

                        }
                    });
                }
            } else if (view == mBtnBuyCoffee) {
                // Coffee is consumed so that it can be bought again. Each purchase adds one to a
                // stored counter instead of setting a flag.
                if (mIapMgr.isReady()) {
                    mIapMgr.requestPurchasing(mContext, "nikkiguide.iap.coffee", new IapManager.IapPurchaseResultInterface() {
                        @Override
                        public void onCompleted(final String iapid, Purchase purchase) {
                            // The purchase passed to consumePurchase is looked up again by product
                            // id rather than taken from the callback's purchase argument.
                            mIapMgr.consumePurchase(mIapMgr.getPurchaseInfo(iapid), new IapManager.IapResultInterface() {
                                @Override
                                public void onResult(boolean bResult) {
                                    L.a(this, bResult?"소비됨":"소비 실패", true);
                                }
                            });
                            // The counter update is queued right after the consume request,
                            // without waiting for its result, so the count rises even when
                            // consumption fails.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Read, increment, write: a stored count of 2 becomes 3 after
                                    // one more coffee.
                                    int iCount = mPrefMgr.getIapCoffeePurchasedCount();
                                    iCount++;
                                    mPrefMgr.setIapCoffeePurchasedCount(iCount);
                                    showMessageDialog(mContext.getString(R.string.information_buy_coffee_msg_purchaed));
                                }
                            });
                        }

                        @Override
                        public void onAleadyPurchased(String iapid) {

                        }

                        @Override
                        public void onFailed(String iapid, int errNo) {

                        }
                    });
                }
            }
        }
    };
    /**
     * Base snapshot name. processPlayServiceMode appends the save file name from preferences, and
     * the full name is what gets opened after login and after each successful save.
     */
    private String currentSaveName = "snapshotNikkiGuide";
    private ImageView mImgScreenshot;
    private TextView mTxtTitle, mTxtDate;
    private Button mBtnLogin, mBtnSave, mBtnLoad;

    private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;

    /**
     * The currently open snapshot, shared by the load and save paths. Login, each save result and
     * the reopen after a save all overwrite it.
     */
    Snapshot mSnapshotResult;

    /**
     * Needed so the framework can recreate the fragment. It sets none of the managers or the host.
     */
    public FragmentInformation() {
    }

    /**
     * Only stores collaborators and creates the agent. The connection is not started until
     * onCreateView.
     */
    public FragmentInformation(MainFragment context, DataManager dataMgr, PreferenceManager prefMgr, IapManager iapMgr, AdManager adManager) {
        mContext = context;
        mPrefMgr = prefMgr;
        mIapMgr = iapMgr;
        mDataMgr = dataMgr;
        mAdMgr = adManager;
        mGoogleAgent = new GoogleApiAgent(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        // On a restore with saved state, nothing is inflated and none of the wiring below runs, so
        // mRoot and the button fields stay unset.
        if (savedInstanceState != null) {
            return null;
        }

        v = inflater.inflate(R.layout.fragment_pager_information, container, false);
        // Kept because the dialog, price, native-ad and save-port helpers all find their views
        // through it later.
        mRoot = (ViewGroup)v;

        // These six buttons go to onClick(View), which switches on the view id.
        v.findViewById(R.id.btn_information_download_nikki_game).setOnClickListener(this);
        v.findViewById(R.id.btn_information_send_email).setOnClickListener(this);
        v.findViewById(R.id.btn_information_goto_blog).setOnClickListener(this);
        v.findViewById(R.id.btn_information_goto_private_information_policy).setOnClickListener(this);
        v.findViewById(R.id.btn_information_change_game).setOnClickListener(this);
        v.findViewById(R.id.btn_information_review).setOnClickListener(this);


        // These buttons share mOnIAPClickListener, which tells them apart by comparing the view
        // with these fields.
        mBtnBuyCoffee = (Button) v.findViewById(R.id.btn_information_buy_coffee);
        mBtnBuyCoffee.setOnClickListener(mOnIAPClickListener);
        mBtnBuyRemoveAd = (Button) v.findViewById(R.id.btn_information_buy_removead);
        mBtnBuyRemoveAd.setOnClickListener(mOnIAPClickListener);
        mLayoutBuyRemoveAd = v.findViewById(R.id.layout_information_buy_removead);
        mBtnBuyRemoveAdFor1Month = (Button) v.findViewById(R.id.btn_information_buy_removead_for_1month);
        mBtnBuyRemoveAdFor1Month.setOnClickListener(mOnIAPClickListener);
        mLayoutBuyRemoveAdFor1Month = v.findViewById(R.id.layout_information_buy_removead_for_1month);
        mLayoutMsgDialog = (ViewGroup) v.findViewById(R.id.layout_information_message_dialog);
        // If ad removal is already recorded as purchased, both removal offers start hidden.
        mLayoutBuyRemoveAd.setVisibility(mPrefMgr.getRemoveAdPurchased() ? View.GONE:View.VISIBLE);
        mLayoutBuyRemoveAdFor1Month.setVisibility(mPrefMgr.getRemoveAdPurchased() ? View.GONE:View.VISIBLE);
        mLayoutBuyRemoveAd.setVisibility(View.GONE);    // 광고제거 아이템을 삭제한다.

        // For any language other than Korean, the blog and privacy-policy buttons are hidden. The
        // ads section is also hidden unless Com.isKorea() is true.
        if(!MyUtil.getCurrentLanguage().equalsIgnoreCase(Locale.KOREAN.getLanguage())){
            v.findViewById(R.id.btn_information_goto_blog).setVisibility(View.GONE);
            if(!Com.isKorea()) {
                v.findViewById(R.id.layout_information_ads).setVisibility(View.GONE);
            }
            v.findViewById(R.id.btn_information_goto_private_information_policy).setVisibility(View.GONE);
        }

        // Must run before connect, because the connection callback uses mBtnLogin and the
        // save-port views, and opens the snapshot under the name this call completes.
        processPlayServiceMode();
        // Connects with false here, while the login button passes true. Either way the outcome
        // arrives in onGoogleAccoutnConnection.
        mGoogleAgent.connect(this, false);

        // Hides the debug tester layout.
        testTestMode();

        return v;
    }

    /**
     * 적용되는 게임을 바꾸기 위한 다이얼로그를 보여준다.(재시작을 필요로 한다.)
     */
    private void showGameSelectionDialog() {
        // Opens the overlay and disables the button for the current game so that it cannot be
        // chosen again. An id outside the seven listed codes disables no button.
        final View vg = mRoot.findViewById(R.id.layout_information_game_dialog);
        vg.setVisibility(View.VISIBLE);

        String gameId = mPrefMgr.getGameId();
        switch(gameId){
            case "ko":
                mRoot.findViewById(R.id.btn_dialog_game_korea).setEnabled(false);
                break;
            case "hk":
                mRoot.findViewById(R.id.btn_dialog_game_hongkong).setEnabled(false);
                break;
            case "jp":
                mRoot.findViewById(R.id.btn_dialog_game_japan).setEnabled(false);
                break;
            case "sea":
                mRoot.findViewById(R.id.btn_dialog_game_sea).setEnabled(false);
                break;
            case "gp":
                mRoot.findViewById(R.id.btn_dialog_game_global).setEnabled(false);
                break;
            case "vn":
                mRoot.findViewById(R.id.btn_dialog_game_vietnam).setEnabled(false);
                break;
            case "id":
                mRoot.findViewById(R.id.btn_dialog_game_indonesia).setEnabled(false);
                break;
        }

        // One listener serves all eight buttons. Close hides the picker. Every other button maps
        // its id to a game code and then asks for confirmation.
        View.OnClickListener gameSelectListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String gameIdToChange = null;
                switch(v.getId()){
                    case R.id.btn_dialog_game_close:
                        vg.setVisibility(View.GONE);
                        return;
                    case R.id.btn_dialog_game_korea:
                        gameIdToChange = "ko";
                        break;
                    case R.id.btn_dialog_game_hongkong:
                        gameIdToChange = "hk";
                        break;
                    case R.id.btn_dialog_game_japan:
                        gameIdToChange = "jp";
                        break;
                    case R.id.btn_dialog_game_global:
                        gameIdToChange = "gp";
                        break;
                    case R.id.btn_dialog_game_sea:
                        gameIdToChange = "sea";
                        break;
                    case R.id.btn_dialog_game_indonesia:
                        gameIdToChange = "id";
                        break;
                    case R.id.btn_dialog_game_vietnam:
                        gameIdToChange = "vn";
                        break;
                }

                // The button's visible label becomes the label of the analytics event sent on
                // confirmation.
                final String gameName = ((Button)v).getText().toString();
                final View questionVg = mRoot.findViewById(R.id.layout_information_question_dialog);
                questionVg.setVisibility(View.VISIBLE);
                // Copied to a final local because the Java inner listener below can only capture
                // final or effectively final variables.
                final String finalGameIdToChange = gameIdToChange;
                View.OnClickListener questionListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        switch(v.getId()){
                            case R.id.btn_question_dialog_no:
                                questionVg.setVisibility(View.GONE);
                                break;
                            // The new game id is saved before the restart, so the restarted app
                            // reads it during start-up.
                            case R.id.btn_question_dialog_yes:
                                mContext.sendEvent("앱정보", "게임변경버튼", gameName);
                                mPrefMgr.setGameId(finalGameIdToChange);
                                MyUtil.restartApp(mContext);
                                break;
                        }
                    }
                };

                ((TextView)questionVg.findViewById(R.id.txt_question_dialog_question)).setText(R.string.q_restart_to_change_game);
                // Hiding the cancel section leaves only yes and no in the shared question overlay.
                questionVg.findViewById(R.id.layout_question_dialog_cancel).setVisibility(View.GONE);
                questionVg.findViewById(R.id.btn_question_dialog_yes).setOnClickListener(questionListener);
                questionVg.findViewById(R.id.btn_question_dialog_no).setOnClickListener(questionListener);
            }
        };

        mRoot.findViewById(R.id.btn_dialog_game_korea).setOnClickListener(gameSelectListener);
        mRoot.findViewById(R.id.btn_dialog_game_hongkong).setOnClickListener(gameSelectListener);
        mRoot.findViewById(R.id.btn_dialog_game_japan).setOnClickListener(gameSelectListener);
        mRoot.findViewById(R.id.btn_dialog_game_sea).setOnClickListener(gameSelectListener);
        mRoot.findViewById(R.id.btn_dialog_game_global).setOnClickListener(gameSelectListener);
        mRoot.findViewById(R.id.btn_dialog_game_vietnam).setOnClickListener(gameSelectListener);
        mRoot.findViewById(R.id.btn_dialog_game_indonesia).setOnClickListener(gameSelectListener);
        mRoot.findViewById(R.id.btn_dialog_game_close).setOnClickListener(gameSelectListener);
    }

    /**
     * Shows msg in the in-layout overlay and rebinds OK each time. OK hides the overlay with
     * INVISIBLE rather than GONE.
     */
    private void showMessageDialog(String msg) {
        mLayoutMsgDialog.setVisibility(View.VISIBLE);
        ((TextView) mLayoutMsgDialog.findViewById(R.id.txt_message_dialog_msg)).setText(msg);
        mLayoutMsgDialog.findViewById(R.id.btn_message_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayoutMsgDialog.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_information_download_nikki_game:
                String url;
                // A null id becomes an empty string so the equalsIgnoreCase chain can run. An
                // empty or unknown id such as "xx" falls through to the final else, the same
                // target as "gp".
                String gameId = mPrefMgr.getGameId();
                if (gameId == null) {
                    gameId = "";
                }

                if (gameId.equalsIgnoreCase("ko")) {
                    url = "http://podgate.com/5796575";
                } else if (gameId.equalsIgnoreCase("jp")) {
                    url = "https://play.google.com/store/apps/details?id=com.diezhi.qjnnjp";
                } else if (gameId.equalsIgnoreCase("hk")) {
                    url = "https://play.google.com/store/apps/details?id=com.netmarbleasia.nikkitw";
                } else if (gameId.equalsIgnoreCase("sea")) {
                    url = "https://play.google.com/store/apps/details?id=com.pg2.nikkisea";
                } else if (gameId.equalsIgnoreCase("gp")) {
                    url = "https://play.google.com/store/apps/details?id=com.elex.nikkigp";
                } else if (gameId.equalsIgnoreCase("vn")) {
                    url = "https://play.google.com/store/apps/details?id=com.vng.ngoisaothoitrang";
                } else if (gameId.equalsIgnoreCase("id")) {
                    url = "https://play.google.com/store/apps/details?id=com.elex.nikki.indo";
                } else {
                    url = "https://play.google.com/store/apps/details?id=com.elex.nikkigp";
                }
                MyUtil.launchBrowser(mContext, url);
                break;
            case R.id.btn_information_send_email:
                // Sends a plain-text share intent with a fixed recipient and a localized subject.
                // It is started directly, without a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] emails = {"contact@appdev.example"};
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, emails);
                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.email_title));
                startActivity(intent);
                break;
            case R.id.btn_information_goto_blog:
                MyUtil.launchBrowser(mContext, "https://blog.appdev.example/");
                break;
            case R.id.btn_information_goto_private_information_policy:
                MyUtil.launchBrowser(mContext, "https://blog.appdev.example/privacy-policy");
                break;
            case R.id.btn_information_change_game:
                showGameSelectionDialog();
                break;
            case R.id.btn_information_review:
                // Passes the store key and this app's package to MyUtil.launchUpdatePage.
                MyUtil.launchUpdatePage(mContext, "googleplay", "com.pritario.nikkiguide");
                break;
        }
    }

    /**
     * The null checks let the host call this before onCreateView has bound the layouts.
     */
    public void removeBuyRemoveAdButtons() {
        if (mLayoutBuyRemoveAd != null) {
            mLayoutBuyRemoveAd.setVisibility(View.GONE);
        }
        if(mLayoutBuyRemoveAdFor1Month != null) {
            mLayoutBuyRemoveAdFor1Month.setVisibility(View.GONE);
        }
    }

    /**
     * Uses mRoot without a null check, so the view must already be created. A layout that lacks
     * the native-ad view is skipped.
     */
    public void showNativeAdLayout(boolean bShow) {
        View v = mRoot.findViewById(R.id.layout_information_native_ad);
        if (v != null) {
            v.setVisibility(bShow ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * Writes each product's price to the label matching its product id. Unknown ids are ignored,
     * and the call does nothing when the list is null or no view exists yet.
     */
    public void setIapProductInfo(ArrayList<IapManager.Product> products) {
        if (products != null && mRoot != null) {
            for (IapManager.Product product : products) {
                TextView textPrice = null;

                if ("nikkiguide.iap.coffee".equals(product.productId)) {
                    textPrice = (TextView) mRoot.findViewById(R.id.txt_information_coffee_price);
                } else if ("nikkiguide.iap.removead".equals(product.productId)) {
                    textPrice = (TextView) mRoot.findViewById(R.id.txt_information_remove_ad_price);
                } else if ("nikkiguide.iap.removead.1month".equals(product.productId)) {
                    textPrice = (TextView) mRoot.findViewById(R.id.txt_information_remove_ad_for_1month_price);
                }
                if (textPrice != null) {
                    textPrice.setText(product.price);
                }
            }
        }
    }

    /**
     * Matches ids case-insensitively but only covers coffee and the permanent removal. The
     * one-month price label keeps whatever text it had.
     */
    public void refreshPrices(ArrayList<IapManager.Product> productList) {
        if (productList != null && mRoot != null) {
            TextView txtCoffeePrice = (TextView) mRoot.findViewById(R.id.txt_information_coffee_price);
            TextView txtRemoveAdPriceTextView = (TextView) mRoot.findViewById(R.id.txt_information_remove_ad_price);

            for (IapManager.Product product : productList) {
                if ("nikkiguide.iap.coffee".equalsIgnoreCase(product.productId)) {
                    txtCoffeePrice.setText("" + product.price);
                } else if ("nikkiguide.iap.removead".equalsIgnoreCase(product.productId)) {
                    txtRemoveAdPriceTextView.setText("" + product.price);
                }
            }
        }
    }

    /**
     * Needs mRoot, and hides the tester layout unconditionally.
     */
    public void testTestMode() {
        ViewGroup layoutRoot = (ViewGroup) mRoot.findViewById(R.id.debug_layout_information_tester_mode);
        layoutRoot.setVisibility(View.GONE);
    }

    /**
     * Completes currentSaveName and binds the save-port views that drawSavePort, processLogedIn
     * and the click listener use later.
     */
    private void processPlayServiceMode() {
        currentSaveName += mPrefMgr.getSaveFileName();
        mBtnLogin = (Button) mRoot.findViewById(R.id.btn_saveport_login);
        mBtnSave = (Button) mRoot.findViewById(R.id.btn_saveport_save);
        mBtnLoad = (Button) mRoot.findViewById(R.id.btn_saveport_load);
        mTxtTitle = (TextView) mRoot.findViewById(R.id.txt_saveport_title);
        mTxtDate = (TextView) mRoot.findViewById(R.id.txt_saveport_date);
        mImgScreenshot = (ImageView) mRoot.findViewById(R.id.img_saveport_screenshot);

        mBtnLogin.setOnClickListener(mOnSavePortClickListener);
        mBtnSave.setOnClickListener(mOnSavePortClickListener);
        mBtnLoad.setOnClickListener(mOnSavePortClickListener);

        // Test buttons currently do nothing.
        View.OnClickListener tempPlayServicePrivateListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.test_btn_information_backup1:
                        break;
                    case R.id.test_btn_information_restore1:
                        break;
                }
            }
        };
        mRoot.findViewById(R.id.test_btn_information_backup1).setOnClickListener(tempPlayServicePrivateListener);
        mRoot.findViewById(R.id.test_btn_information_restore1).setOnClickListener(tempPlayServicePrivateListener);
    }

    /**
     * Login shows progress and reconnects with true. Save and load open dialogs whose yes button
     * does the work.
     */
    View.OnClickListener mOnSavePortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == mBtnLogin) {
                showProgress(true, null);
                // The progress shown above is hidden by onGoogleAccoutnConnection or by
                // processLogedIn when the attempt finishes.
                mGoogleAgent.connect(FragmentInformation.this, true);
            }
            else if (view == mBtnSave) {
                // Save asks for a description first. Only the yes button writes, and any button
                // dismisses the dialog afterwards.
                DialogInput dialogMsg = new DialogInput(mContext, mRoot, new DialogBase.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClicked(DialogBase d, View clickedView) {
                        if (clickedView.getId() == R.id.btn_input_dialog_yes) {
                            showProgress(true, null);

                            // The cover is a bitmap of the host's wardrobe statistics view. The
                            // description is the typed text. Played time is the current clock in
                            // milliseconds, which keeps it positive so drawSavePort will later
                            // display this save.
                            SnapshotMetadataChange metadata = new SnapshotMetadataChange.Builder()
                                    .setCoverImage(Gutil.captureViewToBitmap(mContext.findViewById(R.id.layout_wardrobe_statistic_all)))
                                    .setDescription(((DialogInput)d).getInputMessage())
                                    .setPlayedTimeMillis(System.currentTimeMillis()).build();

                            // Writes the bytes of the local SaveGame into the current snapshot. On
                            // success the port is redrawn from the committed metadata, and the
                            // snapshot is reopened by name to replace mSnapshotResult again.
                            mGoogleAgent.save(mSnapshotResult, readBytesFromLocalGameData(), metadata, new GoogleApiAgent.OnSaveResult() {
                                @Override
                                public void onSaveResult(Snapshot newResult, SnapshotMetadata commitResult, boolean bRet) {
                                    showProgress(false, null);
                                    mSnapshotResult = newResult;
                                    if (bRet) {
                                        showMessageDialog(mContext.getString(R.string.save_game_to_play_service));
                                        drawSavePort(commitResult);
                                        mGoogleAgent.openSnapshot(currentSaveName, new GoogleApiAgent.OnSnapshotResult() {
                                            @Override
                                            public void onSnapshotResult(Snapshot result, boolean bRet, boolean bConflict) {
                                                mSnapshotResult = result;
                                            }
                                        });
                                    } else {
                                        showMessageDialog(mContext.getString(R.string.fail_to_save_game_to_play_service));
                                    }
                                }
                            });
                        }
                        d.dismiss();
                    }
                });
                dialogMsg.setMessage(mContext.getString(R.string.save_dialg_description));
                dialogMsg.show();
            }
            else if (view == mBtnLoad) {
                // The no button is hidden, so yes is the only action that loads. Any button closes
                // the dialog.
                DialogQuestion dialog = new DialogQuestion(mContext, mRoot, new DialogBase.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClicked(DialogBase d, View view) {
                        if (view.getId() == R.id.btn_question_dialog_yes) {
                            try {
                                // Loaded bytes replace local data through DataManager, and the app
                                // restarts so the new data is read at startup. An IOException
                                // shows the failure message.
                                byte[] pData = mGoogleAgent.load(mSnapshotResult);
                                // On success the app restarts. A false result from DataManager
                                // shows the same failure message as an IOException.
                                if (replaceToSavedGame(pData)) {
                                    MyUtil.restartApp(mContext);
                                } else {
                                    showMessageDialog(mContext.getString(R.string.fail_to_load_game_from_play_service));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showMessageDialog(mContext.getString(R.string.fail_to_load_game_from_play_service));
                            }
                        }
                        d.dismiss();
                    }
                });

                dialog.setMessage(mContext.getString(R.string.load_dialg_question));
                dialog.hideNoButton();
                dialog.show();
            }
        }
    };

    /**
     * On success the snapshot named currentSaveName is opened. Only an open that succeeds without
     * a conflict reaches processLogedIn, so a conflict changes neither the view nor
     * mSnapshotResult.
     */
    @Override
    public void onGoogleAccoutnConnection(boolean bRet) {

        if (bRet) {
            L.a(this, "onConnected");
            mGoogleAgent.openSnapshot(currentSaveName, new GoogleApiAgent.OnSnapshotResult() {
                @Override
                public void onSnapshotResult(Snapshot result, boolean bRet, boolean bConflict) {
                    if (bRet) {
                        if (!bConflict) {
                            processLogedIn(result);
                        }
                    } else {
                        showMessageDialog(mContext.getString(R.string.fail_to_login_play_service));
                    }
                    // A failed or conflicting open ends the login button's progress too.
                    showProgress(false, null);
                }
            });
        } else {
            // 버튼으로 다시 로긴을 받을집해야 한다.
            mBtnLogin.setVisibility(View.VISIBLE);
            showProgress(false, null);
        }
    }

    /**
     * Keeps the opened snapshot for later save and load, draws its metadata and hides the login
     * button. A null snapshot shows the login failure message instead.
     */
    private void processLogedIn(Snapshot result) {
        mSnapshotResult = result;
        if (result != null) {
            drawSavePort(result.getMetadata());
            mBtnLogin.setVisibility(View.GONE);
        } else {
            showMessageDialog(mContext.getString(R.string.fail_to_login_play_service));
        }
        showProgress(false, null);
    }

    /**
     * Fills the port only when the metadata exists and has a played time above zero. It loads the
     * cover image, title and last-modified time, and shows the load button. Otherwise the load
     * button is hidden, so loading is only offered for a populated snapshot.
     */
    private void drawSavePort(SnapshotMetadata metadata) {
        if (metadata != null && metadata.getPlayedTime() > 0) {
            ImageManager imageManager = ImageManager.create(getContext());
            imageManager.loadImage(mImgScreenshot, metadata.getCoverImageUri());
            // The description is optional. Without one, the previous title text remains.
            if (metadata.getDescription() != null) {
                mTxtTitle.setText(metadata.getDescription().toString());
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(metadata.getLastModifiedTimestamp());
            mTxtDate.setText(sdf.format(date));
            mBtnLoad.setVisibility(View.VISIBLE);
        } else {
            mBtnLoad.setVisibility(View.GONE);
        }
    }

    /**
     * At most one progress dialog exists at a time. It is recreated on each show after a hide.
     */
    private ProgressDialog mLoadingDialog = null;
    /**
     * Synchronized because callers include the Play Games callbacks as well as click handlers. A
     * show request while a dialog exists does nothing. msg is not used.
     */
    private synchronized void showProgress(boolean bShow, String msg) {
        if (bShow) {
            if (mLoadingDialog == null) {
                mLoadingDialog = MyUtil.makeProgressDialog(mContext, null, null);
                try {
                    mLoadingDialog.show();
                    // The custom progress layout replaces the dialog's default content.
                    mLoadingDialog.setContentView(R.layout.layout_progress);
                    mLoadingDialog.show();
                } catch (WindowManager.BadTokenException e) {
                }
            }
        } else {
            if (mLoadingDialog != null) {
                // The field is cleared only when the dialog was showing. A dialog that never
                // appeared stays in the field, and later show requests do nothing.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        }
    }

    private void showErrorMessageDialog(String message) {
        DialogMessage dialog = new DialogMessage(mContext, mRoot, new DialogBase.OnDialogButtonClickListener() {
            @Override
            public void onButtonClicked(DialogBase d, View view) {
                d.dismiss();
            }
        });
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Parses the downloaded bytes into a SaveGame and lets DataManager store it. Parsing or
     * storing may throw IOException, which the load handler turns into the failure message.
     */
    private boolean replaceToSavedGame(byte[] gameData) throws IOException {
        SaveGame newGame = new SaveGame(gameData);
        return mDataMgr.saveGame(newGame);
    }

    /**
     * Serializes the current local SaveGame. It is the counterpart of replaceToSavedGame, giving
     * the byte form the save path uploads.
     */
    private byte[] readBytesFromLocalGameData() {
        SaveGame newGame = mDataMgr.getSaveGame();
        return newGame.toBytes();
    }
}
