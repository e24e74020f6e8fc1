// Stand-in for the one-key login SDK com.umeng.umverify: see UMVerifyHelper.
package com.umeng.umverify.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A layout inflated into the auth page and handed to its delegate. */
public class UMAuthRegisterXmlConfig {

    private int layoutId;
    private UMAbstractPnsViewDelegate delegate;

    public void addTo(ViewGroup page) {
        View view = LayoutInflater.from(page.getContext()).inflate(layoutId, page, false);
        page.addView(view);
        delegate.attach(view);
    }

    public static class Builder {
        private final UMAuthRegisterXmlConfig config = new UMAuthRegisterXmlConfig();

        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            config.layoutId = layoutId;
            config.delegate = delegate;
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return config;
        }
    }
}
