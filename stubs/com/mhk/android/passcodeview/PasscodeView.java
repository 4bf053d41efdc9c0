/*
 * Stand-in for com.mhk.android.passcodeview.PasscodeView: hands on to the app's own four-digit
 * passcode view (V3/Home/settings/passcode/PasscodeView) under the library's member names.
 */
package com.mhk.android.passcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PasscodeView extends co.velnedex.page.V3.Home.settings.passcode.PasscodeView {

    public interface PasscodeEntryListener {
        void onPasscodeEntered(String passcode);
    }

    public PasscodeView(Context context) {
        super(context);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasscodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPasscodeEntryListener(PasscodeEntryListener listener) {
        setHtPasscodeViewListner(passcode -> listener.onPasscodeEntered(passcode));
    }

    public void clearText() {
        clear();
    }

    /**
     * Focuses the box that takes the next digit and shows the keyboard for it.
     */
    public void requestToShowKeyboard() {
        View focused = findFocus();
        if (focused == null) {
            requestFocus();
            focused = findFocus();
        }
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
