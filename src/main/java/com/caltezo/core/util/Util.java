package com.caltezo.core.util;

/** The same checks as {@link DensityUtil2} ({@code isEmail}...). */
public class Util extends DensityUtil2 {
}
