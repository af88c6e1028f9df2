package com.caltezo.kyc;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On the JVM, InetAddresses.isNumericAddress answers true for any name that resolves
 * ("localhost"); on a device only a literal address is numeric. The OSS client asks it to
 * choose between addressing by host name and by IP.
 */
@Implements(InetAddresses.class)
public class NumericAddressShadow {
    @Implementation
    public static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
