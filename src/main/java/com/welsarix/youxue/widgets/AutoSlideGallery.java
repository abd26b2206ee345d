/*
 * A Gallery that advances one item to the right on a fixed interval. startAutoSlide builds a
 * Handler, a TimerTask and a Timer. The Timer's background thread runs the task, which posts a
 * message to the Handler, and the Handler scrolls on the thread that called startAutoSlide. A
 * touch-down stops the timer and a touch-up restarts it, so automatic slides do not fight a drag.
 * cancelAutoSlide discards all three objects, so every start builds fresh ones, which matters
 * because a cancelled Timer or TimerTask cannot be scheduled again.
 */
package com.welsarix.youxue.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可以自动切换图像的Gallery
 * 
 */
public class AutoSlideGallery extends Gallery {

    /**
     * Handler的静态处理常量
     */
    private static final int MSG_AUTO_SLIDE = 1;

    /**
     * 默认的DELAY时间，以毫秒为单位
     */
    private static final long DEFAULT_DELAY = 4000;

    /**
     * 默认的自动滑动标志
     */
    private static final boolean DEFAULT_AUTO_SLIDE = true;

    /**
     * 内部用于处理AutoSlide
     */
    private AutoSlideHandler mmHandler;

    /**
     * 内部的Timer
     */
    private Timer mmTimer;

    /**
     * 定时器触发的TimerTask
     */
    private TimerTask mmTimerTask;

    /**
     * 自动滑动标志
     */
    private boolean mIsAutoSlide;

    /**
     * Tigger发送Msg的间隔时间
     */
    private long mDelay;

    public AutoSlideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 启动或停止自动滑动
     * 
     * @param isAutoSlide
     */
    public void setAutoSlide(boolean isAutoSlide) {
        mIsAutoSlide = isAutoSlide;
    }

    /**
     * 设定延迟时间
     * 
     * @param delay
     *            以毫秒为单位
     */
    public void setDelay(long delay) {
        mDelay = delay;
    }

    /**
     * 初始化成员
     */
    private void init() {
        mDelay = DEFAULT_DELAY;
        mIsAutoSlide = DEFAULT_AUTO_SLIDE;
    }

    /**
     * 启动自动滑动
     */
    public void startAutoSlide() {
        if (mIsAutoSlide) {
            // Cancelling first keeps a repeated start from leaving an earlier timer running.
            // Because cancel nulls all three fields, the null checks below always create new
            // objects.
            cancelAutoSlide();
            if (mmHandler == null) {
                mmHandler = new AutoSlideHandler();
            }
            if (mmTimerTask == null) {
                mmTimerTask = new AutoSlideTimerTask();
            }
            if (mmTimer == null) {
                mmTimer = new Timer();
            }
            // The first slide comes after mDelay and then one comes every mDelay; with the default
            // 4000 that is at 4 s, 8 s, 12 s. A new setDelay value takes effect only on the next
            // start, and Timer rejects a period of zero or less.
            mmTimer.schedule(mmTimerTask, mDelay, mDelay);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The timer is held off for the whole touch, from ACTION_DOWN to ACTION_UP, then restarted
        // with a full delay.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (mIsAutoSlide) {
                cancelAutoSlide();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mIsAutoSlide) {
                startAutoSlide();
            }
            break;
        default:
            break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 取消自动滑动
     */
    public void cancelAutoSlide() {
        if (mmHandler != null) {
            // Dropping the reference makes a task that is already running find null and send
            // nothing.
            mmHandler = null;
        }

        if (mmTimerTask != null) {
            mmTimerTask.cancel();
            mmTimerTask = null;
        }

        if (mmTimer != null) {
            mmTimer.cancel();
            mmTimer = null;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        // A positive velocityX means the finger moved right, so the previous item is shown.
        // Returning true skips Gallery's momentum fling, so one fling moves exactly one item.
        if (velocityX > 0) {
            scrollToLeft();
        } else {
            scrollToRight();
        }
        return true;
    }

    /**
     * 调用onKeyDown的方式实现右侧滑动
     */
    private void scrollToRight() {
        // A one-pixel scroll nudges the strip, then a DPAD_RIGHT key press on the superclass moves
        // the selection to the next item.
        this.onScroll(null, null, 1, 0);
        super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    /**
     * 调用onKeyDown的方式实现左侧滑动
     */
    private void scrollToLeft() {
        this.onScroll(null, null, -1, 0);
        super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
    }

    /**
     * 自动滚动处理的Handler
     */
    class AutoSlideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_AUTO_SLIDE:
                if (mIsAutoSlide) {
                    // The flag is re-checked so that setAutoSlide(false) stops slides at once,
                    // even though the timer keeps firing until cancelAutoSlide.
                    scrollToRight();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 用来触发自动滚动开关的TimerTask
     */
    class AutoSlideTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so it only posts a message and leaves the view work to
         * the Handler's thread.
         */
        @Override
        public void run() {
            // Read once: a touch on the UI thread may clear the field between check and send.
            AutoSlideHandler handler = mmHandler;
            if (handler != null) {
                handler.sendEmptyMessage(MSG_AUTO_SLIDE);
            }
        }
    }
}
