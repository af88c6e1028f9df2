/*
 * Keeps a static map from each owner to a list of (flag, disposable) entries, and every read and
 * write of it is guarded by synchronizing on that map. add appends entries and creates an owner's
 * list on first use. detach forgets a single entry without disposing it. unsubscribe takes the
 * matching entries out under the lock and disposes them only after the lock is released. Every
 * other public method forwards to add(owner, null, d) or unsubscribe(owner, flag or null). Owners
 * are HashMap keys, so two owners that are equal by equals() share one list.
 */
package com.caltezo.rxutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Keeps subscriptions per owner (a screen, a manager, a tag), each optionally under a flag, and
 * disposes them together: unsubscribe(owner) ends all of an owner's, unsubscribe(owner, flag) only
 * those under that flag. A null owner is not kept.
 */
public final class SubHelper {

    /**
     * flag may be null. An entry added without a flag is only ever removed by an unsubscribe with
     * a null flag, or by detach.
     */
    private static final class Entry {
        final String flag;
        final Disposable disposable;

        Entry(String flag, Disposable disposable) {
            this.flag = flag;
            this.disposable = disposable;
        }
    }

    /**
     * Once a list has been emptied by detach or unsubscribe, its owner key is removed, so an
     * owner's entry lives only while it holds subscriptions or has just been registered.
     */
    private static final Map<Object, List<Entry>> SUBSCRIPTIONS = new HashMap<>();

    private SubHelper() {
    }

    public static void register(Object owner) {
        if (owner == null) return;
        synchronized (SUBSCRIPTIONS) {
            // Creates an empty list only if the owner has none, so calling register again keeps
            // the subscriptions already added.
            if (!SUBSCRIPTIONS.containsKey(owner)) SUBSCRIPTIONS.put(owner, new ArrayList<Entry>());
        }
    }

    public static void add(Object owner, String flag, Disposable disposable) {
        // A null owner or disposable is ignored without any error.
        if (owner == null || disposable == null) return;
        synchronized (SUBSCRIPTIONS) {
            List<Entry> entries = SUBSCRIPTIONS.get(owner);
            if (entries == null) {
                entries = new ArrayList<>();
                SUBSCRIPTIONS.put(owner, entries);
            }
            // Duplicates are not checked: the same disposable added twice gives two entries, and
            // unsubscribe disposes it twice.
            entries.add(new Entry(flag, disposable));
        }
    }

    public static void add(Object owner, Disposable disposable) {
        add(owner, null, disposable);
    }

    public static void addSubscription(Object owner, Disposable disposable) {
        add(owner, null, disposable);
    }

    public static void bind(Object owner, Disposable disposable) {
        add(owner, null, disposable);
    }

    /** Forgets one subscription without disposing it (it has ended by itself). */
    static void detach(Object owner, Disposable disposable) {
        if (owner == null) return;
        synchronized (SUBSCRIPTIONS) {
            List<Entry> entries = SUBSCRIPTIONS.get(owner);
            if (entries == null) return;
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                // Compares by identity and removes only the first match, so a disposable added
                // twice needs two detach calls.
                if (it.next().disposable == disposable) {
                    it.remove();
                    break;
                }
            }
            if (entries.isEmpty()) SUBSCRIPTIONS.remove(owner);
        }
    }

    /** Disposes the owner's subscriptions under flag, or all of them when flag is null. */
    public static void unsubscribe(Object owner, String flag) {
        if (owner == null) return;
        // Collects the disposables here so that dispose() runs after the synchronized block ends.
        List<Disposable> ended = new ArrayList<>();
        synchronized (SUBSCRIPTIONS) {
            List<Entry> entries = SUBSCRIPTIONS.get(owner);
            if (entries == null) return;
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                // A null flag matches every entry, and a non-null flag never matches a null entry
                // flag. For example, with (null, d1) and ("price", d2), unsubscribe(o, "price")
                // disposes only d2 and keeps d1.
                if (flag == null || flag.equals(entry.flag)) {
                    ended.add(entry.disposable);
                    it.remove();
                }
            }
            if (entries.isEmpty()) SUBSCRIPTIONS.remove(owner);
        }
        // Disposed outside the lock: a subscriber leaving calls detach again.
        for (Disposable d : ended) d.dispose();
    }

    public static void unsubscribe(Object owner) {
        unsubscribe(owner, null);
    }

    public static void cancel(Object owner, String flag) {
        unsubscribe(owner, flag);
    }

    public static void remove(Object owner, String flag) {
        unsubscribe(owner, flag);
    }

    public static void cancel(Object owner) {
        unsubscribe(owner, null);
    }

    public static void unsubscribeAll(Object owner) {
        unsubscribe(owner, null);
    }

    public static void cancelAll(Object owner) {
        unsubscribe(owner, null);
    }

    public static void clear(Object owner) {
        unsubscribe(owner, null);
    }

    public static void dispose(Object owner) {
        unsubscribe(owner, null);
    }

    public static void unsub(Object owner) {
        unsubscribe(owner, null);
    }

    public static void unbind(Object owner) {
        unsubscribe(owner, null);
    }

    public static void unBind(Object owner) {
        unsubscribe(owner, null);
    }

    public static void unSubscribe(Object owner) {
        unsubscribe(owner, null);
    }

    public static void unSubscriptions(Object owner) {
        unsubscribe(owner, null);
    }

    public static void removeSubscriptions(Object owner) {
        unsubscribe(owner, null);
    }
}
