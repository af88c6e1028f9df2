/*
 * Lets the user set a gesture password by drawing the same pattern twice, or first prove the
 * current one when mode is 1. Drawn patterns come from PatternLockView through
 * PatternLockObservable to patternListener, which encodes the finished pattern with PatternCodec.
 * It then sends the pattern to verifyCurrentPassword or onPasswordEntered depending on mode. A
 * successful verification flips mode to 0, so later drawings go to the setting flow. firstPassword
 * holds the first drawing until a matching second drawing is saved through GestureLockManager,
 * after which onBackPressed leaves according to backAction.
 */
package com.caltezo.okex.ui.mine.gesture;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.caltezo.biz.common.UrlRouter;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.okex.R;
import com.caltezo.okex.coin.Analytics;
import com.caltezo.okex.wiget.patternlockview.GesturePasswordDisplay;
import com.caltezo.okex.wiget.patternlockview.PatternLockObservable;
import com.caltezo.okex.wiget.patternlockview.PatternLockView;
import com.caltezo.okex.wiget.patternlockview.event.PatternEvent;
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager;
import com.caltezo.okex.wiget.patternlockview.utils.PatternCodec;

import io.reactivex.functions.Consumer;

import kotlin.Pair;

public class GestureSetActivity extends BaseActivity {
    private TextView titleView;
    private TextView tipsView;
    private TextView redrawView;
    private TextView skipView;

    private GesturePasswordDisplay passwordDisplay;
    private PatternLockView patternLockView;
    /**
     * Empty means no first drawing has been accepted yet; onPasswordEntered uses this to tell a
     * first drawing from a confirming one, and the redraw button puts it back to empty.
     */
    private String firstPassword = "";
    private Animation shakeAnimation;
    public int mode = 0;            //页面展示模式。0-密码设置；1-旧密码验证
    public int backAction = 0;      //返回事件。0-默认返回；1-跳到首页

    /**
     * A raw Consumer subscribed in initData; each emitted item is cast to PatternEvent, so the
     * observable must only emit that type.
     */
    Consumer patternListener = new Consumer() {
        @Override
        public void accept(Object patternEvent) throws Exception {
            handlePatternEvent((PatternEvent) patternEvent);
        }

        public void handlePatternEvent(PatternEvent event) throws Exception {
            // Only events with status 2 are acted on; every other status is ignored.
            if (event.getStatus() == 2) {
                String patternString = PatternCodec.encodePattern(patternLockView, event.getCells());
                if (mode == 1) {   //验证当前密码
                    verifyCurrentPassword(patternString);
                } else {
                    onPasswordEntered(patternString);
                }
                // The grid is cleared after both the verify and the set paths, whether the drawing
                // was accepted or rejected, so each attempt starts blank.
                patternLockView.clearPattern();
            }
        }
    };

    /**
     * Redraw returns the page to the first-drawing step; skip logs an analytics event and then
     * leaves exactly as the back button would.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_redraw:
                    passwordDisplay.setGesturePassword(null);
                    // Resetting firstPassword makes the next finished pattern count as a new first
                    // drawing.
                    firstPassword = "";
                    titleView.setText(getString(R.string.please_set_gesture_password));
                    tipsView.setText("");
                    patternLockView.clearPattern();
                    break;
                case R.id.tv_skip:
                    Analytics.INSTANCE.onEvent("user_handcode_no");
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_set;
    }

    @Override
    public void initData() {
        titleView = findViewById(R.id.tv_gesture_title);
        tipsView = findViewById(R.id.tv_gesture_tips);
        redrawView = findViewById(R.id.tv_redraw);
        skipView = findViewById(R.id.tv_skip);
        passwordDisplay = findViewById(R.id.display);
        patternLockView = findViewById(R.id.patter_lock_view);
        // One shake animation is shared by every error tip in this page.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shake);

        // Pattern events are only received from here on, so the views above must be bound first.
        PatternLockObservable.observe(patternLockView).subscribe(patternListener);

        // mode is read once here; if verification later switches mode to 0, the skip button stays
        // hidden because nothing else changes its visibility.
        if (mode == 0) {
            skipView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.please_set_gesture_password));
        } else {
            skipView.setVisibility(View.GONE);
            titleView.setText(getString(R.string.please_draw_gesture_password_past));
        }
        redrawView.setOnClickListener(clickListener);
        skipView.setOnClickListener(clickListener);
    }

    private void onPasswordEntered(String password) {
        if (TextUtils.isEmpty(firstPassword)) {
//            保存输入的密码
            if (password.length() > 3) {
                firstPassword = password;
                passwordDisplay.setGesturePassword(firstPassword);
                titleView.setText(getString(R.string.please_draw_gesture_password_again));
                tipsView.setText("");
            } else {
                tipsView.setText(getString(R.string.gesture_password_need_more_steps, 4));
                tipsView.startAnimation(shakeAnimation);
            }
        } else if (firstPassword.equals(password)) {
//            两次输入密码
            GestureLockManager.savePassword(password);
            onBackPressed();
        } else {
//            重画密码
            redrawView.setVisibility(View.VISIBLE);
            tipsView.setText(getString(R.string.gesture_password_redraw_not_same));
            tipsView.startAnimation(shakeAnimation);
        }
    }

    private void verifyCurrentPassword(String password) {
        // On a match the page stays open and mode becomes 0, so the next finished pattern enters
        // onPasswordEntered with firstPassword still empty.
        if (GestureLockManager.getPassword().equals(password)) {
//            验证当前密码
            titleView.setText(getString(R.string.please_set_gesture_password));
            tipsView.setText("");
            mode = 0;
        } else {
            tipsView.setText(getString(R.string.please_draw_gesture_password_error));
            tipsView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // With backAction 0 the page finishes; with 1 it routes to the home URL without finishing;
        // any other value makes back do nothing.
        switch (backAction) {
            case 0:
                finish();
                break;
            case 1:
                UrlRouter.INSTANCE.openUrl(this, "main/home", new Pair[0]);
                break;
        }
    }
}
