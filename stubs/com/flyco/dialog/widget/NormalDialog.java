// Stand-in for FlycoDialog's NormalDialog (com.flyco.dialog.widget), an outside library no registry
// serves: a plain Dialog built in code with a title, a message and two buttons (cancel, confirm).
// The show and dismiss animations are accepted and not played.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private final float density;
    private final GradientDrawable background = new GradientDrawable();
    private final TextView titleView;
    private final TextView contentView;
    private final View[] dividers = new View[2];
    private final TextView[] buttons = new TextView[2];

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);
        background.setColor(Color.WHITE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(background);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, 0);
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setPadding(pad, pad, pad, pad);
        root.addView(contentView);
        dividers[0] = new View(context);
        root.addView(dividers[0], ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout row = new LinearLayout(context);
        String[] texts = {"取消", "确定"};
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                dividers[1] = new View(context);
                row.addView(dividers[1], 1, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            buttons[i] = new TextView(context);
            buttons[i].setText(texts[i]);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setPadding(0, pad * 2 / 3, 0, pad * 2 / 3);
            row.addView(buttons[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dividerColor(Color.LTGRAY);
        setContentView(root);
    }

    public NormalDialog isTitleShow(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog bgColor(int color) {
        background.setColor(color);
        return this;
    }

    /** In dp. */
    public NormalDialog cornerRadius(float radius) {
        background.setCornerRadius(radius * density);
        return this;
    }

    public NormalDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        contentView.setGravity(gravity);
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        contentView.setTextColor(color);
        return this;
    }

    public NormalDialog dividerColor(int color) {
        for (View divider : dividers) {
            divider.setBackgroundColor(color);
        }
        return this;
    }

    /** In sp, one per button. */
    public NormalDialog btnTextSize(float... sizes) {
        for (int i = 0; i < sizes.length && i < buttons.length; i++) {
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[i]);
        }
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < buttons.length; i++) {
            buttons[i].setTextColor(colors[i]);
        }
        return this;
    }

    public NormalDialog btnPressColor(int color) {
        for (TextView button : buttons) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
            button.setBackground(states);
        }
        return this;
    }

    /** The dialog width as a part of the screen width. */
    public NormalDialog widthScale(float scale) {
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * scale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet animation) {
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet animation) {
        return this;
    }

    /** One listener per button, in order. */
    public void setOnBtnClickL(final OnBtnClickL... listeners) {
        // A button with no listener here, whether left out of listeners or given null, does not
        // dismiss the dialog on a click (a null one throws when clicked), while FlycoDialog's
        // NormalDialog dismisses the dialog when a button has no listener.
        for (int i = 0; i < listeners.length && i < buttons.length; i++) {
            final OnBtnClickL listener = listeners[i];
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnClick();
                }
            });
        }
    }
}
