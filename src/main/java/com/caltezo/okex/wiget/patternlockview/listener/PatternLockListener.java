/*
 * Callback contract through which the pattern lock view reports each drawing stage;
 * PatternLockEventObservable implements it to turn each stage into a PatternEvent.
 */
package com.caltezo.okex.wiget.patternlockview.listener;

import com.caltezo.okex.wiget.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockListener {

    void onCleared();   //表示图案已清除

    void onPatternProgress(List<PatternLockView.Cell> pattern); //表示图案已开始但尚未结束

    void onPatternComplete(List<PatternLockView.Cell> pattern); //表示已成功完成的图案

    void onCancelled(); //表示移动时已取消图案
}
