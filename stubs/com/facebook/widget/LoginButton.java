/*
 * Stand-in for the Facebook Android SDK 3.x LoginButton: a button that opens the active Session
 * with read permissions when it is not open, and closes it (clearing the token) when it is. Its
 * text says which it will do.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.Arrays;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        updateText();
        setOnClickListener(v -> {
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                session.closeAndClearTokenInformation();
                updateText();
            } else {
                Activity activity = (getContext() instanceof Activity) ? (Activity) getContext() : null;
                Session.openActiveSession(activity, true, Arrays.asList("email", "public_profile"),
                        (changed, state, exception) -> updateText());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateText();
    }

    private void updateText() {
        Session session = Session.getActiveSession();
        setText((session != null && session.isOpened()) ? "Log Out" : "Log In");
    }
}
