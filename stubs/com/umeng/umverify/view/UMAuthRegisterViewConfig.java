// Stand-in for the one-key login SDK com.umeng.umverify: see UMVerifyHelper.
package com.umeng.umverify.view;

import android.view.View;
import android.view.ViewGroup;

import com.umeng.umverify.listener.UMCustomInterface;

/** A view added to the auth page with its own layout params; a click calls its interface. */
public class UMAuthRegisterViewConfig {

    private View view;
    private UMCustomInterface customInterface;

    public void addTo(ViewGroup page) {
        view.setOnClickListener(v -> customInterface.onClick(v.getContext()));
        page.addView(view);
    }

    public static class Builder {
        private final UMAuthRegisterViewConfig config = new UMAuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        /** The page has one body: the root id is not kept. */
        public Builder setRootViewId(int rootViewId) { return this; }

        public Builder setCustomInterface(UMCustomInterface customInterface) {
            config.customInterface = customInterface;
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return config;
        }
    }
}
