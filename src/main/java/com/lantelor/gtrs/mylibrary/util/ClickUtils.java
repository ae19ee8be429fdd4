package com.lantelor.gtrs.mylibrary.util;

import android.os.SystemClock;
import android.view.View;

public final class ClickUtils {

    private static final long DEBOUNCING_MILLIS = 1000;

    /**
     * Sets the listener on the view, ignoring further clicks on it for a second after each one.
     */
    public static void applySingleDebouncing(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - last < DEBOUNCING_MILLIS) return;
                last = now;
                listener.onClick(v);
            }
        });
    }

    /**
     * Counts quick successive clicks (each within 666 ms of the previous); the click that reaches
     * triggerClickCount calls onTriggerClick and the count restarts.
     */
    public abstract static class OnMultiClickListener implements View.OnClickListener {
        private static final long INTERVAL = 666;
        private final int triggerClickCount;
        private int count;
        private long lastTime;

        public OnMultiClickListener(int triggerClickCount) {
            this.triggerClickCount = triggerClickCount;
        }

        public abstract void onTriggerClick(View v);

        public abstract void onBeforeTriggerClick(View v, int triggerCount);

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            count = now - lastTime < INTERVAL ? count + 1 : 1;
            lastTime = now;
            if (count >= triggerClickCount) {
                count = 0;
                onTriggerClick(v);
            } else {
                onBeforeTriggerClick(v, count);
            }
        }
    }
}
