package com.project.electrician.view;

import android.content.Context;

/**
 * Settings of a SimpleArcDialog: the text shown under its spinner.
 */
public class ArcConfiguration {
    private String mText = "加载中...";

    public ArcConfiguration() {
    }

    public ArcConfiguration(Context context) {
        this();
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
