// Stand-in for com.startapp.sdk.ads.banner.Banner (StartApp SDK, not served): the StartApp banner as an empty view
// layouts can hold. There is no ad network here, so loading gets no ad and the banner stays empty.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
    }
}
