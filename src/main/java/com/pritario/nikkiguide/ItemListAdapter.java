/*
 * Binds Item records to list rows. Each row shows a grade badge, number, name, up to two concept
 * labels, a mark against the current stage, five attribute values, an ownership blind, a register
 * checkbox and sometimes a native ad slot. ArrayAdapter keeps the list passed in, so mItems is the
 * list that add, addAll and clear change and that getView reads. In extendable mode the list holds
 * one row per midCategory, and tapping a row's header rebuilds the list from mOriginalItems with
 * that category open, then scrolls to it.
 */
package com.pritario.nikkiguide;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.ads.AdManager;
import com.pritario.comutil.Gutil;
import com.pritario.nikkiguide.data.DataManager;
import com.pritario.nikkiguide.data.Item;
import com.pritario.nikkiguide.data.Stage;

import java.util.ArrayList;

public class ItemListAdapter extends ArrayAdapter<Item> {
    private Context mContext;

    private boolean mbShowCategory = false;
    private boolean mbRegisterMode = false;
    /**
     * In this mode a header tap opens or closes its category, and refreshList adds only one row
     * per midCategory.
     */
    private boolean mbExtendable = false;
    /**
     * When neither this nor extendable mode is set, headers are made unclickable.
     */
    private boolean mbJumpEnabled;
    /**
     * The midCategory open in extendable mode; 0 means every category is closed.
     */
    private int mExtendedCategory = 0;
    private ArrayList<Item> mItems;
    /**
     * Full item list, copied at construction and in refreshList; extendCategory3 rebuilds the
     * shown rows from it after clear() empties mItems.
     */
    private ArrayList<Item> mOriginalItems;
    private AdManager.NativeAdManager mAdMgr;
    private DataManager mDataMgr;
    private PreferenceManager mPrefMgr;
    private LayoutInflater mLayoutInflater;

    /**
     * An ad slot goes on each row whose position is a nonzero multiple of this value.
     */
    private int mAdInterval = 5;

    /**
     * Stage the rows are marked against; when it is null, the mark and the card background are not
     * set.
     */
    private Stage mCurStage;

    /**
     * Badges indexed by the whole part of mfDegree minus one, so degrees 1 to 6 map to entries 0
     * to 5; this set is used for whole degrees.
     */
    private int[] midRareGradeReds = {
            R.drawable.img_grade_r1,
            R.drawable.img_grade_r2,
            R.drawable.img_grade_r3,
            R.drawable.img_grade_r4,
            R.drawable.img_grade_r5,
            R.drawable.img_grade_r6};

    /**
     * Used when mfDegree has a fractional part, e.g. 3.5 selects entry 2, img_grade_y3.
     */
    private int[] midRareGradeYellows = {
            R.drawable.img_grade_y1,
            R.drawable.img_grade_y2,
            R.drawable.img_grade_y3,
            R.drawable.img_grade_y4,
            R.drawable.img_grade_y5,
            R.drawable.img_grade_y6};

    public ItemListAdapter(Context context, DataManager dataMgr, PreferenceManager prefMgr, AdManager.NativeAdManager adMgr,
            Stage curStage, int textViewResourceId, ArrayList<Item> list,
                           boolean bShowCategory, boolean bExtendable, boolean bJumpEnabled, int adInterval) {
        super(context, textViewResourceId, list);
        mItems = list;
        // A separate copy, so later add and clear calls on the shown list leave this snapshot
        // intact.
        mOriginalItems = new ArrayList<Item>(mItems);
        mbShowCategory = bShowCategory;
        mContext = context;
        mDataMgr = dataMgr;
        mPrefMgr = prefMgr;
        mAdMgr = adMgr;
        mCurStage = curStage;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mbExtendable = bExtendable;
        mbJumpEnabled = bJumpEnabled;
        mAdInterval = adInterval;
    }

    /**
     * The checkbox visibility depends on this flag in every row, so all rows are redrawn.
     */
    public void setRegisterMode(boolean bRegister) {
        mbRegisterMode = bRegister;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; new marks appear only after refreshAll or another change notification.
     */
    public void setStage(Stage curStage) {
        mCurStage = curStage;
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * Appends to the rows already shown without clearing them first, and replaces the snapshot
     * with the given list.
     */
    public void refreshList(ArrayList<Item> list, boolean bExtendable, boolean bJumpEnabled) {
        mbExtendable = bExtendable;
        mbJumpEnabled = bJumpEnabled;

        // Adds only the first item of each run of equal midCategory, with every category closed;
        // e.g. midCategories 0, 1, 1, 2, 1 add the items at indices 1, 3 and 4, because the
        // tracker starts at 0 and so skips a leading 0.
        if (bExtendable) {
            int lastMidCategory = 0;
            mExtendedCategory = 0;
            for (Item item : list) {
                if (lastMidCategory != item.midCategory) {
                    add(item);
                    lastMidCategory = item.midCategory;
                }
            }
        }
        else {
            addAll(list);
        }
        // The snapshot holds every item, not only the header rows, so opening a category can show
        // its members.
        mOriginalItems = new ArrayList<Item>(list);

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Reuses a recycled row when one is given, so each field it shows must be set again below.
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = mLayoutInflater.inflate(R.layout.layout_list_item, null);
        }

        final Item item = mItems.get(position);

        ImageView imgGrade = (ImageView) listItemView.findViewById(R.id.img_list_item_grade);
        TextView txtNo = (TextView) listItemView.findViewById(R.id.txt_list_item_no);
        TextView txtName = (TextView) listItemView.findViewById(R.id.txt_list_item_name);
        TextView txtConcept1 = (TextView) listItemView.findViewById(R.id.txt_list_item_concept1);
        TextView txtConcept2 = (TextView) listItemView.findViewById(R.id.txt_list_item_concept2);
        TextView txtRecommendedConcept = (TextView) listItemView.findViewById(R.id.txt_list_item_recommended_concept);
        Button btnCategory = (Button) listItemView.findViewById(R.id.btn_list_item_category);
        CheckBox chkOwn = (CheckBox) listItemView.findViewById(R.id.chk_list_item_register);
        ImageView imgBlind = (ImageView) listItemView.findViewById(R.id.img_list_item_blind);
        ViewGroup layoutCard = (ViewGroup) listItemView.findViewById(R.id.layout_list_item_card);

        btnCategory.setActivated(true);

        int[] midRareGrades;
        // A fractional degree picks yellow: 4.5 gives index 3 (img_grade_y4), while 3.0 gives red
        // index 2 (img_grade_r3).
        if (item.mfDegree - (int) item.mfDegree > 0) {
            midRareGrades = midRareGradeYellows;
        }
        else {
            midRareGrades = midRareGradeReds;
        }
        int nIndexRare = (int) item.mfDegree - 1;
        // Degrees below 1 get no badge; clearing the background stops a recycled row from showing
        // the previous item's badge.
        if (nIndexRare < 0) {
            imgGrade.setBackground(null);
        }
        else {
            imgGrade.setBackgroundResource(midRareGrades[nIndexRare]);
        }

        txtNo.setText(String.format(mContext.getString(R.string.f_item_no), item.mnNumber) );
        txtName.setText(item.mStrName);

        // Concept id 0 means no concept; INVISIBLE keeps the label's space in the layout.
        if (item.midConcept1 != 0) {
            txtConcept1.setVisibility(View.VISIBLE);
            txtConcept1.setText(mDataMgr.getConceptName(item.midConcept1));
            txtConcept1.setTextScaleX(Gutil.calcTextScaleX(txtConcept1.getTextSize(), txtConcept1.getText().toString(), Gutil.pxx(110), Typeface.DEFAULT));
        }
        else {
            txtConcept1.setVisibility(View.INVISIBLE);
        }

        if (item.midConcept2 != 0) {
            txtConcept2.setVisibility(View.VISIBLE);
            txtConcept2.setText(mDataMgr.getConceptName(item.midConcept2));
            txtConcept2.setTextScaleX(Gutil.calcTextScaleX(txtConcept2.getTextSize(), txtConcept2.getText().toString(), Gutil.pxx(110), Typeface.DEFAULT));
        }
        else {
            txtConcept2.setVisibility(View.INVISIBLE);
        }

        // Marks are checked in priority order: whitelist, then blacklist, then concept match, so
        // an item on both lists shows as recommended.
        if (mCurStage != null) {
            if (mCurStage.isWhitelist(item.mId)) {
                txtRecommendedConcept.setVisibility(View.VISIBLE);
                txtRecommendedConcept.setText(R.string.recommended_item);
                txtRecommendedConcept.setBackgroundResource(R.drawable.back_item_mark_whitelist);
                layoutCard.setBackgroundResource(R.drawable.back_item_whitelist);
            }
            else if (mCurStage.isBlacklist(item.mId)) {
                txtRecommendedConcept.setVisibility(View.VISIBLE);
                txtRecommendedConcept.setText(R.string.banned_item);
                txtRecommendedConcept.setBackgroundResource(R.drawable.back_item_mark_blacklist);
                layoutCard.setBackgroundResource(R.drawable.back_item_blacklist);
            }
            else if (mCurStage.isConceptMatched(item)) {
                txtRecommendedConcept.setVisibility(View.VISIBLE);
                txtRecommendedConcept.setText(R.string.recommended_concept);
                txtRecommendedConcept.setBackgroundResource(R.drawable.back_item_mark_concept);
                layoutCard.setBackgroundResource(R.drawable.back_item_concept);
            }
            else {
                txtRecommendedConcept.setVisibility(View.INVISIBLE);
                layoutCard.setBackgroundResource(R.drawable.back_item_normal);
            }
        }

        if (item != null) {
            mDataMgr.fillItemAttributeViews(0, item.mfValueSplendor, listItemView, R.id.txt_list_item_att1_name, R.id.img_list_item_att1_value, false);
            mDataMgr.fillItemAttributeViews(1, item.mfValueSexy, listItemView, R.id.txt_list_item_att2_name, R.id.img_list_item_att2_value, false);
            mDataMgr.fillItemAttributeViews(2, item.mfValueElegance, listItemView, R.id.txt_list_item_att3_name, R.id.img_list_item_att3_value, false);
            mDataMgr.fillItemAttributeViews(3, item.mfValueWarm, listItemView, R.id.txt_list_item_att4_name, R.id.img_list_item_att4_value, false);
            mDataMgr.fillItemAttributeViews(4, item.mfValueMaturity, listItemView, R.id.txt_list_item_att5_name, R.id.img_list_item_att5_value, false);
        }

        // Reset on every bind because views are recycled. The extendable branch below turns the
        // header back on and hides the card of a collapsed header.
        layoutCard.setVisibility(View.VISIBLE);
        btnCategory.setEnabled(false);
        btnCategory.setActivated(false);
        // The blind covers items that are not owned.
        imgBlind.setVisibility(item.mbOwn ? View.GONE : View.VISIBLE);

        if (mbShowCategory) {
            // Row 0 always gets a header. A later row gets one when any of its three category ids
            // differs from the row above, e.g. above (1, 2, 3), this (1, 2, 4).
            if (position == 0) {
                btnCategory.setVisibility(View.VISIBLE);
                btnCategory.setText(item.mStrDetailCategoryName);
            }
            else {
                Item previousItem = mItems.get(position - 1);
                if (previousItem.midCategory1 != item.midCategory1 || previousItem.midCategory2 != item.midCategory2 || previousItem.midCategory3 != item.midCategory3) {
                    btnCategory.setVisibility(View.VISIBLE);
                    btnCategory.setText(item.mStrDetailCategoryName);
                }
                else {
                    btnCategory.setVisibility(View.GONE);
                }
            }
        }
        else {
            btnCategory.setVisibility(View.GONE);
        }

        // When the row's midCategory is open, the card stays visible. Otherwise the card is hidden
        // only on rows that show a header, so a closed category shows just its header button.
        if (mbExtendable) {
            btnCategory.setEnabled(true);
            btnCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    extendCategory3(v, item, parent);
                }
            });

            if (mExtendedCategory == item.midCategory) {
                layoutCard.setVisibility(View.VISIBLE);
                btnCategory.setSelected(true);
            }
            else {
                btnCategory.setSelected(false);
                if (btnCategory.getVisibility() == View.VISIBLE) {
                    layoutCard.setVisibility(View.GONE);
                }
            }
        }
        else if (!mbJumpEnabled) {
            btnCategory.setClickable(false);
        }

        // The listener is removed before setChecked because a recycled checkbox still holds the
        // previous row's listener, which would write this state into that other item.
        chkOwn.setOnCheckedChangeListener(null);
        // Shows mbTempOwn, the pending choice, not mbOwn, which drives the blind.
        chkOwn.setChecked(item.mbTempOwn);
        chkOwn.setVisibility(mbRegisterMode ? View.VISIBLE : View.GONE);

        chkOwn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.mbTempOwn = isChecked;
            }
        });

        // Ads appear only when an ad manager was given and ad removal has not been purchased.
        if (mAdMgr != null && !mPrefMgr.getRemoveAdPurchased()) {
            ViewGroup adLayout = (ViewGroup) listItemView.findViewById(R.id.layout_list_item_ad);
            // With an interval of 5, twelve rows get ads at positions 5 and 10. Lists no longer
            // than the interval get one on the last row, e.g. three rows at 2 and five rows at 4.
            if ((position != 0 && position % mAdInterval == 0) || (mItems.size() <= mAdInterval && mItems.size() - 1 == position)) {
                adLayout.setVisibility(View.VISIBLE);
                mAdMgr.requestAd(adLayout);
            }
            else {
                adLayout.setVisibility(View.GONE);
            }
        }

        return listItemView;
    }

    public void setAdInterval(int interval) {
        mAdInterval = interval;
    }

    /**
     * Only one midCategory is open at a time: tapping the open one closes it, and tapping another
     * opens that one instead. The rows are then rebuilt from mOriginalItems and the list scrolls
     * to where the tapped item lands.
     */
    private void extendCategory3(View viewCategory, Item item, ViewGroup parentView) {
        int thisFocusPosition = 0;
        if (mExtendedCategory == item.midCategory) {
            mExtendedCategory = 0;
            viewCategory.setSelected(false);
        }
        else {
            mExtendedCategory = item.midCategory;
            viewCategory.setSelected(true);
        }

        clear();
        int lastCategory = 0;
        for (Item catItem : mOriginalItems) {
            if (item == catItem) {
                // The count before this item is checked, i.e. the index it takes if added; it
                // stays 0 if the item is not in the snapshot.
                thisFocusPosition = getCount();
            }
            // Example: snapshot A1 A2 B1 B2 with A1 tapped to open A gives A1 A2 B1, and tapping
            // again gives A1 B1. The tapped item appears only if it starts its run.
            if (lastCategory != catItem.midCategory || (mExtendedCategory == catItem.midCategory && item != catItem)) {
                add(catItem);
                lastCategory = catItem.midCategory;
            }
        }

        // The parent passed to getView is cast to ListView here.
        scrollToPosition((ListView) parentView, thisFocusPosition);
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Posting runs setSelection later on the UI thread, after the notifications that follow this
     * call.
     */
    private void scrollToPosition(final ListView listView, final int pos) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(pos);
            }
        });
    }
}
