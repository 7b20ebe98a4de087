/*
 * Stand-in for the maker's ad banner, which cannot be had: an empty view that takes no room.
 */
package com.elbelor.sdk.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
