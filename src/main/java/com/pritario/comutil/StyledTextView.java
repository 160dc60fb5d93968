/*
 * TextView that applies one of two asset fonts: bold when its tag is the string "bold", regular
 * otherwise. The XML constructors read the tag set during inflation, while the String constructor
 * takes it directly. The static setTypeFace applies the same rule to any TextView. Fonts load
 * lazily and stay cached in static fields shared by every view.
 */
package com.pritario.comutil;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class StyledTextView extends TextView
{
    /**
     * Each font is created on first use from the first context passed in, then reused for all
     * later views.
     */
    public static Typeface mFontNormal;
    public static Typeface mFontBold;

    public StyledTextView(Context context, AttributeSet attrs, int defStyle) 
    {   
        super(context, attrs, defStyle);
        
        applyTypeface(context, attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs) 
    {      
        super(context, attrs);

        applyTypeface(context, attrs);
    }

    public StyledTextView(Context context, String tag) 
    {       
        super(context);
        
        loadSetTypeface(context, this, tag);
    }

    private void applyTypeface(Context context, AttributeSet attrs) 
    {
        loadSetTypeface(context, this, (String)this.getTag());
    }

    public static void setTypeFace(Context context, TextView textview, String tag)
    {
        loadSetTypeface(context, textview, tag);
    }
    
    private static void loadSetTypeface(Context context, TextView textview, String tag) 
    {
        // The match is case-sensitive, so a null tag or any other text (for example "Bold") gets
        // the regular font.
        if((tag != null) && tag.equals("bold"))
        {
            if (mFontBold == null) 
            {
                mFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/NanumBarunGothicBold.otf");
            }
            textview.setTypeface(mFontBold);
        }
        else
        {
            if (mFontNormal == null)
            {
                mFontNormal = Typeface.createFromAsset(context.getAssets(), "fonts/NanumBarunGothic.otf");
            }
            textview.setTypeface(mFontNormal);
        }
    }
    
}
