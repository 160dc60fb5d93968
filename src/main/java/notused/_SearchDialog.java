/*
 * Runs a search panel inside an already inflated view tree with three tabs: attributes, item name
 * and concepts. The constructor finds the views, inflates one row for every three concept buttons
 * from the data manager's list, and pairs each left attribute button with a right one through view
 * tags. One SearchInfo holds the active tab and, when search is pressed, the selected button texts
 * and entered name; only the active tab's input is checked before the listener receives it.
 * Closing hands the listener null, and both paths reset the selections while keeping the active
 * tab.
 */
package notused;

import android.content.Context;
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

import com.pritario.comutil.L;
import com.pritario.nikkiguide.R;
import com.pritario.nikkiguide.data.Concept;
import com.pritario.nikkiguide.data.DataManager;

import java.util.ArrayList;

public class _SearchDialog implements View.OnClickListener {
    /**
     * Buttons per inflated concept row; it must match the three text ids the constructor looks up
     * in each row.
     */
    static final int COUNT_CONCEPT_IN_ROW = 3;
    /**
     * The concept listener refuses a new selection once this many buttons are selected.
     */
    static final int MAX_CONCEPT_SELECTION = 2;
    /**
     * The three type values follow the order of the tab button and tab layout arrays: attribute,
     * name, concept.
     */
    static final int SEARCH_TYPE_ATTRIBUTE = 0;
    static final int SEARCH_TYPE_CONCEPT = 2;
    static final int SEARCH_TYPE_NAME = 1;
    private Button mBtnClose;
    private Button mBtnSearch;
    private Button mBtnSearchTabAttribute;
    private Button mBtnSearchTabConcept;
    private Button mBtnSearchTabName;
    /**
     * Filled in list order by the constructor; the search reads selected entries in that order.
     */
    private ArrayList<Button> mConceptButtonList = new ArrayList();
    private Context mContext;
    private EditText mEditName;
    private SearchCompleteListener mListener;
    private Button[] mSearchTabButtons;
    private ViewGroup[] mSearchTabLyouts;
    private ViewGroup mLayoutSearchTabAttribute;
    private ViewGroup mLayoutSearchTabConcept;
    private ViewGroup mLayoutSearchTabName;
    private ViewGroup mRoot;
    private SearchInfo mSearchInfo = new SearchInfo();
    private ArrayList<Button> mAttributeButtonList = new ArrayList();
    /**
     * Entries at the same index in the left and right arrays form one pair, so both arrays need
     * the same length; the constructor walks the left one and indexes the right.
     */
    private int[] midAttributeLeftButtons = new int[]{R.id.btn_search_dialog_splendor, R.id.btn_search_dialog_elegance, R.id.btn_search_dialog_maturity, R.id.btn_search_dialog_sexy, R.id.btn_search_dialog_warm};
    private int[] midAttributeRightButtons = new int[]{R.id.btn_search_dialog_simple, R.id.btn_search_dialog_activity, R.id.btn_search_dialog_cutie, R.id.btn_search_dialog_purity, R.id.btn_search_dialog_cool};
    // Left and right attribute buttons are paired via tags; selecting one deselects its opposite
    View.OnClickListener mAttributeButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Clicking a selected button clears it, so a pair has none or one selected; the tag
            // must hold the partner Button, which the constructor sets.
            if (v.isSelected()) {
                v.setSelected(false);
                return;
            }
            v.setSelected(true);
            ((Button) v.getTag()).setSelected(false);
        }
    };
    View.OnClickListener mConceptButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.isSelected()) {
                v.setSelected(false);
                return;
            }
            // Counts current selections on each click: with two already chosen, a third click does
            // nothing, while clicking a chosen one still clears it above.
            int cntSel = 0;
            for (Button b : _SearchDialog.this.mConceptButtonList) {
                if (b.isSelected()) {
                    cntSel++;
                }
            }
            if (cntSel < _SearchDialog.MAX_CONCEPT_SELECTION) {
                v.setSelected(true);
            }
        }
    };

    interface SearchCompleteListener {
        void onSearchComplete(SearchInfo searchInfo);
    }

    /**
     * The lists stay null until search is pressed; mItemName is set on focus changes of the name
     * field and, for the name tab, at search time.
     */
    public class SearchInfo {
        public ArrayList<String> mAttributeList;
        public ArrayList<String> mConceptList;
        public String mItemName;
        public int mSearchType = SEARCH_TYPE_ATTRIBUTE;

        public SearchInfo() {
        }
    }

    public _SearchDialog(Context context, DataManager dmgr, LayoutInflater inflater, ViewGroup root, SearchCompleteListener listener) {
        this.mContext = context;
        this.mRoot = root;
        this.mListener = listener;
        this.mBtnSearchTabAttribute = (Button) this.mRoot.findViewById(R.id.btn_search_dialog_tab_attribute);
        this.mBtnSearchTabName = (Button) this.mRoot.findViewById(R.id.btn_search_dialog_tab_name);
        this.mBtnSearchTabConcept = (Button) this.mRoot.findViewById(R.id.btn_search_dialog_tab_concept);
        this.mSearchTabButtons = new Button[]{this.mBtnSearchTabAttribute, this.mBtnSearchTabName, this.mBtnSearchTabConcept};
        this.mBtnSearchTabAttribute.setSelected(true);
        for (Button btn : this.mSearchTabButtons) {
            btn.setOnClickListener(this);
        }
        this.mRoot.findViewById(R.id.btn_search_dialog_close).setOnClickListener(this);
        this.mLayoutSearchTabAttribute = (ViewGroup) this.mRoot.findViewById(R.id.layout_search_dialog_attribute);
        this.mLayoutSearchTabName = (ViewGroup) this.mRoot.findViewById(R.id.layout_search_dialog_name);
        this.mLayoutSearchTabConcept = (ViewGroup) this.mRoot.findViewById(R.id.layout_search_dialog_concept);
        this.mSearchTabLyouts = new ViewGroup[]{this.mLayoutSearchTabAttribute, this.mLayoutSearchTabName, this.mLayoutSearchTabConcept};
        ArrayList<Concept> conceptList = dmgr.getConceptList();
        // Null until the first pass, where column 0 always creates a row before any button is
        // looked up.
        ViewGroup conceptRow = null;
        int[] listConceptTxtIds = new int[]{R.id.txt_search_dialog_concept_list_row_concept1, R.id.txt_search_dialog_concept_list_row_concept2, R.id.txt_search_dialog_concept_list_row_concept3};
        ViewGroup layoutConcept = (ViewGroup) this.mRoot.findViewById(R.id.layout_search_dialog_concept_content);
        // Concept buttons are laid out COUNT_CONCEPT_IN_ROW per inflated row
        for (int i = 0; i < conceptList.size(); i++) {
            Concept concept = conceptList.get(i);
            // With seven concepts, indices 0 to 2 fill the first row, 3 to 5 the second, and 6
            // starts a third row with only its first slot filled; unfilled slots keep the row
            // layout's own visibility.
            int columnIdx = i % COUNT_CONCEPT_IN_ROW;
            if (columnIdx == 0) {
                // Each row is a fresh RelativeLayout; inflating the row layout into it repeats the
                // same button ids per row, so the lookup below searches only this row.
                conceptRow = new RelativeLayout(this.mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                conceptRow.setLayoutParams(params);
                layoutConcept.addView(conceptRow);
                View.inflate(this.mContext, R.layout.layout_dialog_search_concept_list_row, conceptRow);
            }
            Button conceptButton = (Button) conceptRow.findViewById(listConceptTxtIds[columnIdx]);
            // The search reads the concept from the button's text.
            conceptButton.setText(concept.mName);
            conceptButton.setOnClickListener(this.mConceptButtonClickListener);
            conceptButton.setVisibility(View.VISIBLE);
            this.mConceptButtonList.add(conceptButton);
        }
        // Both buttons of a pair go into mAttributeButtonList, left then right, which sets the
        // order of attributes in the search result.
        for (int colmn = 0; colmn < this.midAttributeLeftButtons.length; colmn++) {
            Button leftButton = (Button) this.mRoot.findViewById(this.midAttributeLeftButtons[colmn]);
            Button rightButton = (Button) this.mRoot.findViewById(this.midAttributeRightButtons[colmn]);
            leftButton.setTag(rightButton);
            rightButton.setTag(leftButton);
            leftButton.setOnClickListener(this.mAttributeButtonClickListener);
            rightButton.setOnClickListener(this.mAttributeButtonClickListener);
            this.mAttributeButtonList.add(leftButton);
            this.mAttributeButtonList.add(rightButton);
        }
        this.mBtnClose = (Button) this.mRoot.findViewById(R.id.btn_search_dialog_close);
        this.mBtnSearch = (Button) this.mRoot.findViewById(R.id.btn_search_dialog_search);
        this.mBtnClose.setOnClickListener(this);
        this.mBtnSearch.setOnClickListener(this);
        this.mEditName = (EditText) this.mRoot.findViewById(R.id.edit_search_dialog_name);
        // Copies the text whenever focus is gained or lost, so mItemName may be set even when
        // another tab is searched.
        this.mEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                _SearchDialog.this.mSearchInfo.mItemName = ((EditText) v).getText().toString();
            }
        });
        this.mEditName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so default handling still runs; the search
                // action takes the same path as the search button.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                _SearchDialog.this.onClick(_SearchDialog.this.mBtnSearch);
                return true;
            }
        });
    }

    private void selectTab(Button btnTab, View layoutTab) {
        // All layouts go INVISIBLE, keeping their space, and all tab buttons lose selection before
        // the chosen pair is shown, so exactly one tab is visible afterwards.
        for (ViewGroup v : this.mSearchTabLyouts) {
            v.setVisibility(View.INVISIBLE);
        }
        for (Button b : this.mSearchTabButtons) {
            b.setSelected(false);
        }
        layoutTab.setVisibility(View.VISIBLE);
        btnTab.setSelected(true);
    }

    private void close() {
        this.mRoot.setVisibility(View.INVISIBLE);
        this.mEditName.setText("");
        for (Button btn : this.mAttributeButtonList) {
            btn.setSelected(false);
        }
        for (Button btn : this.mConceptButtonList) {
            btn.setSelected(false);
        }
        // Returns the concept list to the top for the next opening.
        this.mLayoutSearchTabConcept.scrollTo(0, 0);
        // A new SearchInfo replaces the old one instead of clearing it, so the object the listener
        // just received is not changed afterwards; the search type carries over so the same tab
        // stays selected.
        SearchInfo _NewSearchInfo = new SearchInfo();
        _NewSearchInfo.mSearchType = this.mSearchInfo.mSearchType;
        this.mSearchInfo = _NewSearchInfo;
        ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mLayoutSearchTabName.getWindowToken(), 0);
    }

    public void onClick(View view) {
        if (view == this.mBtnSearch) {
            // Both lists are rebuilt from button texts on every press, whichever tab is active, so
            // the result carries attribute and concept selections together.
            this.mSearchInfo.mAttributeList = new ArrayList();
            this.mSearchInfo.mConceptList = new ArrayList();
            for (Button btn : this.mAttributeButtonList) {
                if (btn.isSelected()) {
                    this.mSearchInfo.mAttributeList.add(btn.getText().toString());
                }
            }
            for (Button btn : this.mConceptButtonList) {
                if (btn.isSelected()) {
                    this.mSearchInfo.mConceptList.add(btn.getText().toString());
                }
            }
            // Only the active tab is validated; on failure a toast is shown and the panel stays
            // open with its state.
            if (this.mSearchInfo.mSearchType == SEARCH_TYPE_ATTRIBUTE) {
                if (this.mSearchInfo.mAttributeList.size() <= 0) {
                    L.toastR(this.mContext.getString(R.string.select_attribute), true);
                    return;
                }
            } else if (this.mSearchInfo.mSearchType == SEARCH_TYPE_NAME) {
                // The name is read fresh here rather than relying on the focus listener, which
                // fires only when focus changes.
                this.mSearchInfo.mItemName = this.mEditName.getText().toString();
                if (this.mSearchInfo.mItemName == null || this.mSearchInfo.mItemName.length() <= 0) {
                    L.toastR(this.mContext.getString(R.string.input_item_name), true);
                    return;
                }
            } else if (this.mSearchInfo.mSearchType == SEARCH_TYPE_CONCEPT && this.mSearchInfo.mConceptList.size() <= 0) {
                L.toastR(this.mContext.getString(R.string.select_concept), true);
                return;
            }
            // The listener runs before close, so it sees the filled SearchInfo.
            this.mListener.onSearchComplete(this.mSearchInfo);
            close();
        } else if (view == this.mBtnSearchTabAttribute) {
            // Attribute and concept tabs hide the keyboard; the name tab leaves it as is.
            this.mSearchInfo.mSearchType = SEARCH_TYPE_ATTRIBUTE;
            selectTab(this.mBtnSearchTabAttribute, this.mLayoutSearchTabAttribute);
            ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mLayoutSearchTabName.getWindowToken(), 0);
        } else if (view == this.mBtnSearchTabName) {
            this.mSearchInfo.mSearchType = SEARCH_TYPE_NAME;
            selectTab(this.mBtnSearchTabName, this.mLayoutSearchTabName);
        } else if (view == this.mBtnSearchTabConcept) {
            this.mSearchInfo.mSearchType = SEARCH_TYPE_CONCEPT;
            selectTab(this.mBtnSearchTabConcept, this.mLayoutSearchTabConcept);
            ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mLayoutSearchTabName.getWindowToken(), 0);
        } else if (view == this.mBtnClose) {
            // null tells the listener the panel was closed without a search.
            this.mListener.onSearchComplete(null);
            close();
        }
    }

    public void show(boolean bShow) {
        // Hiding here leaves selections and text in place, unlike close.
        this.mRoot.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        // Focuses the name field and raises the keyboard when the panel opens on the name tab.
        if (bShow && this.mSearchInfo.mSearchType == SEARCH_TYPE_NAME) {
            this.mEditName.setFocusable(true);
            ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.mEditName, 0);
        }
    }
}
