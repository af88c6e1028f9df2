package com.caltezo.core.util;

/** The same helpers as {@link ActivityUtil}. */
public class ActivityUtils extends ActivityUtil {
}
