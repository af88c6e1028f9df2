package com.caltezo.core.arch.reactivex;

/**
 * run() calls onComplete(), which does nothing unless a subclass overrides it.
 */
public class EmptyAction implements io.reactivex.functions.Action {

  @Override public void run() throws Exception {
    onComplete();
  }

  public void onComplete() {
  }
}
