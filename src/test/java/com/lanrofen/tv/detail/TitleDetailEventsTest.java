/*
 * Counts TitleDetailEvent deliveries with a subscriber on the default EventBus, checking that each
 * title request reaches consumers exactly once. Deliveries are counted when the detail page loads
 * MOV1 and when TitleDetailsProvider serves it from cache. They are counted again after the
 * entitlements endpoint is pointed at a failing path and cached entitlements are cleared. The
 * count must rise by one at each step, from 1 to 3.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;

import com.lanrofen.core.model.Endpoint;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.task.TitleDetailsProvider;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.TitleDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TitleDetailEventsTest {

    @Test
    public void aTitleReachesItsConsumersOnceCachedOrNotAndStillArrivesWhenAnEntitlementRefreshFails() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        TitleEvents events = new TitleEvents();
        // Registered before the page opens so that its first delivery is counted; it stays
        // registered for the whole test.
        EventBus.getDefault().register(events);
        Title title = new Title();
        title.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();
        assertEquals(1, events.count);

        TitleDetailsProvider provider = new TitleDetailsProvider(main);
        provider.requestTitleDetails("MOV1"); // cached, with entitlements and streamable channels loaded
        AppHost.idle();
        assertEquals(2, events.count);

        // Streamable channels stay cached, so only the failing entitlement request is pending.
        Map<String, Endpoint> endpoints = new HashMap<>(ServiceHelper.getInstance().loadEndpoints());
        // Builds a new map from the loaded endpoints and replaces only the entitlements entry, so
        // every other endpoint keeps its value.
        endpoints.put("entitlements", new Endpoint("entitlements", "/no-entitlements", 1));
        ServiceHelper.getInstance().setEndpoints(endpoints);
        // Without clearing, the provider would reuse cached entitlements and never hit the failing
        // endpoint.
        SpectrumCache.getInstance().getMemoryCache().clearEntitlements();
        provider.requestTitleDetails("MOV1");
        AppHost.idle();
        // The count still rises by one, so a failed entitlement refresh does not stop the title
        // from arriving.
        assertEquals(3, events.count);
    }

    /** Counts the title details that reach consumers. */
    public static class TitleEvents {
        /**
         * Read by the test thread; onEvent methods without a thread-mode suffix run on the posting
         * thread.
         */
        int count;

        /**
         * EventBus finds subscriber methods by the onEvent name and the event parameter type, so
         * the name and public access must stay.
         */
        public void onEvent(TitleDetailEvent event) {
            count++;
        }
    }
}
