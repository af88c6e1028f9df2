/*
 * Contract pairing a check of whether a given target is bindable with a no-argument bind step.
 */
package com.caltezo.orouter.model;

public interface ParamBinder {
    boolean isBindable(Object target);
    void bind();
}
