package com.project.electrician.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing the given view; the caller wires the view's buttons.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View view, int themeResId) {
        super(context, themeResId);
        setContentView(view);
    }
}
