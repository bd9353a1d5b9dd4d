/*
 * A restartable countdown driven by a main-looper Handler that recomputes time left from
 * elapsedRealtime on every tick, so late ticks do not add up to drift.
 */
package com.calmeto.smartclient.link.extra;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：在主线程每 interval 毫秒回调 onTick，到时回调 onFinish；onTick 里可以 cancel()。
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // Example with 10000 ms and interval 3000: ticks report 10000, 7000, 4000 and 1000,
            // then the next run finishes.
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // Marked cancelled before onFinish, so a stray pending run cannot finish twice.
                cancelled = true;
                onFinish();
                return;
            }
            onTick(left);
            // Checked again because onTick may call cancel, and then no further tick is posted.
            if (!cancelled) {
                // The delay is capped at the time left so the final run lands on the stop time
                // instead of a full interval later.
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
    }

    public synchronized final CountDownTimer start() {
        // Removing a pending tick first lets start restart a running timer without doubling the
        // ticks; a duration of 0 or less goes straight to onFinish with no tick.
        handler.removeCallbacks(tick);
        cancelled = false;
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public synchronized final void cancel() {
        // The flag also stops a tick already running, which removeCallbacks cannot reach.
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
