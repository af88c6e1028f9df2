/*
 * Checks SessionStore's token storage. Tokens are read from and written to the
 * "ok_session.properties" shared preferences, keyed by login. A token set with setAccount wins on
 * reads until a token for another login is stored.
 */
package com.caltezo.core.net.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    @Test
    public void tokensPersistPerLoginAndAnAccountOverridesThem() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ok_session.properties", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is already stored when init loads the
        // preferences.
        prefs.edit().putString("carol", "token-c").commit();
        SessionStore.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("token-c", SessionStore.get("carol"));

        SessionStore.put("alice", "token-a");
        // put writes through to the preferences, with the login as the key.
        assertEquals("token-a", prefs.getString("alice", null));

        SessionStore.setAccount("42", "token-account");
        // While an account token is set, get returns it even for a login that has its own stored
        // token.
        assertEquals("token-account", SessionStore.get("alice"));

        SessionStore.put("bob", "token-b");
        // Storing a token for another login ends the account override, and alice's own token is
        // returned again.
        assertEquals("token-a", SessionStore.get("alice"));
        SessionStore.remove("alice");
        // A removed login reads back as the empty string, not null.
        assertEquals("", SessionStore.get("alice"));
    }
}
