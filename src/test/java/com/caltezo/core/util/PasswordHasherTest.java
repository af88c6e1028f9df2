package com.caltezo.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PasswordHasherTest {

    /** PBKDF2-HmacSHA256, 2000 rounds, 16 bytes, hex salt as AccountManager passes it; the leading zero stays. */
    @Test
    public void hashesWithPbkdf2AndKeepsLeadingZeros() throws Exception {
        String salt = PasswordHasher.INSTANCE.bytesToHex("PLACEHOLDER_SALT".getBytes());
        assertEquals("076865f6ebd9917f9feb257bbbd75e15", PasswordHasher.INSTANCE.hashPassword("secret0", salt));
    }
}
