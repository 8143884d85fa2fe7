/*
 * Signs in as the home account and checks the entitled channel numbers held in the in-memory
 * cache: 2 and 22 must be present and 15 absent.
 */
package com.lanrofen.tv.entitlement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.cache.SpectrumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EntitlementProviderTest {

    @Test
    public void signingInFetchesTheAccountsEntitlementsWithoutItsUnpaidChannel() {
        AppHost.signIn("home", "homepass");
        Set<Integer> entitled = SpectrumCache.getInstance().getMemoryCache().getEntitledChannels();
        // The set itself is the failure message, so a failure shows every channel the cache holds.
        assertTrue(String.valueOf(entitled), entitled.contains(2) && entitled.contains(22));
        assertFalse(entitled.contains(15));
    }
}
