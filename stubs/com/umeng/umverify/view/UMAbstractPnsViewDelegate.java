// Stand-in for the one-key login SDK com.umeng.umverify: see UMVerifyHelper.
package com.umeng.umverify.view;

import android.content.Context;
import android.view.View;

/** Gets the view that a registered XML layout was inflated into on the auth page. */
public abstract class UMAbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    void attach(View view) {
        rootView = view;
        onViewCreated(view);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
