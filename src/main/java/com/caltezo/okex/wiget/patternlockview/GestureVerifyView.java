/*
 * Combines a title, a tip line, forget and login links and a PatternLockView into one verification
 * screen. init inflates the layout and subscribes to the lock view's event stream. When a pattern
 * is completed, it is encoded and compared with the password held by GestureLockManager, and the
 * result goes to the GestureVerifyListener. remainingTries is the state shared between those
 * events and reset(), which restores the title, clears the tip and gives back five tries.
 */
package com.caltezo.okex.wiget.patternlockview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.wiget.patternlockview.event.PatternEvent;
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager;
import com.caltezo.okex.wiget.patternlockview.utils.PatternCodec;

import io.reactivex.functions.Consumer;

/**
 * 绘制手势密码UI 并检查密码正确性.
 */

public class GestureVerifyView extends RelativeLayout {
    private TextView titleView;
    private TextView tipsView;
    private TextView forgetView;
    private TextView loginView;
    private PatternLockView patternLockView;
    /**
     * Counts down on each wrong pattern; it returns to 5 on success, on reaching zero and in
     * reset().
     */
    private int remainingTries = 5;
    private GestureVerifyListener listener;
    private Animation shakeAnimation;

    // API

    public TextView getTipsTextView() {
        return tipsView;
    }

    /**
     * Restores only this view's texts and counter; the pattern currently on the lock view is left
     * as it is.
     */
    public void reset() {
        titleView.setText(getContext().getString(R.string.gesture_password_drawing));
        tipsView.setText("");
        remainingTries = 5;
    }

    public void setOnGestureVerifyListener(GestureVerifyListener listener) {
        this.listener = listener;
    }

    // UI

    public GestureVerifyView(Context context) {
        super(context);
        init();
    }

    public GestureVerifyView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public GestureVerifyView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gesture_verify, this, true);
        titleView = findViewById(R.id.tv_verify_title);
        tipsView = findViewById(R.id.tv_verify_tips);
        forgetView = findViewById(R.id.tv_forget);
        loginView = findViewById(R.id.tv_login);
        forgetView.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_shake);
        patternLockView = findViewById(R.id.patter_lock_view);
        titleView.setText(getContext().getString(R.string.gesture_password_drawing));
        // Events arrive through the Observable built by PatternLockObservable; only status 2
        // triggers a comparison and can change remainingTries.
        PatternLockObservable.observe(patternLockView)
                .subscribe(new Consumer<PatternEvent>() {
                    @Override
                    public void accept(PatternEvent o) throws Exception {
                        onEvent(o);
                    }

                    public void onEvent(PatternEvent event) throws Exception {
                        if (event.getStatus() == 1) {
                            PatternCodec.encodePattern(patternLockView, event.getCells());
                        } else if (event.getStatus() == 2) {
                            String patternString = PatternCodec.encodePattern(patternLockView, event.getCells());
                            // The drawn cells are encoded by PatternCodec and checked by plain
                            // string equality against GestureLockManager.getPassword().
                            if (GestureLockManager.getPassword().equals(patternString)) {
                                GestureLockManager.clearVerifyDue();
                                listener.onVerified();
                                remainingTries = 5;
                            } else {
                                // WRONG is the mode the delayed-clear branch below checks for.
                                patternLockView.setViewMode(PatternLockView.WRONG);
                                // The tip shows the count left after this attempt: the first wrong
                                // pattern displays 4, and the fifth reaches 0.
                                remainingTries--;
                                tipsView.setText(getContext().getString(R.string.gesture_password_wrong_password, remainingTries));
                                tipsView.startAnimation(shakeAnimation);
                                // At zero the count message is replaced by the too-many-tries
                                // text, the listener is told, clearVerifyDue is called and the
                                // counter restarts at 5, so a later round again allows five
                                // attempts.
                                if (remainingTries == 0) {
                                    tipsView.setText(getContext().getString(R.string.gesture_password_tried_too_many_times));
                                    listener.onTooManyAttempts();
                                    GestureLockManager.clearVerifyDue();
                                    remainingTries = 5;
                                }
                            }
                            // a wrong pattern stays visible briefly before it is cleared
                            if (patternLockView.getPatternViewMode() == PatternLockView.WRONG) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        patternLockView.clearPattern();
                                    }
                                }, 500);
                            } else {
                                // In every other mode the pattern is cleared at once, ready for
                                // the next attempt.
                                patternLockView.clearPattern();
                            }
                            PatternCodec.encodePattern(patternLockView, event.getCells());

                        } else if (event.getStatus() == 3) {
                        }
                    }
                });
    }


    /**
     * Assigned by the field initializer, which runs after super() and before init() in each
     * constructor, so it is non-null when init attaches it to the two links.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes by view id: the forget link and the login link each map to one listener
            // callback, and other views are ignored.
            switch (v.getId()) {
                case R.id.tv_forget:
                    listener.onForgetPassword();
                    break;
                case R.id.tv_login:
                    listener.onLoginClick();
                    break;
            }
        }
    };

    public interface GestureVerifyListener {
        void onVerified();

        void onTooManyAttempts();

        void onForgetPassword();

        void onLoginClick();
    }
}
