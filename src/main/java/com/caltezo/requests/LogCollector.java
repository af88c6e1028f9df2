/*
 * Passes each OkHttp log line to every registered listener. The copy-on-write set ignores
 * duplicate registrations and lets listeners be added while other threads log.
 */
package com.caltezo.requests;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

import okhttp3.logging.HttpLoggingInterceptor;

public class LogCollector implements HttpLoggingInterceptor.Logger {

    public interface LogListener {
        void onLog(String log);
    }

    private Set<LogListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(LogListener l) {
        listeners.add(l);
    }

    @Override public void log(String log) {
        for(LogListener l : listeners) {
            l.onLog(log);
        }
    }
}
