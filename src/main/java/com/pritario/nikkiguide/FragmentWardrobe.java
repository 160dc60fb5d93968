/*
 * Shows the game's item catalogue as a scrolling list and lets the player mark which items they
 * own. The list can be narrowed by category tab, by an ownership filter, or by a search. Category
 * buttons set mCurCategoryAllItemList. resetList then rebuilds mItemList from it, using either the
 * ownership filter (mCurShowMode) or the active search (mbSearchMode with mSearchInfo), and pushes
 * the rows into mListAdapter. Typing in the easy-search bar instead runs SearchTask on a thread
 * pool, which streams matches back to the list one at a time. Ownership edits go to each item's
 * mbTempOwn and are copied to mbOwn and saved only when the player confirms in the shared question
 * dialog.
 */
package com.pritario.nikkiguide;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritario.ads.AdManager;
import com.pritario.comutil.Gutil;
import com.pritario.comutil.KoreanUtil;
import com.pritario.comutil.L;
import com.pritario.comutil.MyUtil;
import com.pritario.nikkiguide.data.Concept;
import com.pritario.nikkiguide.data.DataManager;
import com.pritario.nikkiguide.data.Item;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentWardrobe extends Fragment implements View.OnClickListener, SearchDialog.SearchCompleteListener,
		AdapterView.OnItemClickListener {
	/**
	 * Category tab ids. Position 1 is the "all" tab, which onCreateView clicks as the default; the
	 * tab at position 0 is hidden there.
	 */
	private int midCategories[] = { 
			R.id.btn_wardrobe_new, R.id.btn_wardrobe_all, R.id.btn_wardrobe_hair, R.id.btn_wardrobe_onepiece, 
			R.id.btn_wardrobe_outer, R.id.btn_wardrobe_top, R.id.btn_wardrobe_bottom, R.id.btn_wardrobe_socks, 
			R.id.btn_wardrobe_shoes, R.id.btn_wardrobe_deco, R.id.btn_wardrobe_beauty, R.id.btn_wardrobe_soul};
	
	/**
	 * Labels for the ownership filter, indexed by mCurShowMode, so the three SHOWMODE values must
	 * stay 0 to 2 and in this order.
	 */
	private int midStrShowOption[] = { R.string.show_all, R.string.show_hold, R.string.show_not_hold};

	static final int SHOWMODE_ALL 			= 0;
	static final int SHOWMODE_HOLD 			= 1;
	static final int SHOWMODE_NOT_HOLD 		= 2;
	/**
	 * Ownership filter used by resetList when no search is active; it cycles through the SHOWMODE
	 * values on the show-option button.
	 */
	private int mCurShowMode = SHOWMODE_ALL;
	
	private DataManager mDataMgr;
	
	/**
	 * Host fragment, used as the context for strings, animations, system services and the keypad
	 * listener.
	 */
	private MainFragment mContext;
	private ClipboardManager mClipMgr;
	private PreferenceManager mPrefMgr;
	/**
	 * Every item from the data manager; saving and reverting in register mode walk this whole
	 * list, not just the visible rows.
	 */
	private ArrayList<Item> mAllItemList;
	
	private ViewGroup mRoot;
	private ViewGroup mLayoutRegisterMode;
	private ViewGroup mLayoutShowMode;
	private ViewGroup mLayoutQuestionDialog;

	private Button mBtnShowOption;
	private ImageButton mBtnEasySearch;
	private ImageButton mBtnEasySearchErase;
	private Button mBtnEasySearchInputType;
	private EditText mEditEasySearch;
	private Button mBtnSearch;
	private Button mBtnRegisterItem;
	private Button mBtnSelectAll;
	private Button mBtnDeselectAll;
	private Button mBtnSave;
	private TextView mTxtCurRowAbove;
	private TextView mTxtCurRowBelow;
	private ListView mListView;

	/**
	 * Per-category item lists from the data manager, chosen by the category buttons.
	 */
	private com.pritario.nikkiguide.data.Result mClassifiedItemLists;

	private ItemListAdapter mListAdapter;
	/**
	 * Unfiltered items of the selected category; both resetList and SearchTask filter from this
	 * list.
	 */
	private ArrayList<Item> mCurCategoryAllItemList;

	private ViewGroup mLayoutSearchDialog;
	private SearchDialog mSearchDialog; 
	
	private AdManager.NativeAdManager mNativeAdManager = null; 
	/**
	 * Rows currently shown; resetList copies them into mListAdapter, and select-all and
	 * deselect-all change only these items.
	 */
	private ArrayList<Item> mItemList;
	/**
	 * When true, resetList filters by mSearchInfo instead of by mCurShowMode.
	 */
	private boolean mbSearchMode = false;
	private SearchDialog.SearchInfo mSearchInfo;
	private ItemStatusChangedListener mItemStatusChangedListener;
	
	/**
	 * Easy-search worker that scans the current category off the UI thread and hands each match to
	 * onProgressUpdate, so results appear while the scan is still running.
	 */
	private class SearchTask extends AsyncTask<String, Item, Void>
	{
		/**
		 * Chooses the match rule from mSearchInfo.mSearchType and checks isCancelled on each item,
		 * so a newer query stops an older scan early. A null query cancels the task, which makes
		 * onProgressUpdate drop everything it would publish.
		 */
		@Override
		protected Void doInBackground(String... params) 
		{
			L.a(this, "doInBackground");
			String strName = mSearchInfo.mItemName;
			if(strName != null)
			{
				// search by item number
				if(mSearchInfo.mSearchType == SearchDialog.SEARCH_TYPE_EXTRA_NUMBER)
				{
					if(TextUtils.isDigitsOnly(strName))
					{
						for(int i = 0; i< mCurCategoryAllItemList.size() && !isCancelled(); i ++ )
						{
							Item item = mCurCategoryAllItemList.get(i);
							// The length check comes first, so parseInt only ever sees up to five
							// digits and cannot overflow int; an eleven-digit query simply finds
							// nothing.
							if(strName.length() <= 5 && item.mnNumber == Integer.parseInt(strName))
							{
								L.a(this, "found: " + item.mStrName);
								publishProgress(item);
							}
						}
					}
 
				}
				// search by Korean initial consonants only
				else if(mSearchInfo.mSearchType == SearchDialog.SEARCH_TYPE_EXTRA_KOREAN_NAME)
				{
					for(int i = 0; i< mCurCategoryAllItemList.size() && !isCancelled(); i ++ )
					{
						Item item = mCurCategoryAllItemList.get(i);
						// A name shorter than the query cannot match, so it is skipped before the
						// per-character loop.
						if(item.mStrName.length() >= strName.length())
						{
							boolean bMatched = true;
							// Each query character is compared with the name character at the same
							// position, so the query must line up with the start of the name.
							// Every leading character of the name must be Korean and share its
							// initial consonant with the query character.
							for(int j = 0; j< item.mStrName.length() && j< strName.length(); j ++)
							{
								if(!(KoreanUtil.isKorean(item.mStrName.charAt(j)) && 
										KoreanUtil.equalsChosungOnlyChosung(item.mStrName.charAt(j), strName.charAt(j))))
								{
									bMatched = false;
									break;
								}
							}
							if(bMatched)
							{
								L.a(this, "found: " + item.mStrName);
								publishProgress(item);
							}
						}
					}
				}
				// search by part of the name
				else if(mSearchInfo.mSearchType == SearchDialog.SEARCH_TYPE_EXTRA_NAME)
				{
					for(int i = 0; i< mCurCategoryAllItemList.size() && !isCancelled(); i ++ )
					{
						Item item = mCurCategoryAllItemList.get(i);
						// Case-insensitive substring test. Unlike the same search type in
						// resetList, which needs a prefix, this accepts the query anywhere in the
						// name.
						if(item.mStrName.toLowerCase().contains(strName.toLowerCase()))
						{
							L.a(this, "found: " + item.mStrName);
							publishProgress(item);
						}
					}
				}
				
			}
			else
			{
				cancel(true);
			}
			// This final null publish adds no row, but it makes onProgressUpdate refresh the
			// no-item message and the register button. That way a search with no matches still
			// shows the message.
			publishProgress((Item[]) null);
			
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Runs on the UI thread. Results that arrive after cancellation are ignored so that an old
		 * query cannot add rows under a new one; otherwise each match is added to both mItemList
		 * and the adapter, keeping the two in step.
		 */
		@Override
		protected void onProgressUpdate(Item... values) 
		{
			super.onProgressUpdate(values);
			
			if(isCancelled())
				return;
			
			if(values != null)
			{
				mItemList.add(values[0]);
				mListAdapter.add(values[0]);
			}
			mRoot.findViewById(R.id.txt_wardrobe_msg_no_item).setVisibility(mItemList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
			mBtnRegisterItem.setVisibility( mItemList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		
	}
	/**
	 * Latest easy-search task. The text watcher cancels it before each edit, and resetList cancels
	 * it before starting a scan for a new category.
	 */
	private SearchTask mTaskSearch = null;

	public FragmentWardrobe()
	{
	}

	/**
	 * Builds the adapter before any view exists, starting from the hair list; onCreateView
	 * replaces that with the "all" category right away.
	 */
	public FragmentWardrobe(MainFragment context, DataManager dataMgr, PreferenceManager prefMgr, ClipboardManager clipMgr,
							AdManager admgr, ItemStatusChangedListener listener)
	{
		mContext = context;
		mDataMgr = dataMgr;
		mPrefMgr = prefMgr;
		mClipMgr = clipMgr;
		mAllItemList = dataMgr.getItemList();
		mClassifiedItemLists = dataMgr.getClassfiedItemLists();
		mCurCategoryAllItemList = mClassifiedItemLists.mHairList;
		mItemList = new ArrayList<Item>(mCurCategoryAllItemList);
		mItemStatusChangedListener = listener;
		
		mNativeAdManager = admgr.getNativeAdManager("YOUR_NATIVE_AD_UNIT_ID");
		mListAdapter = new ItemListAdapter(context, mDataMgr, mPrefMgr, mNativeAdManager, null, R.layout.layout_list_item, mItemList, false, false, false, 9);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		 if(savedInstanceState != null) 
		 {
		      return null;
		 }
		 View thisView = inflater.inflate(R.layout.fragment_pager_wardrobe, container, false);
		mRoot = (ViewGroup)thisView;
		// Category buttons must be wired before the default tab click below.
		for(int id : midCategories)
		{
			Button btn = (Button) thisView.findViewById(id);
			btn.setOnClickListener(mCategoryButtonListener);
		}
		
		mLayoutRegisterMode = (ViewGroup) thisView.findViewById(R.id.layout_wardrobe_registermode);
		mLayoutShowMode= (ViewGroup) thisView.findViewById(R.id.layout_wardrobe_showmode);
		mBtnRegisterItem = (Button) thisView.findViewById(R.id.btn_wardrobe_register); 
		mBtnRegisterItem.setOnClickListener(mShowModeClickListener);
		
		mBtnShowOption = (Button) thisView.findViewById(R.id.btn_wardrobe_show_option); 
		mBtnShowOption.setOnClickListener(mShowModeClickListener);
		mBtnShowOption.setTextScaleX(Gutil.calcTextScaleX(mBtnShowOption.getTextSize(), mBtnShowOption.getText().toString(), Gutil.pxx(180), Typeface.DEFAULT));
		mBtnSelectAll = (Button) thisView.findViewById(R.id.btn_wardrobe_select_all); 
		mBtnSelectAll.setOnClickListener(mRegisterModeClickListener);
		mBtnSelectAll.setTextScaleX(Gutil.calcTextScaleX(mBtnSelectAll.getTextSize(), mBtnSelectAll.getText().toString(), Gutil.pxx(160), Typeface.DEFAULT));
		mBtnDeselectAll = (Button) thisView.findViewById(R.id.btn_wardrobe_deselect_all); 
		mBtnDeselectAll.setOnClickListener(mRegisterModeClickListener);
		mBtnDeselectAll.setTextScaleX(Gutil.calcTextScaleX(mBtnDeselectAll.getTextSize(), mBtnDeselectAll.getText().toString(), Gutil.pxx(160), Typeface.DEFAULT));
		mBtnSave = (Button) thisView.findViewById(R.id.btn_wardrobe_ok); 
		mBtnSave.setOnClickListener(mRegisterModeClickListener);
		
		mBtnEasySearch= (ImageButton) thisView.findViewById(R.id.btn_wardrobe_easy_search); 
		mBtnEasySearch.setOnClickListener(this);
		mBtnEasySearchErase = (ImageButton) thisView.findViewById(R.id.btn_wardrobe_easy_search_erase);
		mBtnEasySearchErase.setOnClickListener(this);
		mBtnEasySearchInputType = (Button) thisView.findViewById(R.id.btn_wardrobe_easy_search_inputtype);
		mBtnEasySearchInputType.setOnClickListener(this);
		mEditEasySearch = (EditText) thisView.findViewById(R.id.edit_wardrobe_easy_search);
		
		mBtnSearch = (Button) thisView.findViewById(R.id.btn_wardrobe_search); 
		mBtnSearch.setOnClickListener(this);
		mBtnSearch.setTextScaleX(Gutil.calcTextScaleX(mBtnSearch.getTextSize(), mBtnSearch.getText().toString(), Gutil.pxx(90), Typeface.DEFAULT));
		
		mTxtCurRowAbove= (TextView) thisView.findViewById(R.id.txt_wardrobe_cur_row_above); 
		mTxtCurRowBelow= (TextView) thisView.findViewById(R.id.txt_wardrobe_cur_row_below);

		mListView = (ListView) thisView.findViewById(android.R.id.list);

		mListView.setAdapter(mListAdapter);
		
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(mOnScrollListener);
		// Simulates a tap on the "all" tab. It must come after mRoot, mBtnRegisterItem and
		// mListView are set, because resetList and fillStatisticLayout use them.
		// midLastClickedButton is still 0, so the listener's guard lets the tap through and no
		// previous tab is animated.
		mCategoryButtonListener.onClick(thisView.findViewById(midCategories[1])); //default : all
		
		// The new-items tab is hidden, so mNewList is never selected from this screen.
		thisView.findViewById(R.id.btn_wardrobe_new).setVisibility(View.GONE);

		for(int id_catBtn : midCategories)
		{
			Button btnCate = (Button) thisView.findViewById(id_catBtn);
			btnCate.setTextScaleX(Gutil.calcTextScaleX(btnCate.getTextSize(), btnCate.getText().toString(), Gutil.pxx(80), Typeface.DEFAULT));
		}
		
		mLayoutQuestionDialog = (ViewGroup) thisView.findViewById(R.id.layout_wadrobe_question_dialog);
		mLayoutSearchDialog = (ViewGroup) thisView.findViewById(R.id.layout_wadrobe_search_dialog);
		// The search dialog reports back through onSearchComplete, since this fragment is its
		// listener.
		mSearchDialog = new SearchDialog(mContext, mDataMgr, mContext.getLayoutInflater(), mLayoutSearchDialog, this);
	
		// The upper statistic block shows the current category and the lower one shows the whole
		// collection.
		fillStatisticLayout(R.id.layout_wardrobe_statistic_curitem, mCurCategoryAllItemList, mContext.getString(R.string.all));
		fillStatisticLayout(R.id.layout_wardrobe_statistic_all, mDataMgr.getItemList(), mContext.getString(R.string.total_collection));

		// Hides the bottom menu while the soft keyboard is open and shows it again when the
		// keyboard closes.
		mContext.addOnKeypadOpenedListener(new MainFragment.OnKeypadOpened() {
			@Override
			public void onKeypadOpened(boolean bOn) {
				mRoot.findViewById(R.id.layout_wardrobe_bottom_menu).setVisibility(bOn ? View.GONE : View.VISIBLE);
			}
		});
		return thisView;
	}

	/**
	 * Same effect as the keypad listener registered in onCreateView, for callers that report the
	 * keypad state directly.
	 */
	public void onKeypadStateChanged(boolean bShow)
	{
		mRoot.findViewById(R.id.layout_wardrobe_bottom_menu).setVisibility(bShow ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Moves the easy-search bar's right edge: 116 pxx units in register mode, 16 otherwise.
	 */
	private void setEasySearchLayoutPosition(boolean bRegisterMode)
	{
		ViewGroup layoutBar = (ViewGroup) mRoot.findViewById(R.id.layout_wardrobe_easy_search);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutBar.getLayoutParams();
		params.rightMargin = Gutil.pxx(bRegisterMode ? 116 : 16); 
		layoutBar.setLayoutParams(params);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * Rebuilds mItemList and the adapter from the current category. Easy search hands off to
	 * SearchTask and returns at once, while dialog searches and the ownership filters run
	 * synchronously here. A true bIgnoreScrollPos re-attaches the adapter, which sends the list
	 * back to the top; false, as used after saving, keeps the scroll position.
	 */
	private void resetList(boolean bIgnoreScrollPos) 
	{
		L.a(this, "start Searching", true);
		if(mbSearchMode) 
		{ 
			// Easy-search results arrive asynchronously, so both lists are emptied here and the
			// task fills them.
			if(mSearchInfo.mEasySearchMode) 
			{
				mItemList.clear();
				mListAdapter.clear();
				// A task still running for the previous category would add its results too.
				if(mTaskSearch != null)
					mTaskSearch.cancel(true);
				mTaskSearch = new SearchTask();
				mTaskSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				return;
			}
			mItemList = new ArrayList<Item>();
			switch(mSearchInfo.mSearchType)
			{
			case SearchDialog.SEARCH_TYPE_EXTRA_NUMBER:
				mItemList = new ArrayList<Item>();
				// On an empty or non-digit query this returns with mItemList empty and with the
				// adapter and no-item message left as they were.
				if(mSearchInfo.mItemName == null || mSearchInfo.mItemName.length() <= 0 || !TextUtils.isDigitsOnly(mSearchInfo.mItemName))
					return;
				for(Item item : mCurCategoryAllItemList) 
				{
					if(item.mnNumber == Integer.parseInt(mSearchInfo.mItemName))
						mItemList.add(item);
				}
				break;
			case SearchDialog.SEARCH_TYPE_NAME: // name contains the query, case-insensitive
				mItemList = new ArrayList<Item>();
				if(mSearchInfo.mItemName == null || mSearchInfo.mItemName.length() <= 0)
					return;
				for(Item item : mCurCategoryAllItemList) 
				{
					// Quoting makes the query literal, so "a.b" matches only the text a.b and not
					// any character between a and b.
					Pattern p = Pattern.compile( Pattern.quote(mSearchInfo.mItemName), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(item.mStrName);
					if(m.find())
						mItemList.add(item);
				}
				break;
			case SearchDialog.SEARCH_TYPE_EXTRA_NAME: // name starts with the query
				mItemList = new ArrayList<Item>();
				if(mSearchInfo.mItemName == null || mSearchInfo.mItemName.length() <= 0)
					return;
				for(Item item : mCurCategoryAllItemList)
				{
					if(item.mStrName.toLowerCase().startsWith(mSearchInfo.mItemName.toLowerCase()))
						mItemList.add(item);
				}
				break;
			case SearchDialog.SEARCH_TYPE_CONCEPT: // all selected concepts
				for(Item item : mCurCategoryAllItemList)
				{
					// With no concepts selected the inner loop never clears bMatched, so every
					// item in the category is kept.
					boolean bMatched = true;
					for(Concept concept : mSearchInfo.mConceptList)
					{
						if(!item.isConceptMatched(concept.mId))
						{
							bMatched = false;
						}
					}
					if(bMatched)
						mItemList.add(item);
				}
				break;
			case SearchDialog.SEARCH_TYPE_ATTRIBUTE: // all selected attributes
				for(Item item : mCurCategoryAllItemList)
				{
					// Same rule for attributes: an empty attribute list keeps every item, and any
					// single mismatch drops the item.
					boolean bMatched = true;
					for(String strAttr : mSearchInfo.mAttributeList)
					{
						if(!item.isAttributeMatched(mContext, strAttr))
						{
							bMatched = false;
						}
					}
					if(bMatched)
						mItemList.add(item);
				}
				break;
			}
		}
		else 
		{
			// Without a search, filter by ownership: SHOWMODE_ALL copies the category,
			// SHOWMODE_HOLD keeps items with mbOwn set, and SHOWMODE_NOT_HOLD keeps the rest.
			switch(mCurShowMode)
			{
			case SHOWMODE_ALL:
				mItemList = new ArrayList<Item>(mCurCategoryAllItemList);
				break;
			case SHOWMODE_HOLD:
				mItemList = new ArrayList<Item>();
				for(Item item : mCurCategoryAllItemList)
				{
					if(item.mbOwn)
						mItemList.add(item);
				}
				break;
			case SHOWMODE_NOT_HOLD:
				mItemList = new ArrayList<Item>();
				for(Item item : mCurCategoryAllItemList)
				{
					if(!item.mbOwn)
						mItemList.add(item);
				}
				break;
			}
		}
		// Shows the no-item message and hides the register button when nothing matches, so
		// register mode cannot be entered on an empty list.
		mRoot.findViewById(R.id.txt_wardrobe_msg_no_item).setVisibility(mItemList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
		mBtnRegisterItem.setVisibility( mItemList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		
		// mItemList may be a new list object by now, so its rows are copied into the adapter
		// explicitly.
		mListAdapter.clear();
		mListAdapter.addAll(mItemList);

		if(bIgnoreScrollPos)
			mListView.setAdapter(mListAdapter);
		L.a(this, "end Searching", true);
	}	
	
	/**
	 * The register button enters ownership editing; the show-option button leaves search or
	 * advances the ownership filter.
	 */
	View.OnClickListener mShowModeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mBtnRegisterItem)
			{
				// Register mode swaps the bottom bars and lets the adapter edit mbTempOwn; nothing
				// is saved until the save dialog is confirmed.
				mListAdapter.setRegisterMode(true);
				mLayoutRegisterMode.setVisibility(View.VISIBLE);
				mLayoutShowMode.setVisibility(View.INVISIBLE);
				setEasySearchLayoutPosition(true);
			}
			else if(v == mBtnShowOption)
			{
				// In search mode, a click leaves search and shows the current hold filter again
				// without advancing it. Otherwise the filter cycles 0 → 1 → 2 → 0, following the
				// length of midStrShowOption.
				if(mbSearchMode)
					clearSearchEditString();
				else
					mCurShowMode = (mCurShowMode + 1) >= midStrShowOption.length ? 0 : mCurShowMode + 1;
				mbSearchMode = false;
				// After this the label always reflects mCurShowMode, replacing the search-result
				// label that a search sets.
				mBtnShowOption.setText(mContext.getString(midStrShowOption[mCurShowMode]));
				mBtnShowOption.setTextScaleX(Gutil.calcTextScaleX(mBtnShowOption.getTextSize(), mBtnShowOption.getText().toString(), Gutil.pxx(180), Typeface.DEFAULT));
				resetList(true);
			}
		}
	};
	
	
	/**
	 * All register-mode buttons reuse one question dialog. Each branch sets the question text,
	 * shows or hides the middle button, and installs its own handler on the buttons it uses.
	 */
	View.OnClickListener mRegisterModeClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Button btnLeft, btnMid, btnRight;
			btnLeft = (Button) mLayoutQuestionDialog.findViewById(R.id.btn_question_dialog_yes); 
			btnMid = (Button) mLayoutQuestionDialog.findViewById(R.id.btn_question_dialog_no);
			btnRight = (Button) mLayoutQuestionDialog.findViewById(R.id.btn_question_dialog_cancel);
			
			ViewGroup layoutLeft = (ViewGroup) mLayoutQuestionDialog.findViewById(R.id.layout_question_dialog_yes); 
			ViewGroup layoutMid = (ViewGroup) mLayoutQuestionDialog.findViewById(R.id.layout_question_dialog_no);
			ViewGroup layoutRight = (ViewGroup) mLayoutQuestionDialog.findViewById(R.id.layout_question_dialog_cancel);
			TextView txtQuestion = (TextView) mLayoutQuestionDialog.findViewById(R.id.txt_question_dialog_question);
			
			if(v == mBtnSave)
			{
				// Yes commits the edits, No discards them, and Cancel matches no case, so it only
				// closes the dialog and stays in register mode.
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_question_dialog_yes:
							// Commits the edits for every item, not just the listed ones, by
							// copying the pending flag into the owned flag.
							for(Item item : mAllItemList)
								item.mbOwn = item.mbTempOwn;
							mListAdapter.setRegisterMode(false);
							mLayoutRegisterMode.setVisibility(View.INVISIBLE);
							mLayoutShowMode.setVisibility(View.VISIBLE);
							setEasySearchLayoutPosition(false);
							// A null name keeps the statistic labels as they are and only updates
							// the counts.
							fillStatisticLayout(R.id.layout_wardrobe_statistic_curitem, mCurCategoryAllItemList, null);
							fillStatisticLayout(R.id.layout_wardrobe_statistic_all, mDataMgr.getItemList(), null);
							// Listeners are told before saving, so they see the new ownership even
							// if the save fails.
							if(mItemStatusChangedListener != null)
								mItemStatusChangedListener.onItemStatusChanged();
							// A failed save shows a message, but the in-memory ownership stays
							// committed.
							if(!mDataMgr.saveGame())
							{
								DialogMessage msg = new DialogMessage(mContext, mRoot, new DialogBase.OnDialogButtonClickListener() { @Override public void onButtonClicked(DialogBase d, View v) { d.dismiss(); }});
								msg.setMessage(mContext.getString(R.string.fail_to_save_msg1) + "\n" + mContext.getString(R.string.fail_to_save_msg2));
								msg.show();
							}
							// Rebuilds the list with the updated ownership so the filters reflect
							// it, keeping the scroll position.
							resetList(false);
							break;
						case R.id.btn_question_dialog_no:
							// Discard: the pending flags of all items return to their saved
							// values.
							for(Item item : mAllItemList)
								item.mbTempOwn = item.mbOwn;
							mListAdapter.setRegisterMode(false);
							mLayoutRegisterMode.setVisibility(View.INVISIBLE);
							mLayoutShowMode.setVisibility(View.VISIBLE);
							setEasySearchLayoutPosition(false);
							break;
						}
						mLayoutQuestionDialog.setVisibility(View.INVISIBLE);
					}
				}; 
				mLayoutQuestionDialog.setVisibility(View.VISIBLE);
				
				txtQuestion.setText(R.string.q_save_changes);
				layoutLeft.setVisibility(View.VISIBLE);
				layoutMid.setVisibility(View.VISIBLE);
				layoutRight.setVisibility(View.VISIBLE);
				
				btnLeft.setOnClickListener(listener);
				btnMid.setOnClickListener(listener);
				btnRight.setOnClickListener(listener);
				mLayoutQuestionDialog.setVisibility(View.VISIBLE);
			}
			else if(v == mBtnSelectAll)
			{
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch(v.getId())
						{
						case R.id.btn_question_dialog_yes:
							// Only the rows currently listed are marked as pending-owned; the save
							// dialog commits them later.
							for(Item item : mItemList)
								item.mbTempOwn = true;
							mListAdapter.refreshAll();
							break;
						case R.id.btn_question_dialog_cancel:
							break;
						}
						mLayoutQuestionDialog.setVisibility(View.INVISIBLE);
					}
				};
				mLayoutQuestionDialog.setVisibility(View.VISIBLE);
				
				txtQuestion.setText(R.string.q_select_all);
				layoutLeft.setVisibility(View.VISIBLE);
				// The middle button is hidden here, so only Yes and Cancel get this handler.
				layoutMid.setVisibility(View.GONE);
				layoutRight.setVisibility(View.VISIBLE);
				
				btnLeft.setOnClickListener(listener);
				btnRight.setOnClickListener(listener);
				mLayoutQuestionDialog.setVisibility(View.VISIBLE);
			}
			else if(v == mBtnDeselectAll)
			{
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch(v.getId())
						{
						case R.id.btn_question_dialog_yes:
							// Mirror of select-all: clears the pending flag on the listed rows
							// only.
							for(Item item : mItemList)
								item.mbTempOwn = false;
							mListAdapter.refreshAll();
							break;
						case R.id.btn_question_dialog_cancel:
							break;
						}
						mLayoutQuestionDialog.setVisibility(View.INVISIBLE);
					}
				};
				mLayoutQuestionDialog.setVisibility(View.VISIBLE);
				
				txtQuestion.setText(R.string.q_deselect_all);
				layoutLeft.setVisibility(View.VISIBLE);
				layoutMid.setVisibility(View.GONE);
				layoutRight.setVisibility(View.VISIBLE);
				
				btnLeft.setOnClickListener(listener);
				btnRight.setOnClickListener(listener);
				mLayoutQuestionDialog.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Id of the selected category tab, 0 before the first selection. onScroll reads it to prefix
	 * rows with their category name in the "all" tab.
	 */
	private int midLastClickedButton = 0;
	private View.OnClickListener mCategoryButtonListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Tapping the tab that is already selected does nothing, which also keeps its slid-in
			// animation.
			if(v.getId() == midLastClickedButton) return;
			if(mContext == null) return;
			Animation anim; 
			
			// The previous tab slides back and the new one slides out. setFillAfter keeps each
			// button in its end position, which marks the selection.
			anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
			anim.setFillAfter(true);
			if(midLastClickedButton != 0) mRoot.findViewById(midLastClickedButton).startAnimation(anim);
			
			int idTitle = 0;
			switch(v.getId())
			{
			case R.id.btn_wardrobe_all:
				idTitle = R.string.all;
				mCurCategoryAllItemList = mAllItemList;
				break;
			case R.id.btn_wardrobe_hair:
				idTitle = R.string.hair;
				mCurCategoryAllItemList = mClassifiedItemLists.mHairList;
				break;
			case R.id.btn_wardrobe_onepiece:
				idTitle = R.string.onepiece;
				mCurCategoryAllItemList = mClassifiedItemLists.mOnepieceList;
				break;
			case R.id.btn_wardrobe_outer:
				idTitle = R.string.outer;
				mCurCategoryAllItemList = mClassifiedItemLists.mOuterList;
				break;
			case R.id.btn_wardrobe_top:
				idTitle = R.string.top;
				mCurCategoryAllItemList = mClassifiedItemLists.mTopList;
				break;
			case R.id.btn_wardrobe_bottom:
				idTitle = R.string.bottom;
				mCurCategoryAllItemList = mClassifiedItemLists.mBottomList;
				break;
			case R.id.btn_wardrobe_socks:
				idTitle = R.string.socks;
				mCurCategoryAllItemList = mClassifiedItemLists.mSocksList;
				break;
			case R.id.btn_wardrobe_shoes:
				idTitle = R.string.shoes;
				mCurCategoryAllItemList = mClassifiedItemLists.mShoesList;
				break;
			case R.id.btn_wardrobe_deco:
				idTitle = R.string.deco;
				mCurCategoryAllItemList = mClassifiedItemLists.mDecoList;
				break;
			case R.id.btn_wardrobe_beauty:
				idTitle = R.string.beauty;
				mCurCategoryAllItemList = mClassifiedItemLists.mBeautyList;
				break;
			case R.id.btn_wardrobe_soul:
				idTitle = R.string.soul;
				mCurCategoryAllItemList = mClassifiedItemLists.mSoulList;
				break;
			case R.id.btn_wardrobe_new:
				idTitle = R.string.new_item;
				mCurCategoryAllItemList = mClassifiedItemLists.mNewList;
				break;
			}

			anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
			anim.setFillAfter(true);
			v.startAnimation(anim);
			
			// Fresh copy of the category. resetList then filters it by the active search or
			// ownership filter, so a running search is redone in the new category.
			mItemList = new ArrayList<Item>(mCurCategoryAllItemList);
			
			resetList(true);
	
			fillStatisticLayout(R.id.layout_wardrobe_statistic_curitem, mCurCategoryAllItemList, mContext.getString(idTitle));
			midLastClickedButton = v.getId();
		}
	};
	
	
	/**
	 * Drives easy search: every edit cancels the running task first, then starts a new one for the
	 * whole current text.
	 */
	TextWatcher mEasySearchTextWatcher = new TextWatcher() 
	{
		
		@Override
		public synchronized void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// An empty box, for example after the erase button, returns to the filtered view
			// through the show-option handler. While search mode is on, that handler leaves search
			// without advancing the ownership filter.
			String strQuery = s.toString();
			if(strQuery.length() <= 0)
			{
				mShowModeClickListener.onClick(mBtnShowOption);
			}
			else
			{
				// Initial-consonant matching only applies when the first character is Korean and
				// the game id is "ko". Otherwise an all-digit query such as "123" searches item
				// numbers, and anything else, such as "12a", searches names.
				mSearchInfo = new SearchDialog.SearchInfo();
				mSearchInfo.mEasySearchMode = true;
				
				// Korean initial consonants only, an item number, or else part of the name
				if(KoreanUtil.isKorean(strQuery.charAt(0)) && mPrefMgr.getGameId().equalsIgnoreCase("ko"))
				{
					if(KoreanUtil.isOnlyChoSung(strQuery))
						mSearchInfo.mSearchType = SearchDialog.SEARCH_TYPE_EXTRA_KOREAN_NAME;
					else
						mSearchInfo.mSearchType = TextUtils.isDigitsOnly(strQuery) ? SearchDialog.SEARCH_TYPE_EXTRA_NUMBER : SearchDialog.SEARCH_TYPE_EXTRA_NAME;
				}
				else
				{
					mSearchInfo.mSearchType = TextUtils.isDigitsOnly(strQuery) ? SearchDialog.SEARCH_TYPE_EXTRA_NUMBER : SearchDialog.SEARCH_TYPE_EXTRA_NAME;
				}
				
				// Both lists are cleared before the new task starts, so rows from the previous
				// query are not mixed in.
				mSearchInfo.mItemName = strQuery;
				mItemList.clear();
				mListAdapter.clear();
				mbSearchMode = true;
				mBtnShowOption.setText(mContext.getString(R.string.search_result));
				mBtnShowOption.setTextScaleX(Gutil.calcTextScaleX(mBtnShowOption.getTextSize(), mBtnShowOption.getText().toString(), Gutil.pxx(180), Typeface.DEFAULT));
				
				mTaskSearch = new SearchTask();
				mTaskSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		
		@Override
		public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
			// Runs before each change, so at most one task is live and stale results are dropped
			// through isCancelled.
			if(mTaskSearch != null)
			{
				mTaskSearch.cancel(true);
				mTaskSearch = null;
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	private void clearSearchEditString()
	{
	}
	/**
	 * Handles the search-dialog button and the easy-search bar controls; the category, show-mode
	 * and register buttons have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		if(v == mBtnSearch)
		{
			mSearchDialog.show(true);
		}
		else if(v == mBtnEasySearch) 
		{
			ViewGroup layoutEasySearchBar = (ViewGroup) mRoot.findViewById(R.id.layout_wardrobe_easy_search_bar); 
			// The button's selected state records whether the search bar is open.
			mBtnEasySearch.setSelected(!mBtnEasySearch.isSelected());
			
			if(mBtnEasySearch.isSelected())
			{
				MyUtil.doAnimation(mContext, layoutEasySearchBar, R.anim.slide_up_in, View.VISIBLE);
				
				mEditEasySearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditEasySearch, 0);
				// Removing the watcher before adding it keeps it registered only once, however
				// often the bar is reopened.
				mEditEasySearch.removeTextChangedListener(mEasySearchTextWatcher); 
				mEditEasySearch.addTextChangedListener(mEasySearchTextWatcher);
			}
			else
			{
				MyUtil.doAnimation(mContext, layoutEasySearchBar, R.anim.slide_down_out, View.GONE);
				
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditEasySearch.getWindowToken(), 0);
				// The watcher is removed before the text is cleared, so clearing does not run it.
				mEditEasySearch.removeTextChangedListener(mEasySearchTextWatcher); 
				mEditEasySearch.setText(""); 
			}
			
		}
		else if(v == mBtnEasySearchErase)
		{
			// Only non-empty text is cleared. Clearing fires the watcher, whose empty-text path
			// calls the show-option handler.
			if(mEditEasySearch.getText().toString().length() > 0)
			{
				mEditEasySearch.setText(""); 
			}
			mEditEasySearch.requestFocus();
		}
		else if(v == mBtnEasySearchInputType) 
		{
			// Selected means a numeric keyboard, labelled "1"; otherwise a text keyboard without
			// suggestions, labelled "A".
			mBtnEasySearchInputType.setSelected(!mBtnEasySearchInputType.isSelected());
			if(mBtnEasySearchInputType.isSelected())
			{
				mEditEasySearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				mBtnEasySearchInputType.setText("1");
			}
			else
			{
				mEditEasySearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				mBtnEasySearchInputType.setText("A");
			}
		}
	} 
	
	/**
	 * Fills one statistic block with owned/total and an integer percentage. For example, 7 of 30
	 * owned gives 700 / 30 = 23 %, and an empty list gives 0 instead of dividing by zero. A null
	 * strName keeps the current label.
	 */
	public void fillStatisticLayout(int idLayout, ArrayList<Item> list, String strName)
	{
		ViewGroup layout = (ViewGroup) mRoot.findViewById(idLayout);
		int holdCount = mDataMgr.getHoldCount(list);
		int totalCount = list.size();
		int ratio = totalCount == 0 ? 0 : holdCount * 100 / totalCount;
		TextView txtName = (TextView)layout.findViewById(R.id.txt_statistic_name);
		if(strName != null)
			txtName.setText(strName);
		((TextView)layout.findViewById(R.id.txt_statistic_hold_total)).setText(holdCount + "/" + totalCount);
		((ProgressBar) layout.findViewById(R.id.progress_statistic_rate)).setProgress(ratio);
		((TextView)layout.findViewById(R.id.txt_statistic_ratio)).setText(ratio + "%");
		txtName.setTextScaleX(Gutil.calcTextScaleX(txtName.getTextSize(), txtName.getText().toString(), Gutil.pxx(80), Typeface.DEFAULT));
	}
	
	@Override
	public void onSearchComplete(SearchDialog.SearchInfo info) {
		// A null result only leaves search mode; the list is not rebuilt here, so it keeps showing
		// the last results until the next resetList.
		if(info != null)
		{
			mbSearchMode = true;

			mSearchInfo = info; 
			mBtnShowOption.setText(mContext.getString(R.string.search_result));
			mBtnShowOption.setTextScaleX(Gutil.calcTextScaleX(mBtnShowOption.getTextSize(), mBtnShowOption.getText().toString(), Gutil.pxx(180), Typeface.DEFAULT));
			// resetList takes its synchronous branch unless the dialog set mEasySearchMode.
			resetList(true);
		}
		else
		{
			mbSearchMode = false;
		}
	} 
	
	/**
	 * Copies the tapped item's name to the clipboard and confirms it. With language code "ko", the
	 * particle from KoreanUtil.getEulOrLeul fills the format's second slot; otherwise that slot is
	 * empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("FragmentList", "Item clicked: 16842960");
		
		Item item = mListAdapter.getItem(position);
		mClipMgr.setText(item.mStrName);
		String josa = mPrefMgr.getLanguageCode().equals("ko") ? KoreanUtil.getEulOrLeul(item.mStrName) : "";
		L.toastR( String.format(mContext.getString(R.string.f_copied_to_clipboard), item.mStrName, josa), false);
	}

	/**
	 * While the list scrolls, shows the item number of the row entering view, in a darker colour
	 * the faster the scroll, and clears it when scrolling stops.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
	{
		// State kept between onScroll calls: the last first-visible index and the time it changed.
		private int previousFirstVisibleItem = 0;
	    private long previousEventTime = 0;
	    private double speed = 0;
	    
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				mTxtCurRowAbove.setText("");
				mTxtCurRowBelow.setText("");
			}
				
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			// Acts only when the first visible row changes.
			if (previousFirstVisibleItem != firstVisibleItem) {
				 long currTime = System.currentTimeMillis();
				 long timeToScrollOneElement = currTime - previousEventTime;
				 // speed is rows per second, from the gap since the last change. For example, 100
				 // ms gives 10 and an alpha of 30, while 10 ms gives 100 and an alpha of 300,
				 // clamped to 255.
				 speed = ((double) 1 / timeToScrollOneElement) * 1000;
				 
				 int alpha = (int) (speed * 3);
				 int color = Color.argb(alpha > 255 ? 255 : alpha, 0,0,0);
				 // True when the first visible index fell. In that case the last visible row is
				 // labelled in the lower text; otherwise the first visible row is labelled in the
				 // upper one. For example, a drop from 10 to 8 with 6 visible rows labels row 8 +
				 // 6 - 1 = 13.
				 boolean bScrollingDown = previousFirstVisibleItem- firstVisibleItem  > 0;
				 
				 int row = bScrollingDown ? visibleItemCount + firstVisibleItem - 1 : firstVisibleItem;
				 
				 // Bounds check before asking the adapter for the row.
				 if(row >= 0 && row < totalItemCount)
				 {
					 	String txt = String.format(mContext.getString(R.string.f_item_no), mListAdapter.getItem(row).mnNumber);
						// In the "all" tab the category name is prefixed, since rows of different
						// categories are mixed there.
						if(midLastClickedButton == R.id.btn_wardrobe_all)
							txt = mListAdapter.getItem(row).mStrMainCategoryName + " - " + txt;
						TextView txtToShow = bScrollingDown ? mTxtCurRowBelow : mTxtCurRowAbove;
						TextView txtToHide = bScrollingDown ? mTxtCurRowAbove : mTxtCurRowBelow; 
						txtToHide.setVisibility(View.INVISIBLE);
						txtToShow.setVisibility(View.VISIBLE);
						txtToShow.setTextColor(color);
						txtToShow.setText(txt);
				 }
			     // Updated only on a row change, so the next speed measures the time per row.
			     previousFirstVisibleItem = firstVisibleItem;
			     previousEventTime = currTime;
			 }
		}
	};
	
	//interfaces and classes
	
	interface ItemStatusChangedListener
	{
		/**
		 * Called after register-mode changes are committed, before the game is saved.
		 */
		void onItemStatusChanged();
	}
	
}
