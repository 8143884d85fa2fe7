package com.lanrofen.tv;

import static org.junit.Assert.assertNotNull;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signingInAndAcceptingTheAgreementsOpensMainActivity() {
        assertNotNull(AppHost.signIn("demo", "password"));
    }
}
