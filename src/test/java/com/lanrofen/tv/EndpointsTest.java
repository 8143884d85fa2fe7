/*
 * Checks that a launch applies the endpoints document from the server. The custom path URL must
 * start with that server's base URL. Turning on the partnerLocation feature must also show the
 * partner app link.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertTrue;

import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndpointsTest {

    @Test
    public void theEndpointsDocumentSetsTheServicesAndTheFeatureFlags() {
        AppHost.server().setFeature("partnerLocation", true);
        LaunchActivity activity = AppHost.launch();

        assertTrue(ServiceHelper.getCustomPathUrl().startsWith(AppHost.server().baseUrl()));
        assertTrue(activity.findViewById(R.id.rightapp_link).isShown());
    }
}
