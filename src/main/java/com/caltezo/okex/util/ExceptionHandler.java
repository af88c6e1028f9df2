/*
 * Groups empty checked exception types, each naming one failure case. None carries a message or
 * fields, so callers can tell them apart only by type.
 */
package com.caltezo.okex.util;

public class ExceptionHandler {
    public static class SystemException extends Exception {
    }

    public static class ConnectionNotFoundException extends Exception {
    }

    public static class OrderNotFoundException extends Exception {
    }

    public static class BalanceNotEnoughException extends Exception {
    }

    public static class VolumeTooLowException extends Exception {
    }

    public static class SubAccountLockedException extends Exception {
    }
}
