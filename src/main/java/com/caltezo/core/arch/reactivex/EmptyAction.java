package com.caltezo.core.arch.reactivex;

/**
 * a() does nothing, for callers that need an instance but no behaviour.
 */
public class EmptyAction implements io.reactivex.b.a_2 {

  @Override public void a() throws Exception {

  }
}
