package com.caltezo.core.arch.reactivex;

/**
 * accept casts its argument to Throwable, so any other value throws ClassCastException.
 */
public class ErrorConsumer implements io.reactivex.functions.Consumer {
  @Override public void accept(Object o) throws Exception {
    onError((Throwable) o);
  }

  /**
   * Does nothing unless overridden; subclasses handle the error here.
   */
  public void onError(Throwable error) throws Exception {

  }
}
