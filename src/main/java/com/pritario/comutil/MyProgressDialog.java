package com.pritario.comutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritario.nikkiguide.R;

public class MyProgressDialog extends LinearLayout {
    private LoadingView			mProgressView;
    private TextView			mTextView;

    public MyProgressDialog(Context context, int progressbarattr) {
        super(context);
    }

    public MyProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressDialog(Context context) {
        super(context);
        initialize();
    }

    /**
     * findViewById only finds children already inside this layout; until they exist, both fields
     * stay null.
     */
    private void initialize(){
        mProgressView = (LoadingView)findViewById(R.id.progress_progressdialog_loading);
        mTextView = (TextView)findViewById(R.id.txt_progressdialog_loading);
    }

    /**
     * Retries the lookup because only the one-argument constructor runs it.
     */
    public void setMessage( String message ){
        if (mTextView  == null)
            initialize();

        mTextView.setText(message);
    }

    /**
     * GONE frees the layout space while hidden.
     */
    public void show(boolean show){
        setVisibility( (show)? View.VISIBLE : View.GONE );
    }
}
