/*
 * Reports soft-keyboard height changes for one activity window at a time through a single shared
 * instance. startListening registers a global-layout listener on the activity's decor view; on
 * each layout pass the listener takes the difference between the view's height and the bottom of
 * the visible frame and calls back only when that difference has changed. stopListening
 * unregisters the listener and drops the view and callback. isKeyboardShowing is a separate
 * one-off check that uses its own threshold.
 */
package com.caltezo.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示与高度变化
 */
public class KeyboardWatcher {
    private static KeyboardWatcher instance;
    private KeyboardListener listener;//软键盘监听回调
    private View decorView;//弹出软键盘布局view
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        // Starts at -1 so that the first layout pass normally reports; it is kept across stop and
        // start, so after restarting, a pass reports only if the height differs from the last one
        // seen.
        int lastHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);//获取到可用的屏幕区域


            int visibleBottom = r.bottom;//可用底部位置
            int h = decorView.getHeight();//总高度
            final int keyboardHeight = h - visibleBottom;//键盘高度

            if (lastHeight != keyboardHeight) {
                if (listener != null) {
                    double visibleRatio = visibleBottom / (double) h;//可见高度/总高度
                    // Example: h = 2000 and visibleBottom = 1200 give keyboardHeight 800 and ratio
                    // 0.6, which is below 0.8 and so reported as showing.
                    boolean isShowing = visibleRatio < 0.8;//键盘显示

                    //变化时 回调
                    listener.onKeyboardChanged(keyboardHeight, isShowing);
                }
            }
            // Updated even without a listener, so changes that occur while no callback is set are
            // not reported later.
            lastHeight = keyboardHeight;
        }
    };

    public static KeyboardWatcher getInstance() {
        if (instance == null) {
            instance = new KeyboardWatcher();
        }
        return instance;
    }

    /**
     * The instance is shared, so calling this again replaces the view and callback; the earlier
     * view keeps its layout listener unless stopListening was called first.
     */
    public void startListening(Activity activity, KeyboardListener listener) {
        this.listener = listener;
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopListening() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            decorView = null;
        }
        this.listener = null;
    }

    /**
     * 判断键盘是否显示
     * @param act  上下文
     * @return true 显示  false 隐藏
     */
    public boolean isKeyboardShowing(Activity act){
        // 获取当前页面窗口的显示范围
        int screenHeight = act.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int contentTop = rect.bottom;
        // Integer arithmetic with a two-thirds threshold rather than the 0.8 ratio: for a height
        // of 1920 the limit is 1280, so a visible bottom of 1000 counts as showing.
        boolean isShowing = ((screenHeight *2 / 3) > contentTop);
        return isShowing;
    }

    public interface KeyboardListener {
        /**
         * When the visibility of the keyboard is changed, this method is invoked for notification.
         *
         * @param height   height of keyboard.
         * @param isActive keyboard show or not.
         */
        void onKeyboardChanged(int height, boolean isActive);
    }
}
