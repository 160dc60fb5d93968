/*
 * Presents a three-tab search panel for attribute, name and concept inside a layout the caller
 * supplies, and passes the chosen criteria to a SearchCompleteListener. The tab buttons and a
 * ViewPager stay in step through selectTab and onPageSelected, and both record the active type in
 * mSearchInfo. The dialog owns the attribute and concept button lists. The tab fragments fill
 * these lists as they build their views, and the search click reads their selected state back. A
 * search either fails validation with a toast and leaves the dialog open, or reports a SearchInfo
 * and resets every input through close(); the close button reports null.
 */
package com.pritario.nikkiguide;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pritario.comutil.Gutil;
import com.pritario.comutil.L;
import com.pritario.nikkiguide.data.Concept;
import com.pritario.nikkiguide.data.DataManager;

import java.util.ArrayList;

public class SearchDialog implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	/**
	 * Upper bound on concepts selected at once, enforced in ConceptTabFragment.onClick.
	 */
	static final int MAX_CONCEPT_SELECTION = 2;
	/**
	 * Concept buttons per generated row; the row layout must hold this many button ids.
	 */
	static final int COUNT_CONCEPT_IN_ROW = 3;

	/**
	 * Tab types double as ViewPager positions. selectTab passes the type straight to
	 * setCurrentItem, and onPageSelected indexes SEARCH_TYPES and btnSearchTabs by position, so
	 * these values, the array order and the order in getItem must match.
	 */
	static final int SEARCH_TYPE_ATTRIBUTE = 0;
	static final int SEARCH_TYPE_NAME = 1;
	static final int SEARCH_TYPE_CONCEPT = 2;
	/**
	 * Number of tabs, used both as the pager page count and as the offscreen page limit.
	 */
	static final int MAX_SEARCH_TYPE = 3;
	static final int SEARCH_TYPES[] = { SEARCH_TYPE_ATTRIBUTE, SEARCH_TYPE_NAME, SEARCH_TYPE_CONCEPT };
	static final int SEARCH_TYPE_EXTRA_NAME = 4;
	static final int SEARCH_TYPE_EXTRA_NUMBER = 5;
	static final int SEARCH_TYPE_EXTRA_KOREAN_NAME = 6;

	private MainFragment mContext;
	private ViewGroup mRoot;
	private DataManager mDataMgr;
	private SearchCompleteListener mListener;
	/**
	 * Shared with the tab fragments, which append their buttons in onCreateView; the search click
	 * reads which ones are selected.
	 */
	private ArrayList<Button> mConceptButtonList = new ArrayList<Button>();
	private ArrayList<Button> mAttributeButtonList = new ArrayList<Button>();

	/**
	 * Current criteria; its mSearchType tracks the active tab between searches.
	 */
	private SearchInfo mSearchInfo = new SearchInfo();

	private Button btnSearchTabAttribute;
	private Button btnSearchTabName;
	private Button btnSearchTabConcept;
	private Button btnSearchTabs[];
	private Button btnClose;
	private Button btnSearch;
	public class MyAdapter extends FragmentPagerAdapter implements FragmentWardrobe.ItemStatusChangedListener
	{
		public MyAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			L.a(this, "" + position);
			// Position order matches the type constants; any other position falls back to the name
			// page.
			switch (position)
			{
			case 0:
				return mFragAttribute;
			case 1:
				return mFragName;
			case 2:
				return mFragConcept;
			default:
				return mFragName;
			}
		}

		@Override
		public int getCount()
		{
			return MAX_SEARCH_TYPE;
		}

		@Override
		public void onItemStatusChanged()
		{
		}
	}

	public SearchDialog(MainFragment context, DataManager dataMgr, LayoutInflater inflater, ViewGroup dialogLayout, SearchCompleteListener listener)
	{
		mContext = context;
		mDataMgr = dataMgr;
		mRoot = dialogLayout;
		mListener = listener;
		// The fragments are built once here, and getItem returns these same instances.
		mFragAttribute = new AttributeTabFragment(mAttributeButtonList);
		mFragConcept = new ConceptTabFragment(mContext, mDataMgr, mConceptButtonList);
		// The IME search action in the name field runs the same path as tapping the search button.
		mFragName = new NameTabFragment(mContext, new OnSearchKeyDownListener() {
            @Override
            public void onSearchKeyDown() {
                onClick(btnSearch);
			}
		});

		btnSearchTabAttribute = (Button) mRoot.findViewById(R.id.btn_search_dialog_tab_attribute);
		btnSearchTabName = (Button) mRoot.findViewById(R.id.btn_search_dialog_tab_name);
		btnSearchTabConcept = (Button) mRoot.findViewById(R.id.btn_search_dialog_tab_concept);
		// Array order must match the pager positions; the attribute tab starts selected to match
		// the default mSearchType.
		btnSearchTabs = new Button[] { btnSearchTabAttribute, btnSearchTabName, btnSearchTabConcept };
		btnSearchTabAttribute.setSelected(true);
		// Each tab's horizontal text scale comes from Gutil.calcTextScaleX with its own text and
		// text size and the same Gutil.pxx(130) width.
		btnSearchTabAttribute.setTextScaleX(Gutil.calcTextScaleX(btnSearchTabAttribute.getTextSize(), btnSearchTabAttribute.getText().toString(), Gutil.pxx(130), Typeface.DEFAULT));
		btnSearchTabName.setTextScaleX(Gutil.calcTextScaleX(btnSearchTabName.getTextSize(), btnSearchTabName.getText().toString(), Gutil.pxx(130), Typeface.DEFAULT));
		btnSearchTabConcept.setTextScaleX(Gutil.calcTextScaleX(btnSearchTabConcept.getTextSize(), btnSearchTabConcept.getText().toString(), Gutil.pxx(130), Typeface.DEFAULT));

		for (Button btnTab: btnSearchTabs)
			btnTab.setOnClickListener(this);

		mRoot.findViewById(R.id.btn_search_dialog_close).setOnClickListener(this);

		btnClose = (Button) mRoot.findViewById(R.id.btn_search_dialog_close);
		btnSearch = (Button) mRoot.findViewById(R.id.btn_search_dialog_search);
		btnClose.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		// viewpager
		mAdapter = new MyAdapter(mContext.getSupportFragmentManager());
		mPager = (ViewPager) mRoot.findViewById(R.id.pager_search_dialog);
		mPager.setOnPageChangeListener(this);
		mPager.setAdapter(mAdapter);
		// A limit of 3 keeps the view of every page built, so both button lists are filled and the
		// name EditText exists before the search click reads them.
		mPager.setOffscreenPageLimit(MAX_SEARCH_TYPE);
	}

	private MyAdapter mAdapter;
	private ViewPager mPager;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageSelected(int pageIndex)
	{
		// A swipe lands here; the position indexes both arrays, so selecting page 2 marks the
		// concept type and its button.
		selectTab(SEARCH_TYPES[pageIndex], btnSearchTabs[pageIndex]);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnSearch)
		{
			// Every search rebuilds the lists from the buttons' selected state, so no earlier
			// search carries into this one.
			mSearchInfo.mAttributeList = new ArrayList<String>();
			mSearchInfo.mConceptList = new ArrayList<Concept>();
			for (Button button : mAttributeButtonList)
			{
				if (button.isSelected())
					mSearchInfo.mAttributeList.add(button.getText().toString());
			}
			for (Button button : mConceptButtonList)
			{
				if (button.isSelected())
					mSearchInfo.mConceptList.add((Concept) button.getTag());
			}
			// Only the input for the active type is required. For example, on the attribute tab
			// with no attribute selected, a toast appears and the dialog stays open, while concept
			// selections are still collected but not checked.
			if (mSearchInfo.mSearchType == SEARCH_TYPE_ATTRIBUTE)
			{
				if (mSearchInfo.mAttributeList.size() <= 0)
				{
					L.toastR(mContext.getString(R.string.select_attribute), true);
					return;
				}
			}
			else if (mSearchInfo.mSearchType == SEARCH_TYPE_NAME)
			{
				// The name is read only for the name type; other types keep whatever mItemName the
				// current SearchInfo already holds.
				mSearchInfo.mItemName = mFragName.getName();
				if (mSearchInfo.mItemName == null || mSearchInfo.mItemName.length() <= 0)
				{
					L.toastR(mContext.getString(R.string.input_item_name), true);
					return;
				}
			}
			else if (mSearchInfo.mSearchType == SEARCH_TYPE_CONCEPT)
			{
				if (mSearchInfo.mConceptList.size() <= 0)
				{
					L.toastR(mContext.getString(R.string.select_concept), true);
					return;
				}
			}
			// The label depends only on the search type and is sent with the search-button event
			// through mContext.sendEvent.
			String label = "";
			switch (mSearchInfo.mSearchType)
			{
			case SEARCH_TYPE_ATTRIBUTE:
				label = "속성";
				break;
			case SEARCH_TYPE_NAME:
				label = "이름";
				break;
			case SEARCH_TYPE_CONCEPT:
				label = "태그";
				break;
			}
			mContext.sendEvent("옷장", "검색버튼", label);

			// The listener gets the current SearchInfo instance; close() then swaps in a new one,
			// so later use of the dialog does not alter what the listener received.
			mListener.onSearchComplete(mSearchInfo);
			close();
		}
		else if (v == btnSearchTabAttribute)
		{
			selectTab(SEARCH_TYPE_ATTRIBUTE, btnSearchTabAttribute);
		}
		else if (v == btnSearchTabName)
		{
			selectTab(SEARCH_TYPE_NAME, btnSearchTabName);
		}
		else if (v == btnSearchTabConcept)
		{
			selectTab(SEARCH_TYPE_CONCEPT, btnSearchTabConcept);
		}
		else if (v == btnClose)
		{
			// Closing without searching reports null instead of criteria.
			mListener.onSearchComplete(null);
			close();
		}
	}

	private void selectTab(int searchType, Button btnTab)
	{
		// All tab buttons are cleared first, so exactly one stays selected.
		mSearchInfo.mSearchType = searchType;
		for (Button btnTab2: btnSearchTabs)
			btnTab2.setSelected(false);
		btnTab.setSelected(true);
		// Leaving the name tab hides the soft keyboard.
		if (mSearchInfo.mSearchType != SEARCH_TYPE_NAME)
			mFragName.showKeypad(false);
		// When the page changes, this triggers onPageSelected, which calls back here with the same
		// type and button.
		mPager.setCurrentItem(mSearchInfo.mSearchType);
	}

	private void close()
	{
		// Hides the panel and resets every input; the next search starts empty but on the same
		// tab.
		mRoot.setVisibility(View.INVISIBLE);
		mContext.getMainViewPager().allowToScrollChildView(false);
		mFragName.setName("");
		for (Button button : mAttributeButtonList)
			button.setSelected(false);
		for (Button button : mConceptButtonList)
			button.setSelected(false);
		SearchInfo oldInfo = mSearchInfo;
		mSearchInfo = new SearchInfo();
		// Only the search type survives the reset, so reopening shows the last tab.
		mSearchInfo.mSearchType = oldInfo.mSearchType;
		mFragName.showKeypad(false);
	}

	public void show(boolean bShow)
	{
		// Showing with the name tab active focuses the field and raises the keyboard; hiding here
		// leaves inputs as they are, unlike close().
		mRoot.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
		mContext.getMainViewPager().allowToScrollChildView(bShow);
		if (mSearchInfo.mSearchType == SEARCH_TYPE_NAME)
			mFragName.showKeypad(true);
	}

	/**
	 * Criteria passed to onSearchComplete. The two lists stay null until a search click fills
	 * them, and mItemName is set only for name searches.
	 */
	public static class SearchInfo
	{
		public int mSearchType = SearchDialog.SEARCH_TYPE_ATTRIBUTE;
		public ArrayList<String> mAttributeList;
		public ArrayList<Concept> mConceptList;
		public String mItemName;
		public boolean mEasySearchMode = false;
	}

	static public class ConceptTabFragment extends Fragment implements View.OnClickListener
	{
		private DataManager mDataMgr;
		private Context mContext;
		private ArrayList<Button> mButtonList;
		public ConceptTabFragment()
		{
		}

		public	ConceptTabFragment(Context context, DataManager datamgr, ArrayList<Button> buttonList)
		{
			mContext = context;
			mDataMgr = datamgr;
			mButtonList = buttonList;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// When restoring from saved state, no view is built, so no buttons are added to the
			// shared list.
			if (savedInstanceState != null)
				return null;
			
			View view = inflater.inflate(R.layout.layout_content_search_dialog_concept, container, false);

			ArrayList<Concept> list = mDataMgr.getConceptList();
			// Button ids within one row layout, indexed by the concept's column.
			final int[] column = new int[] { R.id.txt_search_dialog_concept_list_row_concept1, R.id.txt_search_dialog_concept_list_row_concept2, R.id.txt_search_dialog_concept_list_row_concept3 };

			ViewGroup slideContent = (ViewGroup) view.findViewById(R.id.layout_search_dialog_concept_content);
			RelativeLayout row = null;
			for (int i = 0; i < list.size(); i++)
			{
				Concept concept = list.get(i);
				// Concept i goes into column i % 3, and a new row is inflated whenever the column
				// wraps to 0. For example, 7 concepts give rows at i = 0, 3 and 6, and the last
				// row has only its first button filled.
				int idx = i % SearchDialog.COUNT_CONCEPT_IN_ROW;
				if (idx == 0)
				{
					row = new RelativeLayout(mContext);
					{
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						row.setLayoutParams(params);
					}
					slideContent.addView(row);
					View.inflate(mContext, R.layout.layout_dialog_search_concept_list_row, row);
				}
				Button btnConcept = (Button) row.findViewById(column[idx]);
				btnConcept.setText(concept.mName);
				btnConcept.setTextScaleX(Gutil.calcTextScaleX(btnConcept.getTextSize(), concept.mName, Gutil.pxx(110), Typeface.DEFAULT));
				btnConcept.setOnClickListener(this);
				// Only buttons that receive a concept are made visible here.
				btnConcept.setVisibility(View.VISIBLE);
				mButtonList.add(btnConcept);
				// The tag carries the Concept, so the search click reads it back without a lookup.
				btnConcept.setTag(concept);
			}
			return view;
		}

		@Override
		public void onClick(View v)
		{
			// Deselecting is always allowed. Selecting counts the buttons already selected in the
			// shared list and refuses once MAX_CONCEPT_SELECTION (2) is reached, so a third tap
			// does nothing.
			if (v.isSelected())
			{
				v.setSelected(false);
			}
			else
			{
				int countSelection = 0;
				for (Button button : mButtonList)
				{
					if (button.isSelected())
						countSelection++;
				}
				if (countSelection >= MAX_CONCEPT_SELECTION)
					return;
				v.setSelected(true);
			}
		}
	}

	static public class NameTabFragment extends Fragment
	{
		private ViewGroup mLayoutSearchTabName;
		private EditText mEditName;
		private Context mContext;
		private OnSearchKeyDownListener mListener;

		public NameTabFragment()
		{
		}

		public NameTabFragment(Context context, OnSearchKeyDownListener listener)
		{
			mContext = context;
			mListener = listener;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			if (savedInstanceState != null)
				return null;
			
			View view = inflater.inflate(R.layout.layout_dialog_search_content_name, container, false);
			mLayoutSearchTabName = (ViewGroup) view.findViewById(R.id.layout_search_dialog_name);
			mEditName = (EditText) view.findViewById(R.id.edit_search_dialog_name);
			mEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
				}
			});
			mEditName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Only the search action is consumed; other actions return false for default
					// handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						mListener.onSearchKeyDown();
						return true;
					}
					return false;
				}
			});
			return view;
		}

		public String getName()
		{
			// Needs the view to exist, because mEditName is set only in onCreateView.
			return mEditName.getText().toString();
		}

		public void setName(String name)
		{
			mEditName.setText(name);
		}

		public void showKeypad(boolean bShow)
		{
			if (bShow)
			{
				mEditName.requestFocus();
				// showSoftInput after requestFocus brings up the keyboard for the name field.
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditName, 0);
			}
			else
			{
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hiding goes through the window token of the tab layout rather than through the
				// focused view.
				imm.hideSoftInputFromWindow(mLayoutSearchTabName.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Called with the criteria after a valid search, or with null from the close button.
	 */
	interface SearchCompleteListener
	{
		void onSearchComplete(SearchInfo info);
	}

	/**
	 * Lets the name tab trigger a search without holding a reference to the dialog.
	 */
	private  interface OnSearchKeyDownListener
	{
		public void onSearchKeyDown();
	}

	static public class AttributeTabFragment extends Fragment implements View.OnClickListener
	{
		ArrayList<Button> mButtonList;
		public AttributeTabFragment()
		{
		}

		public	AttributeTabFragment(ArrayList<Button> buttonList)
		{
			mButtonList = buttonList;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// As in the concept tab, nothing is built on restore.
			if (savedInstanceState != null)
				return null;
			
			View view = inflater.inflate(R.layout.layout_dialog_search_content_attribute, container, false);
			{
				// Buttons come in opposing pairs. Each button holds its partner as its tag, and
				// both are added to the shared list, left then right. The loop runs over
				// midLeftButtons, so the two id arrays must have equal length.
				for (int i = 0; i < midLeftButtons.length; i++)
				{
					Button buttonLeft = (Button) view.findViewById(midLeftButtons[i]);
					Button buttonRight = (Button) view.findViewById(midRightButtons[i]);
					buttonLeft.setTag(buttonRight);
					buttonRight.setTag(buttonLeft);
					buttonLeft.setOnClickListener(this);
					buttonRight.setOnClickListener(this);
					mButtonList.add(buttonLeft);
					mButtonList.add(buttonRight);
					
					buttonLeft.setTextScaleX(Gutil.calcTextScaleX(buttonLeft.getTextSize(), buttonLeft.getText().toString(), Gutil.pxx(70), Typeface.DEFAULT));
					buttonRight.setTextScaleX(Gutil.calcTextScaleX(buttonLeft.getTextSize(), buttonRight.getText().toString(), Gutil.pxx(70), Typeface.DEFAULT));
				}
			}
			return view;
		}

		@Override
		public void onClick(View v)
		{
			// Selecting a button deselects its partner, so each pair has at most one selected
			// attribute; tapping a selected button clears it and leaves neither selected.
			if (v.isSelected())
			{
				v.setSelected(false);
			}
			else
			{
				v.setSelected(true);
				((Button) v.getTag()).setSelected(false);
			}
		}

        /**
         * Entry i of this array pairs with entry i of midRightButtons.
         */
        private int[] midLeftButtons = new int[] {
                R.id.btn_search_dialog_splendor,
                R.id.btn_search_dialog_elegance,
                R.id.btn_search_dialog_maturity,
                R.id.btn_search_dialog_sexy,
                R.id.btn_search_dialog_warm
        };

        private int[] midRightButtons = new int[]{
                R.id.btn_search_dialog_simple,
                R.id.btn_search_dialog_activity,
                R.id.btn_search_dialog_cutie,
                R.id.btn_search_dialog_purity,
                R.id.btn_search_dialog_cool
        };
	}

	/**
	 * Assigned in the SearchDialog constructor and handed out by MyAdapter.getItem.
	 */
	AttributeTabFragment mFragAttribute;
	ConceptTabFragment mFragConcept;
	NameTabFragment mFragName;
}
