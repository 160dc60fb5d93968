/*
 * An EditText that takes a bold or normal asset font when it is constructed, bold only for the
 * exact tag "bold" and normal for every other tag or none. The typefaces are kept in static fields
 * of StyledTextView, which the other styled widgets share. Each font is created from assets only
 * while its field is still null.
 */
package com.pritario.comutil;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText with custom font
 *
 * How to use
 *
 *      <StyledEditText
 * 	        android:layout_width="wrap_content"
 *          android:layout_height="wrap_content"
 * 	        android:text="@string/sample"
 *          android:tag="bold" />  // bold, otherwise normal
 *
 * The fonts are loaded from the directory "fonts" under the assets directory
 * by names of "NanumBarunGothicBold.otf" and "NanumBarunGothic.otf".
 *
 */
public class StyledEditText extends EditText {


    public StyledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // applyTypeface reads getTag(), which the super constructor has already set from
        // android:tag; attrs itself is never read. A tag that is not a String fails with
        // ClassCastException.
        applyTypeface(context, attrs);
    }

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public StyledEditText(Context context, String tagstr) {
        super(context);
        loadSetTypeface(context, this, tagstr);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        loadSetTypeface(context, this, (String)getTag());
    }

    /**
     * Sets the font on the given TextView, not on this field, using the same tag rule and the same
     * shared typefaces.
     */
    public void setTypeFace(Context context, TextView tv, String tagstr)
    {
        loadSetTypeface(context, tv, tagstr);
    }

    private void loadSetTypeface(Context context, TextView tv, String tagstr) {
        if (tagstr != null && tagstr.equals("bold")) {
            if (StyledTextView.mFontBold == null)
                StyledTextView.mFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/NanumBarunGothicBold.otf");
            tv.setTypeface(StyledTextView.mFontBold);
        } else {
            if (StyledTextView.mFontNormal == null)
                StyledTextView.mFontNormal = Typeface.createFromAsset(context.getAssets(), "fonts/NanumBarunGothic.otf");
            tv.setTypeface(StyledTextView.mFontNormal);
        }
    }
}
