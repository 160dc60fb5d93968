/*
 * Wraps an AlertDialog so that up to three buttons and an optional EditText report through one
 * callback. Each button click records a code in mClickedButton, and the dismiss handler passes
 * that code to an OnDismissListenerExt and then clears it. setButtons must run before the dialog
 * is shown for this routing to happen.
 */
package com.pritario.comutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AlertDialogExt extends AlertDialog implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener
{
    private Context mContext;
    /**
     * Stays 0 when the dialog closes without a button click; otherwise it holds the code mapped in
     * onClick.
     */
    public int mClickedButton = 0;
    public OnDismissListenerExt mDismissCallback;
    private EditText mTextInput = null;
    
    public AlertDialogExt(Context context, boolean bWithInput)
    {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(false);
        if (bWithInput)
        {
            mTextInput = new EditText(mContext);
            // Forces the keyboard visible on every focus change, gain or loss, since hasFocus is
            // ignored.
            mTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            setView(mTextInput);
        }
    }
    
    public void setButtons(String btn1, String btn2, String btn3, OnDismissListenerExt dismisslistener)
    {
        if(btn1 != null)
        {
            setButton(btn1, this);
        }
        if(btn2 != null)
        {
            // btn2 goes to the neutral slot and btn3 to the negative slot; onClick swaps those two
            // codes back.
            setButton3(btn2, this);
        }
        if(btn3 != null)
        {
            setButton2(btn3, this);
        }
        
        mDismissCallback = dismisslistener;
        setOnDismissListener(this);
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The reported code follows argument order: btn1 gives BUTTON_POSITIVE (-1), btn2
        // BUTTON_NEGATIVE (-2), btn3 BUTTON_NEUTRAL (-3).
        if(which == DialogInterface.BUTTON_NEGATIVE) mClickedButton = DialogInterface.BUTTON_NEUTRAL;
        else if(which == DialogInterface.BUTTON_NEUTRAL) mClickedButton = DialogInterface.BUTTON_NEGATIVE;
        else mClickedButton = which;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(mDismissCallback != null)
        {
            mDismissCallback.onDismissExt(dialog, mClickedButton);
            // The reset happens only when a callback is set; with none, the last click carries
            // into the next dismissal.
            mClickedButton = 0;
        }
    }
    
    public String getInputText()
    {
        return mTextInput == null ? null : mTextInput.getText().toString();
    }

    @Override
    public void dismiss()
    {
        if(mTextInput != null)
        {
            // Uses the field's window token, so the keyboard is hidden while the window still
            // exists, before super.dismiss.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        }
        
        super.dismiss();
    }

    public interface OnDismissListenerExt
    {
        public void onDismissExt(DialogInterface dialog, int clicked);
    }
}
