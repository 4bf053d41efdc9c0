/*
 * Stand-in for com.michael.easydialog.EasyDialog: a popup over the whole window (filled with the
 * outside colour) showing a layout on a coloured background above (gravity 0) or below (gravity
 * 1) a point, centred on it and kept inside the side margins, with the given show and dismiss
 * animations (translation direction 0 is x, 1 is y).
 */
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class EasyDialog {
    private static final int GRAVITY_TOP = 0;
    private static final int GRAVITY_BOTTOM = 1;

    private final Dialog dialog;
    private final FrameLayout outside;
    private View layout;
    private int backgroundColor = Color.WHITE;
    private int[] location = new int[2];
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent = true;
    private int marginLeft, marginRight;
    private Animator showTranslation, showAlpha, dismissTranslation, dismissAlpha;

    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        outside = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                placeLayout();
            }
        };
    }

    public EasyDialog setLayout(View layout) {
        this.layout = layout;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setLocation(int[] location) {
        this.location = location;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        showTranslation = translation(direction, duration, values);
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showAlpha = ObjectAnimator.ofFloat(null, "alpha", values).setDuration(duration);
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        dismissTranslation = translation(direction, duration, values);
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissAlpha = ObjectAnimator.ofFloat(null, "alpha", values).setDuration(duration);
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        outside.setOnClickListener(dismiss ? v -> dismiss() : null);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outside.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        if (attachedView != null) {
            attachedView.getLocationOnScreen(location);
            location[0] += attachedView.getWidth() / 2;
            if (gravity == GRAVITY_BOTTOM) {
                location[1] += attachedView.getHeight();
            }
        }
        layout.setBackgroundColor(backgroundColor);
        // Taps on the layout itself do not reach the outside.
        layout.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        outside.addView(layout, params);
        dialog.setContentView(outside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        play(showTranslation, showAlpha, null);
        return this;
    }

    private void dismiss() {
        if (dismissTranslation == null && dismissAlpha == null) {
            dialog.dismiss();
            return;
        }
        play(dismissTranslation, dismissAlpha, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
            }
        });
    }

    private static Animator translation(int direction, int duration, float... values) {
        return ObjectAnimator.ofFloat(null, (direction == 0) ? "translationX" : "translationY", values).setDuration(duration);
    }

    private void play(Animator translation, Animator alpha, AnimatorListenerAdapter end) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        for (Animator animator : new Animator[]{translation, alpha}) {
            if (animator != null) {
                animator.setTarget(layout);
                builder = (builder == null) ? set.play(animator) : builder.with(animator);
            }
        }
        if (end != null) {
            set.addListener(end);
        }
        set.start();
    }

    /**
     * Puts the layout over or under the point (screen coordinates), centred on it and inside the
     * margins.
     */
    private void placeLayout() {
        int[] origin = new int[2];
        outside.getLocationOnScreen(origin);
        int width = layout.getWidth();
        int x = location[0] - origin[0] - width / 2;
        x = Math.max(marginLeft, Math.min(x, outside.getWidth() - marginRight - width));
        int y = location[1] - origin[1] - ((gravity == GRAVITY_TOP) ? layout.getHeight() : 0);
        layout.layout(x, y, x + width, y + layout.getHeight());
    }
}
