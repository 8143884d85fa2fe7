/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services: the token of an API (such as
 * Wearable.API) that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
