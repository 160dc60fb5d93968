/*
 * A vertical, centred LinearLayout that pairs a LoadingView with a TextView under fixed IDs.
 * Because of those IDs, setMessage can find the text view whether it was built here or inflated
 * from XML. show() switches the whole layout between VISIBLE and GONE.
 */
package com.pritario.comutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritario.nikkiguide.R;

public class MyProgressDialog extends LinearLayout {
    private LoadingView			mProgressView;
    private TextView			mTextView;

    /**
     * Built in code, it makes the bar and the text that layout_progress gives it, the bar in the
     * given style attribute.
     */
    public MyProgressDialog(Context context, int progressbarattr) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgressView = new LoadingView(context, progressbarattr);
        mProgressView.setId(R.id.progress_progressdialog_loading);
        addView(mProgressView);
        mTextView = new TextView(context);
        mTextView.setId(R.id.txt_progressdialog_loading);
        addView(mTextView);
    }

    /**
     * Builds no children, so both fields stay null until setMessage looks the views up by ID among
     * the children inflated from XML.
     */
    public MyProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressDialog(Context context) {
        this(context, android.R.attr.progressBarStyleSmall);
        // Looks up by ID the two children the delegated constructor just added, which yields the
        // same views it already stored.
        initialize();
    }

    private void initialize(){
        mProgressView = (LoadingView)findViewById(R.id.progress_progressdialog_loading);
        mTextView = (TextView)findViewById(R.id.txt_progressdialog_loading);
    }

    public void setMessage( String message ){
        if (mTextView  == null)
            initialize();

        mTextView.setText(message);
    }

    public void show(boolean show){
        // GONE, unlike INVISIBLE, also frees the space the layout had reserved for this view.
        setVisibility( (show)? View.VISIBLE : View.GONE );
    }
}
