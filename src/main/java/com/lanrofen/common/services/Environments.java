/*
 * Describes the backend servers the app can talk to and which of them each app flavour may offer.
 * Endpoint fixes, per server, a display name, a base URL, optional extra request headers and a
 * test login. The three concrete Environments subclasses each pick a default endpoint, a list for
 * a server selector, whether the selector is allowed and whether to warn on disconnect. Ctva and
 * University read the build flags in CommonFlags, so their choices are fixed per build rather than
 * per call.
 */
package com.lanrofen.common.services;

import android.util.Pair;

import com.lanrofen.common.global.CommonFlags;

import java.util.ArrayList;
import java.util.List;

public abstract class Environments {

    public abstract boolean allowSelector();
    public abstract boolean shouldWarnDisconnect();
    public abstract Endpoint[] getSelectorEndpoints();
    public abstract Endpoint getDefaultEndpoint();

    /**
     * Builds the display names in the same order as getSelectorEndpoints, so index i in the
     * returned list names element i of that array; for Offline the result is a one-item list
     * holding the offline endpoint's name.
     */
    public final List<String> getSelectorEndpointNames() {
        Endpoint[] endpoints = getSelectorEndpoints();
        List<String> names = new ArrayList<String>(endpoints.length + 1);
        for (Endpoint endpoint : endpoints) {
            names.add(endpoint.getName());
        }
        return names;
    }

    public static enum Endpoint {
        // prod
        PROD("Production", "https://prod.service.example/api", null, "test.user1@mail.example", "PASSWORD_1"),
        // stage
        STAGING("Staging", "https://staging.service.example/api", null, "test.user1@mail.example", "PASSWORD_1"),
        // eng prod
        ENG_PROD("Eng Prod", "https://engprod.service.example/api", new Pair[] { new Pair("Cookie", "authcookie=AUTH_COOKIE; ")}, "test.user2@mail.example", "PASSWORD_2"),
        E2E_B("End2End B", "http://203.0.113.14:8080", null, "test.user3@mail.example", "PASSWORD_3"),
        AWS_CTVA_DEV("Aws CTVA Dev", "http://app-dev.service.example/api", null, "test.user4@mail.example", "PASSWORD_3"),
        AWS_DEV("Aws Dev", "http://www.dev.service.example/api", null, "test.user4@mail.example", "PASSWORD_3"),
        AWS_VPN("Aws VPN", "http://192.168.220.196:8080/api", null, "test.user3@mail.example", "PASSWORD_3"),
        // mocks
        MOCK1("DEV_MOCK1", "http://mock-stage.service.example/api", null, "test.user1@mail.example", "PASSWORD_1"),
        MOCK2("DEV_MOCK2", "https://mock-test.service.example/api", null, "test.user1@mail.example", "PASSWORD_1"),
        ENG_PROD_ENV1("EngProd Env1", "http://env1.engprod.service.example/api", new Pair[] { new Pair("Cookie", "authcookie=AUTH_COOKIE; ")}, "test.user2@mail.example", "PASSWORD_2"),
        ENG_PROD_ENV2("EngProd Env2", "http://env2.engprod.service.example/api", new Pair[] { new Pair("Cookie", "authcookie=AUTH_COOKIE; ")}, "test.user2@mail.example", "PASSWORD_2"),

        // University
        UW("University", "https://university.service.example", null, "", ""),
        UW_EFT("University EFT", "https://stg-university.service.example", null, "", ""),

        // Offline
        OFFLINE("Offline", "https://offline.service.example", null, "test", "any"),
        ;

        final String mName;
        final String mEndpoint;
        /**
         * Null for every constant except ENG_PROD, ENG_PROD_ENV1 and ENG_PROD_ENV2, which each
         * carry one Cookie pair; code reading getExtraHeaders must handle null.
         */
        final Pair<String, String>[] mExtraHeaders;
        final String mTestUser;
        final String mTestPassword;

        private Endpoint(final String name, final String endpoint, final Pair<String, String>[] extraHeader, final String testUser, final String testPassword) {
            mName = name;
            mEndpoint = endpoint;
            mExtraHeaders = extraHeader;
            mTestUser = testUser;
            mTestPassword = testPassword;
        }

        public String getName() {
            return mName;
        }

        public String getEndpoint() {
            return mEndpoint;
        }

        public Pair<String, String>[] getExtraHeaders() {
            return mExtraHeaders;
        }

        public String getTestUser() {
            return mTestUser;
        }

        public String getTestPassword() {
            return mTestPassword;
        }

        /**
         * Linear scan in declaration order using exact, case-sensitive equals on the display name;
         * returns null when nothing matches, including for a null argument, since equals(null) is
         * false.
         */
        public static Endpoint getEndpointForName(final String name) {
            for (Endpoint endpoint : Endpoint.values()) {
                if (endpoint.getName().equals(name)) {
                    return endpoint;
                }
            }
            return null;
        }

        /**
         * Same scan as getEndpointForName but on the base URL, with no normalisation: a stored URL
         * that differs from a constant's URL only by a trailing slash or by scheme matches nothing
         * and yields null.
         */
        public static Endpoint getEndpointForUrl(final String url) {
            for (Endpoint endpoint : Endpoint.values()) {
                if (endpoint.getEndpoint().equals(url)) {
                    return endpoint;
                }
            }
            return null;
        }
    }

    public static final class Offline extends Environments {

        /**
         * Returned as-is by getSelectorEndpoints, so every caller shares this one array, and a
         * write into it would change what later callers see.
         */
        static final Endpoint[] ENDPOINTS = new Endpoint[] {
                Endpoint.OFFLINE
        };

        public boolean allowSelector() {
            return false;
        }
        public boolean shouldWarnDisconnect() {
            return false;
        }
        public Endpoint getDefaultEndpoint() {
            return Endpoint.OFFLINE;
        }

        public Endpoint[] getSelectorEndpoints() {
            return ENDPOINTS;
        }
    }

    public static class Ctva extends Environments {

        /**
         * Eight of the fourteen constants; the AWS, University and Offline endpoints are not
         * offered here, so getEndpointForUrl can still resolve them but this selector never lists
         * them.
         */
        static final Endpoint[] ENVIRONMENTS = new Endpoint[] {
                // prod
                Endpoint.PROD,
                // stage
                Endpoint.STAGING,
                Endpoint.E2E_B,
                // eng prod
                Endpoint.ENG_PROD,
                // mocks
                Endpoint.MOCK1,
                Endpoint.MOCK2,
                Endpoint.ENG_PROD_ENV1,
                Endpoint.ENG_PROD_ENV2,
        };

        /**
         * True in a debug build or when QA mode is on; either flag alone enables the selector.
         */
        public boolean allowSelector() {
            return CommonFlags.DEBUG_BUILD || CommonFlags.BUILD_FLAGS.QA_MODE;
        }
        public boolean shouldWarnDisconnect() {
            return true;
        }
        /**
         * Debug builds start on ENG_PROD and all others on PROD; both are in ENVIRONMENTS, so the
         * default always appears in the selector list.
         */
        public Endpoint getDefaultEndpoint() {
            return CommonFlags.DEBUG_BUILD ? Endpoint.ENG_PROD : Endpoint.PROD;
        }

        public Endpoint[] getSelectorEndpoints() {
            return ENVIRONMENTS;
        }
    }

    public static final class University extends Environments {

        static final Endpoint[] ENVIRONMENTS = new Endpoint[] {
            Endpoint.UW,
            Endpoint.UW_EFT,
        };

        public boolean allowSelector() {
            return CommonFlags.DEBUG_BUILD || CommonFlags.BUILD_FLAGS.QA_MODE;
        }
        public boolean shouldWarnDisconnect() {
            return false;
        }
        /**
         * UW is also the first entry of ENVIRONMENTS, so the default sits at index 0 of
         * getSelectorEndpointNames.
         */
        public Endpoint getDefaultEndpoint() {
            return Endpoint.UW;
        }

        public Endpoint[] getSelectorEndpoints() {
            return ENVIRONMENTS;
        }
    }
}
