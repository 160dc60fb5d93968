/*
 * Builds a stage-recommendation screen. A chapter picker and a stage picker choose a stage, and
 * selectStage filters the items (all of them, or only owned and whitelisted ones), ranks them
 * through DataManager and splits them into per-category lists kept in mCollections. Buttons in a
 * main menu and a deco submenu then pick which of those lists showSelectedList and resetList put
 * into the shared ListView adapter, and the two menus swap with slide animations. The header shows
 * the stage's concepts, attribute weights, skills and a caution line worked out from the best
 * items. Main-menu, skill-info and show-mode clicks do nothing useful until mbStageSelected is
 * set, because they read state that selectStage builds.
 */
package com.pritario.nikkiguide;

import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritario.ads.AdManager;
import com.pritario.ads.UnityAdsAgent;
import com.pritario.comutil.Gutil;
import com.pritario.comutil.KoreanUtil;
import com.pritario.comutil.L;
import com.pritario.nikkiguide.data.Chapter;
import com.pritario.nikkiguide.data.Data;
import com.pritario.nikkiguide.data.DataManager;
import com.pritario.nikkiguide.data.Item;
import com.pritario.nikkiguide.data.Result;
import com.pritario.nikkiguide.data.Stage;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is its own listener for three sources: the chapter picker (onValueChange), the stage
 * area (onClick) and list rows (onItemClick). The menu buttons and the show-mode button use the
 * inner listeners declared at the end of the class.
 */
public class FragmentRecommended extends Fragment implements NumberPicker.OnValueChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    // 상수
    static final int SHOWMODE_ALL = 0;
    static final int SHOWMODE_HOLD = 1;

    // 변수
    private AdManager mAdMgr = null;
    private AdManager.NativeAdManager mNativeAdMgr = null;
    private View mRoot;
    private MainFragment mContext;
    private DataManager mDataMgr;
    private PreferenceManager mPrefMgr;
    private ClipboardManager mClipMgr;
    /**
     * The stage whose recommendations are on screen. It stays null until the first selectStage,
     * and refreshList does nothing while it is null.
     */
    private Stage mCurStage;
    private ArrayList<Chapter> mChapterList;
    private ArrayList<Stage> mStageList;
    /**
     * The filtered and ranked items for mCurStage, rebuilt by each selectStage. It is null before
     * the first stage is chosen.
     */
    private ArrayList<Item> mItemList;
    /**
     * The per-category lists built from mItemList. Every lookup in
     * findClassifiedItemListByMenuButton reads this field, so it must exist before any category is
     * shown.
     */
    private Result mCollections;
    private NumberPicker mPickChapter;
    private NumberPicker mPickStage;
    private Button mBtnSearch;
    private Button mBtnSkillInfo;
    private ViewGroup mLayoutPickers;
    private ViewGroup mLayoutStage;
    private TextView mTxtCurRowAbove;
    private TextView mTxtCurRowBelow;
    private Button mBtnShowOption;
    private Button mBtnDecoMenuBack;
    private ListView mListView;
    private ItemListAdapter mListAdapter;
    private UnityAdsAgent mUnityAgent;
    /**
     * The main menu button ids. Position i matches midMenuNames[i], becomes the button's tag, and
     * is the category index that gotoCategory uses, so all three must stay in the same order.
     */
    private int[] midMenuButtons = {R.id.btn_recommended_all, R.id.btn_recommended_hair, R.id.btn_recommended_onepiece, R.id.btn_recommended_outer,
            R.id.btn_recommended_top, R.id.btn_recommended_bottom, R.id.btn_recommended_socks, R.id.btn_recommended_shoes, R.id.btn_recommended_deco,
            R.id.btn_recommended_beauty, R.id.btn_recommended_soul};
    /**
     * The deco submenu ids, in the same order as midDecoMenuNames. The last entry is the back
     * button: it gets the nil label and returns to the main menu.
     */
    private int[] midDecoMenuButtons = {R.id.btn_recommended_deco_head, R.id.btn_recommended_deco_ear, R.id.btn_recommended_deco_neck,
            R.id.btn_recommended_deco_hand, R.id.btn_recommended_deco_props, R.id.btn_recommended_deco_waist, R.id.btn_recommended_deco_special,
            R.id.btn_recommended_deco_back};
    private int[] midMenuNames = {R.string.all_categories, R.string.hair, R.string.onepiece, R.string.outer,
            R.string.top, R.string.bottom, R.string.socks, R.string.shoes, R.string.deco,
            R.string.beauty, R.string.soul};
    private int[] midDecoMenuNames = {R.string.head, R.string.ear, R.string.neck,
            R.string.hand, R.string.props, R.string.waist, R.string.special,
            R.string.nil};
    private int[] midStrShowOption = {R.string.show_all, R.string.show_hold};
    /**
     * The SHOWMODE constants double as indexes into midStrShowOption, so their order must match.
     */
    private int mCurShowMode = SHOWMODE_HOLD;
    /**
     * Becomes true on the first stage selection, and nothing here sets it back to false. While it
     * is false, the skill-info, main-menu and show-mode handlers show the pick-a-stage message
     * instead of acting.
     */
    private boolean mbStageSelected = false;
    /**
     * True while the deco submenu is on screen. resetSelectedButton uses it to choose which menu's
     * last click to replay.
     */
    private boolean mbDecoMenu = false;

    /**
     * The fragment framework needs a public no-argument constructor to re-create the fragment. A
     * fragment built this way has all its injected managers left null.
     */
    public FragmentRecommended() {
        // 필요
    }

    /**
     * Takes its managers from the caller and loads the chapter and stage lists up front. The
     * adapter starts on an empty list, which resetList fills once a stage is chosen.
     */
    public FragmentRecommended(MainFragment context, PreferenceManager prefMgr, DataManager dataMgr, ClipboardManager clipMgr, UnityAdsAgent unityAds, AdManager adMgr) {
        mContext = context;
        mPrefMgr = prefMgr;
        mDataMgr = dataMgr;
        mClipMgr = clipMgr;
        mUnityAgent = unityAds;
        mChapterList = dataMgr.getChapterList();
        mStageList = mDataMgr.getStageList();
        mItemList = null;
        mAdMgr = adMgr;
        mNativeAdMgr = adMgr.getNativeAdManager("YOUR_NATIVE_AD_PLACEMENT_ID");
        mListAdapter = new ItemListAdapter(context, mDataMgr, mPrefMgr, mNativeAdMgr, null, R.layout.layout_list_item, new ArrayList<Item>(), true, true, false, 5);
        // Preloads the skippable Unity video that onClick may show when no interstitial is ready.
        mUnityAgent.load("skippableVideo", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // A successful load resets the preference counter to 0. A failed load leaves the
                // counter unchanged.
                mPrefMgr.setCountOfUsingRecommendationAfterAd(0);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return null;
        }
        mRoot = inflater.inflate(R.layout.fragment_pager_recommended, container, false);

        mLayoutPickers = mRoot.findViewById(R.id.layout_recommended_pickers);
        mBtnSearch = mRoot.findViewById(R.id.btn_recommended_search);
        mLayoutStage = mRoot.findViewById(R.id.layout_recommended_stage);
        // Taps on the stage area go to this fragment's onClick, which toggles the pickers and
        // applies the picked stage.
        mLayoutStage.setOnClickListener(this);
        mBtnSkillInfo = mRoot.findViewById(R.id.btn_recommended_skillinfo);
        mBtnSkillInfo.setTextScaleX(Gutil.calcTextScaleX(mBtnSkillInfo.getTextSize(), mBtnSkillInfo.getText().toString(), Gutil.pxx(100), Typeface.DEFAULT));
        mBtnSkillInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The skill dialog opens only after a stage has been chosen. Before that, the
                // pick-a-stage message is shown instead.
                if (mbStageSelected) {
                    if (mLastStage != null) {
                        mContext.sendEvent("추천의상", "스킬정보버튼", mLastStage.mStrStage);
                    }
                    final ViewGroup dialog = mRoot.findViewById(R.id.layout_recommended_skillinfo_dialog);
                    Button buttonClose = mRoot.findViewById(R.id.btn_skillinfo_dialog_close);
                    dialog.setVisibility(View.VISIBLE);
                    // The close listener is set again each time the dialog opens. It only hides
                    // the dialog view.
                    buttonClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    mRoot.findViewById(R.id.txt_recommended_msg_stage).setVisibility(View.VISIBLE);
                }
            }
        });
        mPickChapter = (NumberPicker) mRoot.findViewById(R.id.pick_recommended_chapter);
        mPickChapter.setOnValueChangedListener(this);
        mPickChapter.setMinValue(0);
        mPickChapter.setValue(0);
        mPickStage = (NumberPicker) mRoot.findViewById(R.id.pick_recommended_stage);
        mPickStage.setMinValue(0);
        mPickStage.setValue(0 );
        // The chapter picker's range is 0 to size minus 1, so each index maps to exactly one
        // chapter name. The stage picker starts with chapter 0's stages to match the chapter
        // picker's starting value of 0.
        mPickChapter.setMaxValue(mChapterList.size() - 1);
        final String[] strChapterNames = new String[mChapterList.size()];
        for (int i = 0; i < mChapterList.size(); i++) {
            Chapter chapter = mChapterList.get(i);
            strChapterNames[i] = chapter.mStrChapter;
        }
        mPickChapter.setDisplayedValues(strChapterNames);
        // FOCUS_BLOCK_DESCENDANTS stops the picker's inner text field from taking focus, so values
        // can only be changed by scrolling.
        mPickChapter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPickStage.setMaxValue(mChapterList.get(0).mStrArrStages.length -1);
        mPickStage.setDisplayedValues(mChapterList.get(0).mStrArrStages);
        mPickStage.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Each button's tag is its index. All main buttons share mMenuClickListener, so selection
        // state is kept in one place.
        for(int i=0; i<midMenuButtons.length; i++) {
            Button temp = mRoot.findViewById(midMenuButtons[i]);
            temp.setOnClickListener(mMenuClickListener);
            temp.setTag(i);
            temp.setText(mContext.getString(midMenuNames[i]));
            temp.setTextScaleX(Gutil.calcTextScaleX(Gutil.pxx(20), mContext.getString(midMenuNames[i]), Gutil.pxx(78), Typeface.DEFAULT));
        }
        for(int i=0; i<midDecoMenuButtons.length; i++) {
            Button temp = mRoot.findViewById(midDecoMenuButtons[i]);
            temp.setOnClickListener(mDecoMenuClickListener);
            temp.setTag(i);
            temp.setText(mContext.getString(midDecoMenuNames[i]));
            temp.setTextScaleX(Gutil.calcTextScaleX(Gutil.pxx(20), mContext.getString(midDecoMenuNames[i]), Gutil.pxx(78), Typeface.DEFAULT));
        }
        mBtnDecoMenuBack = mRoot.findViewById(R.id.btn_recommended_deco_back);
        mBtnDecoMenuBack.setVisibility(Button.VISIBLE);
        mTxtCurRowAbove = mRoot.findViewById(R.id.txt_recommended_cur_row_above);
        mTxtCurRowBelow = mRoot.findViewById(R.id.txt_recommended_cur_row_below);
        mBtnShowOption = mRoot.findViewById(R.id.btn_recommended_show_option);
        mBtnShowOption.setOnClickListener(mShowModeClickListener);
        mBtnShowOption.setText(mContext.getString(midStrShowOption[mCurShowMode]));
        mBtnShowOption.setTextScaleX(Gutil.calcTextScaleX(mBtnShowOption.getTextSize()
                , mBtnShowOption.getText().toString()
                , Gutil.pxx(180)
                , Typeface.DEFAULT));
        // The list uses the framework id android.R.id.list. The same adapter instance is reused
        // for every stage and category.
        mListView = (ListView) mRoot.findViewById(android.R.id.list);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        return mRoot;
    }

    /**
     * Shows the list for a menu button. A null lookup leaves the previous rows in place and shows
     * the no-item message. An empty list clears the rows and also shows the message. Any non-empty
     * list hides the message.
     */
    private void showSelectedList(View v) {
        ArrayList<Item> temp = findClassifiedItemListByMenuButton(v);
        if (temp != null) {
            // The all-categories view passes 5 to setAdInterval, and every other button passes 9.
            int adFreq = (v.getId() == R.id.btn_recommended_all) ? 5 : 9;
            mListAdapter.setAdInterval(adFreq);
            resetList(temp);
        }
        TextView msg = mRoot.findViewById(R.id.txt_recommended_msg_no_item);
        msg.setVisibility((temp == null || temp.size() <= 0) ? View.VISIBLE : View.INVISIBLE);
    }

    private ArrayList<Item> findClassifiedItemListByMenuButton(View v) {
        return findClassifiedItemListByMenuButton(v.getId());
    }

    /**
     * Maps a button id to a list in mCollections; ids outside the switch return null. The deco
     * button and the deco back button both return makeDecoListOrderedByCategory, so going back
     * from the submenu shows the whole deco list again. Some cases read a stored list, while the
     * make calls build a fresh ordered list on each call.
     */
    private ArrayList<Item> findClassifiedItemListByMenuButton(int id) {
        ArrayList<Item> retVal = null;
        switch(id) {
            case R.id.btn_recommended_all:
                // The all list depends on the show mode: hold mode passes true to
                // getBestCollection.
                retVal = mCollections.getBestCollection(mCurShowMode == SHOWMODE_HOLD);
                break;
            case R.id.btn_recommended_hair:
                retVal = mCollections.mHairList;
                break;
            case R.id.btn_recommended_onepiece:
                retVal = mCollections.mOnepieceList;
                break;
            case R.id.btn_recommended_outer:
                retVal = mCollections.mOuterList;
                break;
            case R.id.btn_recommended_top:
                retVal = mCollections.mTopList;
                break;
            case R.id.btn_recommended_bottom:
                retVal = mCollections.mBottomList;
                break;
            case R.id.btn_recommended_socks:
                retVal = mCollections.makeSocksListOrderedByCategory();
                break;
            case R.id.btn_recommended_shoes:
                retVal = mCollections.mShoesList;
                break;
            case R.id.btn_recommended_deco:
                retVal = mCollections.makeDecoListOrderedByCategory();
                break;
            case R.id.btn_recommended_beauty:
                retVal = mCollections.mBeautyList;
                break;
            case R.id.btn_recommended_soul:
                retVal = mCollections.mSoulList;
                break;
            case R.id.btn_recommended_deco_head:
                retVal = mCollections.makeDecoHeadListOrderedByCategory();
                break;
            case R.id.btn_recommended_deco_ear:
                retVal = mCollections.mDecoEarList;
                break;
            case R.id.btn_recommended_deco_neck:
                retVal = mCollections.makeDecoNeckListOrderedByCategory();
                break;
            case R.id.btn_recommended_deco_hand:
                retVal = mCollections.makeDecoHandListOrderedByCategory();
                break;
            case R.id.btn_recommended_deco_props:
                retVal = mCollections.makeDecoPropsListOrderedByCategory();
                break;
            case R.id.btn_recommended_deco_waist:
                retVal = mCollections.mDecoWaistList;
                break;
            case R.id.btn_recommended_deco_special:
                retVal = mCollections.makeDecoSpecialListOrderedByCategory();
                break;
            case R.id.btn_recommended_deco_back:
                retVal = mCollections.makeDecoListOrderedByCategory();
                break;
        }
        return retVal;
    }

    /**
     * Replays the last click of whichever menu is active, so a rebuilt mCollections shows up under
     * the same button. If there was no earlier click, nothing happens.
     */
    private void resetSelectedButton() {
        if (mbDecoMenu) {
            mDecoMenuClickListener.forceLastClick();
        } else {
            mMenuClickListener.forceLastClick();
        }
    }

    /**
     * Passing true slides the main menu up and out and the deco submenu up and in; false runs the
     * down animations in the other direction. The outgoing view is hidden only when its animation
     * ends, and the incoming view appears when its animation starts, so both are visible during
     * the slide.
     */
    private void showMenuAnimation(boolean bMenuOutDecoIn) {
        final View layoutIn = mRoot.findViewById(bMenuOutDecoIn ? R.id.scroll_recommended_submenu_deco : R.id.scroll_recommended_menu);
        final View layoutOut = mRoot.findViewById(bMenuOutDecoIn ? R.id.scroll_recommended_menu : R.id.scroll_recommended_submenu_deco);
        int in = bMenuOutDecoIn ? R.anim.slide_up_in : R.anim.slide_down_in;
        int out = bMenuOutDecoIn ? R.anim.slide_up_out : R.anim.slide_down_out;
        Animation animOut = AnimationUtils.loadAnimation(mContext, out);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutOut.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutOut.startAnimation(animOut);
        Animation animIn = AnimationUtils.loadAnimation(mContext, in);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutIn.startAnimation(animIn);
    }

    /**
     * Refills the shared adapter with inList, the extendable flag, and whether the main menu's
     * last click was the all button. It then sets the stage and attaches the adapter to the
     * ListView again.
     */
    private void resetList(ArrayList<Item> inList) {
        mListAdapter.clear();
        // Only the first item decides the bExtendable flag, so a mixed list follows its head item.
        // An empty list leaves it false.
        Item temp = inList.size() > 0 ? inList.get(0) : null;
        boolean bExtendable = false;
        if (temp != null) {
            // Deco items whose second category is 0, head, neck, hand, props or special set the
            // flag, and so does any socks item. Every other deco subcategory and every other first
            // category leaves it false.
            if (temp.midCategory1 == Data.ID_DECO) {
                switch (temp.midCategory2) {
                    case 0:
                    case Data.ID_DECO_HEAD:
                    case Data.ID_DECO_NECK:
                    case Data.ID_DECO_HAND:
                    case Data.ID_DECO_PROPS:
                    case Data.ID_DECO_SPECIAL:
                        bExtendable = true;
                        break;
                }
            } else if (temp.midCategory1 == Data.ID_SOCKS) {
                bExtendable = true;
            }
        }
        mListAdapter.refreshList(inList, bExtendable, mMenuClickListener.mBtnLastClicked == mRoot.findViewById(R.id.btn_recommended_all));
        mListAdapter.setStage(mCurStage);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the stage picker for chapter newVal. The value goes to 0 first so it lies inside
     * any new range. NumberPicker needs the displayed-values array to cover max minus min plus 1
     * entries. So a longer stage list sets the array before raising the max, and a shorter one
     * lowers the max before setting the array. Example: with max 9 and 12 stages, 11 is greater
     * than 9, so the 12 names go in first and then max becomes 11.
     */
    @Override
    synchronized public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        mPickStage.setMinValue(0);
        mPickStage.setValue(0);
        if (mChapterList.get(newVal).mStrArrStages.length - 1 > mPickStage.getMaxValue()) {
            mPickStage.setDisplayedValues(mChapterList.get(newVal).mStrArrStages);
            mPickStage.setMaxValue(mChapterList.get(newVal).mStrArrStages.length - 1);
        } else {
            mPickStage.setMaxValue(mChapterList.get(newVal).mStrArrStages.length - 1);
            mPickStage.setDisplayedValues(mChapterList.get(newVal).mStrArrStages);
        }
    }

    /**
     * The stage applied by the last onClick. Picking it again returns early, without rebuilding or
     * showing an ad. Calls to selectStage from refreshList and the show-mode button do not change
     * it.
     */
    private Stage mLastStage = null;

    @Override
    public void onClick(View view) {
        // mBtnSearch's tag holds the toggle. Null means the pickers are open and this click
        // applies the picked stage. "1" means the pickers are hidden and this click reopens them.
        if (mBtnSearch.getTag() == null) {
            mbStageSelected = true;
            mRoot.findViewById(R.id.txt_recommended_msg_stage).setVisibility(View.INVISIBLE);
            mBtnSearch.setText(mContext.getString(R.string.choice));
            mLayoutPickers.setVisibility(View.INVISIBLE);
            mBtnSearch.setTag("1");
            Iterator<Stage> it = mStageList.iterator();
            while (it.hasNext()) {
                Stage temp = it.next();
                // The stage is found by comparing each stage name with the displayed string at the
                // stage picker's current index.
                if (temp.mStrStage.equals(mPickStage.getDisplayedValues()[mPickStage.getValue()])) {
                    if (!temp.equals(mLastStage)) {
                        // The chapter name is stored before selectStage runs, because selectStage
                        // writes it into the header.
                        mStrCurChapter = mPickChapter.getDisplayedValues()[mPickChapter.getValue()];
                        selectStage(temp.mStrStage);
                        mLastStage = temp;
                        mContext.sendEvent("추천의상", "완료버튼", temp.mStrStage);
                    } else {
                        // Returning here skips the ad step below. The pickers stay hidden and the
                        // tag stays set, as done above.
                        return;
                    }
                    break;
                }
            }
            // Unless ad removal was purchased, each newly applied stage shows an interstitial if
            // mAdMgr has one ready. Otherwise it shows the Unity skippable video preloaded in the
            // constructor.
            if(!mPrefMgr.getRemoveAdPurchased()) {
                if (mAdMgr.isInterstitialAdReady()) {
                    mAdMgr.showInterstitialAd();
                    L.toastD("말랑 광고", false);
                } else {
                    L.toastD("유니티 애즈 광고", false);
                    mUnityAgent.showAd("skippableVideo");
                }
            }
        } else {
            // Reopening the pickers does not clear the current results. They are replaced only
            // when a different stage is applied.
            mBtnSearch.setText(mContext.getString(R.string.complete));
            mLayoutPickers.setVisibility(View.VISIBLE);
            mBtnSearch.setTag(null);
        }
    }

    /**
     * The chapter name shown in the header. Rebuilds from refreshList and the show-mode button
     * reuse the value set by the last onClick.
     */
    private String mStrCurChapter = "";
    /**
     * Rebuilds everything for the named stage. It filters items by show mode, ranks and classifies
     * them into mCollections, fills the header, attributes and skill dialog, recomputes the
     * highlight and the caution, and then re-shows the current category. Precondition: stage must
     * match an entry of mStageList, because everything after the loop reads inst.
     */
    private void selectStage(String stage) {
        Iterator<Stage> itStage = mStageList.iterator();
        Stage inst = null;
        while (itStage.hasNext()) {
            Stage temp = itStage.next();
            if (temp.mStrStage.equals(stage)) {
                inst = temp;
                break;
            }
        }
        mCurStage = inst;
        // All mode copies the full item list. Hold mode keeps only items marked as owned or on
        // this stage's whitelist.
        if (mCurShowMode == SHOWMODE_ALL) {
            mItemList = new ArrayList<>(mDataMgr.getItemList());
        } else if (mCurShowMode == SHOWMODE_HOLD) {
            ArrayList<Item> temp = mDataMgr.getItemList();
            mItemList = new ArrayList<Item>();
            Iterator<Item> itItem = temp.iterator();
            while (itItem.hasNext()) {
                Item it = itItem.next();
                if (it.mbOwn || mCurStage.isWhitelist(it.mId)) {
                    mItemList.add(it);
                }
            }
        }
        // Ranking runs on the filtered list. mCollections is then replaced with its per-category
        // split, which later menu clicks read.
        mItemList = mDataMgr.makeItemListForRecommandation(mItemList, inst, true, true, true);
        mCollections = mDataMgr.makeClassfiedItemLists(inst, mItemList);

        ((TextView)mRoot.findViewById(R.id.txt_recommended_chapter)).setText(mStrCurChapter);
        ((TextView)mRoot.findViewById(R.id.txt_recommended_stage)).setText(inst.mStrStage);

        TextView concept1 = (TextView)mRoot.findViewById(R.id.txt_recommended_concept1);
        TextView concept2 = (TextView)mRoot.findViewById(R.id.txt_recommended_concept2);
        TextView conceptGrade1 = (TextView)mRoot.findViewById(R.id.txt_recommended_concept1_degree);
        TextView conceptGrade2 = (TextView)mRoot.findViewById(R.id.txt_recommended_concept2_degree);
        // A concept id of 0 means the stage has no concept in that slot, so its name and grade
        // views are hidden.
        if (inst.midRequiredConcept1 != 0) {
            concept1.setText(mDataMgr.getConceptName(inst.midRequiredConcept1));
            concept1.setVisibility(View.VISIBLE);
            conceptGrade1.setText(mDataMgr.getStageConceptString(inst.mRequiredConceptGrade1));
            conceptGrade1.setVisibility(View.VISIBLE);
            concept1.setTextScaleX(Gutil.calcTextScaleX(concept1.getTextSize(), concept1.getText().toString(), Gutil.pxx(110), Typeface.DEFAULT));
        } else {
            concept1.setVisibility(View.GONE);
            conceptGrade1.setVisibility(View.GONE);
        }
        if (inst.midRequiredConcept2 != 0 ) {
            concept2.setText(mDataMgr.getConceptName(inst.midRequiredConcept2));
            concept2.setVisibility(View.VISIBLE);
            conceptGrade2.setText(mDataMgr.getStageConceptString(inst.mRequiredConceptGrade2));
            conceptGrade2.setVisibility(View.VISIBLE);
            concept2.setTextScaleX(Gutil.calcTextScaleX(concept2.getTextSize(), concept2.getText().toString(), Gutil.pxx(110), Typeface.DEFAULT));
        } else {
            concept2.setVisibility(View.INVISIBLE);
            conceptGrade2.setVisibility(View.GONE);
        }
        // 여기까지 컨셉정보 표시

        // 여기부터 속성정보 표시
        mDataMgr.fillStageAttributeViews(mDataMgr.getSplendorName(inst.mfWeightSplendor), inst.mfWeightSplendor, mRoot, R.id.txt_recommended_att1_name, R.id.txt_recommended_att1_degree, false);
        // Each of the five attributes fills one name-and-degree view pair from the stage's weight
        // for that attribute.
        mDataMgr.fillStageAttributeViews(mDataMgr.getSexyName(inst.mfWeightSexy), inst.mfWeightSexy, mRoot, R.id.txt_recommended_att2_name, R.id.txt_recommended_att2_degree, false);
        mDataMgr.fillStageAttributeViews(mDataMgr.getEleganceName(inst.mfWeightElegance), inst.mfWeightElegance, mRoot, R.id.txt_recommended_att3_name, R.id.txt_recommended_att3_degree, false);
        mDataMgr.fillStageAttributeViews(mDataMgr.getWarmName(inst.mfWeightWarm), inst.mfWeightWarm, mRoot, R.id.txt_recommended_att4_name, R.id.txt_recommended_att4_degree, false);
        mDataMgr.fillStageAttributeViews(mDataMgr.getMaturiryName(inst.mfWeightMaturity), inst.mfWeightMaturity, mRoot, R.id.txt_recommended_att5_name, R.id.txt_recommended_att5_degree, false);

        // 스킬정보
        mBtnSkillInfo.setVisibility((inst.mbGirlSkill || inst.mbPrincessSkill) ? View.VISIBLE : View.INVISIBLE);
        // The skill button appears when the stage has girl or princess skills. Each skill block in
        // the dialog is shown only when its own flag is set, and all eight names are filled either
        // way.
        View temp = mRoot.findViewById(R.id.layout_skillinfo_girl);
        temp.setVisibility(inst.mbGirlSkill ? View.VISIBLE : View.GONE);
        temp = mRoot.findViewById(R.id.layout_skillinfo_princess);
        temp.setVisibility(inst.mbPrincessSkill ? View.VISIBLE : View.GONE);
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_girl1)).setText(mDataMgr.getSkillName(mCurStage.midGirlSkill1));
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_girl2)).setText(mDataMgr.getSkillName(mCurStage.midGirlSkill2));
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_girl3)).setText(mDataMgr.getSkillName(mCurStage.midGirlSkill3));
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_girl4)).setText(mDataMgr.getSkillName(mCurStage.midGirlSkill4));
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_princess1)).setText(mDataMgr.getSkillName(mCurStage.midPrincessSkill1));
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_princess2)).setText(mDataMgr.getSkillName(mCurStage.midPrincessSkill2));
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_princess3)).setText(mDataMgr.getSkillName(mCurStage.midPrincessSkill3));
        ((TextView)mRoot.findViewById(R.id.txt_skillinfo_dialog_princess4)).setText(mDataMgr.getSkillName(mCurStage.midPrincessSkill4));

        // 결과 표시
        Button btn = (Button)mRoot.findViewById(midMenuButtons[0]);
        // Restores the all button's label. The loop clears the activated state of every other main
        // button, so only the best category chosen below ends up highlighted.
        btn.setText(mContext.getString(midMenuNames[0]));
        for (int i = 1; i < midMenuButtons.length; i++) {
            btn = (Button)mRoot.findViewById(midMenuButtons[i]);
            ArrayList<Item> list = findClassifiedItemListByMenuButton(midMenuButtons[i]);
            btn.setActivated(false);
            Iterator<Item> it = list.iterator();
            int own = 0;
            while (it.hasNext()) {
                Item item = it.next();
                if (item.mbOwn) { own++; }
            }
        }
        // Restores the deco submenu labels for ids that map to a list. The back button keeps the
        // label it was given in onCreateView.
        for (int i = 0; i < midDecoMenuButtons.length; i++) {
            btn = (Button)mRoot.findViewById(midDecoMenuButtons[i]);
            ArrayList<Item> list = findClassifiedItemListByMenuButton(midDecoMenuButtons[i]);
            if (list != null && midDecoMenuButtons[i] != R.id.btn_recommended_deco_back) {
                btn.setText(mContext.getString(midDecoMenuNames[i]));
            }
        }

        boolean bNpcStage = inst.mbNpcStage;
        // The best costume priority picks the highlight. Onepiece activates one button, top-bottom
        // activates both top and bottom, and any other result raises the caution.
        int bestCate = mCollections.getBestCosfumePriority(inst, mCurShowMode == SHOWMODE_HOLD);
        boolean bCaution = false;
        if (bestCate == Result.COSFUME_PRIORITY_ONEPEICE) {
            btn = (Button)mRoot.findViewById(R.id.btn_recommended_onepiece);
            btn.setActivated(true);
        } else if (bestCate == Result.COSFUME_PRIORITY_TOP_BOTTOM){
            btn = (Button)mRoot.findViewById(R.id.btn_recommended_top);
            btn.setActivated(true);
            btn = (Button)mRoot.findViewById(R.id.btn_recommended_bottom);
            btn.setActivated(true);
        } else {
            bCaution = true;
        }
        // A stage with a whitelist raises the caution when mCollections lacks its whitelisted
        // items. In that case whitelist stays true either way, which turns off the concept checks
        // below.
        boolean whitelist = inst.hasWhitelist();
        if (whitelist) {
            boolean bGreen = mCollections.hasWhiteLists(inst);
            if (!bGreen) {
                bCaution = true;
            } else {
                whitelist = true;
            }
        }
        // Only concepts graded 3 or higher count. The caution is raised in two cases. The first is
        // when at least one concept counts and neither the best owned onepiece nor the best
        // top-bottom matches any of them. The second is when a concept graded 5 or higher is not
        // matched by the best owned outer. Example: concept 1 at grade 5 and concept 2 at 0 gives
        // needConcept 1. A matching onepiece avoids the first rule, but an unmatched outer still
        // raises the caution.
        if (inst.hasConcept()) {
            int ownedMatchedConcept = 0;
            int needConcept = 0;
            if (inst.midRequiredConcept1 != 0 && inst.mRequiredConceptGrade1 >= 3) {
                boolean owned = false;
                owned |= mCollections.isOwnerBestOnepieMatchedConecpt(1);
                owned |= mCollections.isOwnerBestTopBottomMatchedConecpt(1);
                needConcept++;
                if (owned) {
                    ownedMatchedConcept++;
                }
            }
            if (inst.midRequiredConcept2 != 0 && inst.mRequiredConceptGrade2 >= 3) {
                boolean owned = false;
                owned |= mCollections.isOwnerBestOnepieMatchedConecpt(2);
                owned |= mCollections.isOwnerBestTopBottomMatchedConecpt(2);
                needConcept++;
                if (owned) {
                    ownedMatchedConcept++;
                }
            }
            if (whitelist == false && needConcept >= 1 && ownedMatchedConcept == 0) {
                bCaution = true;
            }
            if (whitelist == false && inst.midRequiredConcept1 != 0 && inst.mRequiredConceptGrade1 >= 5 &&
                    !mCollections.isOwnerBestOuterMatchedConecpt(1)) {
                bCaution = true;
            }
            if (whitelist == false && inst.midRequiredConcept2 != 0 && inst.mRequiredConceptGrade2 >= 5 &&
                    !mCollections.isOwnerBestOuterMatchedConecpt(2)) {
                bCaution = true;
            }
        }

        TextView txtCaution = mRoot.findViewById(R.id.txt_recommended_concept_caution);
        // The NPC-stage message takes precedence over the concept caution. With neither, the
        // caution line is removed from the layout.
        if (bNpcStage) {
            txtCaution.setVisibility(View.VISIBLE);
            txtCaution.setText(R.string.caution_stage_is_npc_requiring_score);
        } else if (bCaution) {
            txtCaution.setVisibility(View.VISIBLE);
            txtCaution.setText(R.string.caution_no_item_matched_concepts);
        } else {
            txtCaution.setVisibility(View.GONE);
        }
        // Re-shows the active menu's last category with the new lists. On the first selection no
        // button has been clicked yet, so the all button is clicked once.
        resetSelectedButton();
        if (mMenuClickListener.mBtnLastClicked == null && mDecoMenuClickListener.mBtnLastClicked == null) { mMenuClickListener.onClick(mRoot.findViewById(R.id.btn_recommended_all)); }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping a row copies the item name to the clipboard and shows it in a toast. For Korean,
        // the particle from KoreanUtil fills the format; other languages get an empty string.
        Item temp = mListAdapter.getItem(position);
        mClipMgr.setText(temp.mStrName);
        L.toastR(String.format(mContext.getString(R.string.f_copied_to_clipboard), temp.mStrName, mPrefMgr.getLanguageCode().equals("ko") ? KoreanUtil.getEulOrLeul(temp.mStrName) : ""), false);
    }

    /**
     * Sends a click on the back button through the deco listener. That lists the full deco
     * collection and slides the main menu back. Nothing happens when the submenu is not shown.
     */
    public void backFromDecoToMainMenu() {
        if (mbDecoMenu) {
            mDecoMenuClickListener.onClick(mBtnDecoMenuBack);
        }
    }

    /**
     * Rebuilds the lists for the current stage, for example after item data changes. Does nothing
     * before the first stage is picked.
     */
    public void refreshList() {
        if (mCurStage != null) {
            selectStage(mCurStage.mStrStage);
        }
    }

    /**
     * cate1 must be a valid index into midMenuButtons (0 to 10). When cate1 is 8 (deco), cate2 (1
     * to 8) opens that deco submenu button.
     */
    public void gotoCategory(int cate1, int cate2, int cate3) {
        // The main click runs first, so the deco submenu has already slid in when the deco button
        // is clicked.
        int id = midMenuButtons[cate1];
        mMenuClickListener.onClick(mRoot.findViewById(id));
        if (cate1 == Data.ID_DECO) {
            id = midDecoMenuButtons[cate2 - 1];
            mDecoMenuClickListener.onClick(mRoot.findViewById(id));
        }
    }

    /**
     * Handles the main menu buttons and remembers the last one clicked, so a stage change can
     * replay it through forceLastClick.
     */
    class MenuClickListener implements View.OnClickListener {
        View mBtnLastClicked = null;
        public void forceLastClick() {
            if (mBtnLastClicked != null) {
                showSelectedList(mBtnLastClicked);
            }
        }

        @Override
        public void onClick(View view) {
            if (!mbStageSelected) {
                mRoot.findViewById(R.id.txt_recommended_msg_stage).setVisibility(View.VISIBLE);
                return;
            }
            // mbDecoMenu is cleared first and set again only for the deco button. The deco button
            // also slides in the submenu.
            mbDecoMenu = false;
            for (int i = 0; i < midMenuButtons.length; i++) {
                mRoot.findViewById(midMenuButtons[i]).setSelected(false);
            }
            view.setSelected(true);
            mBtnLastClicked = view;
            showSelectedList(view);
            if (view.getId() == R.id.btn_recommended_deco) {
                mbDecoMenu = true;
                showMenuAnimation(true);
            }
        }
    }
    MenuClickListener mMenuClickListener = new MenuClickListener();

    /**
     * Handles the deco submenu buttons. Unlike the main listener, it has no stage check.
     */
    class DecoMenuClickListener implements View.OnClickListener {
        View mBtnLastClicked = null;
        public void forceLastClick() {
            if (mBtnLastClicked != null) {
                showSelectedList(mBtnLastClicked);
            }
        }

        @Override
        public void onClick(View view) {
            for(int i=0; i<midDecoMenuButtons.length; i++) { (mRoot.findViewById(midDecoMenuButtons[i])).setSelected(false); }
            view.setSelected(true);
            showSelectedList(view);
            // The back button lists all deco items and slides the main menu back in.
            if (view.getId() == R.id.btn_recommended_deco_back) {
                mbDecoMenu = false;
                showMenuAnimation(false);
            }
            // Recorded after the switch, so the back button becomes the last deco click.
            // resetSelectedButton ignores it, because mbDecoMenu is now false.
            mBtnLastClicked = view;
        }
    }
    DecoMenuClickListener mDecoMenuClickListener = new DecoMenuClickListener();

    /**
     * Cycles the show mode and rebuilds the current stage's lists under the new mode.
     */
    View.OnClickListener mShowModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mBtnShowOption) {
                if (!mbStageSelected) {
                    mRoot.findViewById(R.id.txt_recommended_msg_stage).setVisibility(View.VISIBLE);
                } else {
                    // Wraps around the label array: with two labels, 1 becomes 0 and 0 becomes 1.
                    mCurShowMode = (mCurShowMode + 1 < midStrShowOption.length) ? mCurShowMode + 1 : 0;
                    mBtnShowOption.setText(mContext.getString(midStrShowOption[mCurShowMode]));
                    mBtnShowOption.setTextScaleX(Gutil.calcTextScaleX(mBtnShowOption.getTextSize()
                            , mBtnShowOption.getText().toString()
                            , Gutil.pxx(180)
                            , Typeface.DEFAULT));
                    // selectStage applies the new mode to the item filter, to getBestCollection
                    // and to the caution checks.
                    selectStage(mCurStage.mStrStage);
                }
            }
        }
    };
}
