package com.project.electrician.view;

import android.content.Context;

/**
 * Progress dialog with a message, shown while data is being saved.
 */
public class ZProgressHUD extends SimpleArcDialog {

    /** @param spinnerType kind of spinner asked for; Android's own spinner serves every kind */
    public ZProgressHUD(Context context, int spinnerType) {
        super(context, 0, new ArcConfiguration());
    }

    public void setMessage(String message) {
        ArcConfiguration configuration = new ArcConfiguration();
        configuration.setText(message);
        setConfiguration(configuration);
    }
}
