/*
 * Pairs an integer code with a timestamp, and has a no-arg constructor for creating empty
 * instances.
 */
package com.caltezo.biz.report.data.bean;

@SuppressWarnings("unused")
public class CodeTimestamp {
    public CodeTimestamp() {
    }

    public CodeTimestamp(int code, long timestamp) {
        this.code = code;
        this.timestamp = timestamp;
    }

    public int code;
    public long timestamp;

    @Override
    public String toString() {
        // Produces "{code=3;timestamp=100}" followed by the class-name-at-hash text from Object's
        // toString.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("code").append("=").append(String.valueOf(code)).append(";");
        sb.append("timestamp").append("=").append(timestamp).append("}");
        return sb.toString() + super.toString();
    }
}
