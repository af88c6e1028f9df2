package com.caltezo.core.arch.reactivex;

/**
 * run() does nothing, for callers that need an instance but no behaviour.
 */
public class EmptyAction implements io.reactivex.functions.Action {

  @Override public void run() throws Exception {

  }
}
