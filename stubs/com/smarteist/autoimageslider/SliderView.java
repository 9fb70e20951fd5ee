// Stand-in for com.smarteist.autoimageslider.SliderView (autoimageslider, not served): a small working slider that
// shows the adapter's items one at a time and, while auto-cycling, moves to the next one every few seconds,
// wrapping around after the last.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private static final long SCROLL_TIME_MILLIS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder[] viewHolders;
    private int currentPosition;
    private boolean autoCycle;

    private final Runnable nextItem = new Runnable() {
        @Override
        public void run() {
            if (autoCycle && adapter != null && adapter.getCount() > 0) {
                showItem((currentPosition + 1) % adapter.getCount());
            }
            handler.postDelayed(this, SCROLL_TIME_MILLIS);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        viewHolders = new SliderViewAdapter.ViewHolder[adapter.getCount()];
        removeAllViews();
        if (adapter.getCount() > 0) {
            showItem(0);
        }
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(nextItem);
        handler.postDelayed(nextItem, SCROLL_TIME_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(nextItem);
    }

    // each item's view is made and bound once, then shown again when its turn comes
    @SuppressWarnings("unchecked")
    private void showItem(int position) {
        if (viewHolders[position] == null) {
            viewHolders[position] = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(viewHolders[position], position);
        }
        removeAllViews();
        addView(viewHolders[position].itemView);
        currentPosition = position;
    }
}
