/*
 * Signs in, then reads the token back through the app's content provider URI, as another app
 * would. It must equal the token the persistent cache holds.
 */
package com.lanrofen.tv.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.cache.SpectrumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenContentProviderTest {

    @Test
    public void anotherAppReadsTheTokenHeldAfterSignIn() {
        MainActivity main = AppHost.signIn("demo", "password");
        String token = SpectrumCache.getInstance().getPersistentCache().getToken();
        assertEquals(token, read(main));
    }

    private static String read(MainActivity caller) {
        // try-with-resources closes the cursor. Only the TOKEN column is requested, so column 0
        // holds the token.
        try (Cursor cursor = caller.getContentResolver().query(Uri.parse("content://com.lanrofen.tv/token/1"),
                new String[]{AuthTokenContentProvider.TOKEN}, null, null, null)) {
            // moveToFirst is false for an empty cursor, which fails the test before getString is
            // reached.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }
}
