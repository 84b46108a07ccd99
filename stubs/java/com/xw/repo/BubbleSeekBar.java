// Stand-in for com.xw.repo.BubbleSeekBar (seek bar with a value bubble); a plain SeekBar without the bubble.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    /** Progress callbacks: while moving, when the finger lifts, and after the lift is handled. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    /** Sets the range; build() applies it to the bar. */
    public class ConfigBuilder {
        private float min;
        private float max = 100;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            // The library keeps a float range, but here both bounds are cast to int, so max(2.5f)
            // gives a max of 2.
            setMax((int) max);
            setMin((int) min);
        }
    }

    private final ConfigBuilder configBuilder = new ConfigBuilder();

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setProgress(float progress) {
        setProgress((int) progress);
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The library passes the exact float value as progressFloat, but here it is only
                // the int progress.
                listener.onProgressChanged(BubbleSeekBar.this, progress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = getProgress();
                listener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress);
            }
        });
    }
}
