/*
 * Consumer that passes each received Throwable to onError, which ignores it unless overridden.
 */
package com.caltezo.core.arch.reactivex;

public class ErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
  @Override public void accept(Throwable throwable) throws Exception {
    onError(throwable);
  }

  public void onError(Throwable error) throws Exception {

  }
}
