package com.lanrofen.common.services;

import android.content.Context;

import com.lanrofen.common.Log;

import java.net.MalformedURLException;

/**
 * Performs service calls locally instead of via a server
 */
public class OfflineSymphonyManager extends SymphonyManager {
  private static final String LOGGING_TAG = OfflineSymphonyManager.class.getSimpleName();

  /**
   * Constructor
   */
  public OfflineSymphonyManager(Context context, String versionName, int versionNumber, String token, String rootSig) {
    super(context);

    // These are assigned only after super(context) returns, so the superclass constructor cannot
    // see them.
    mVersionName = versionName;
    mVersionNumber = versionNumber;
    mToken = token;
    mRootSig = rootSig;
  }

  @Override
  public SymphonyHttpClient getSymphonyHttpClient() {
    // A new mock client is built on every call. If construction fails, the superclass client is
    // returned and the error is only logged.
    try {
      // return a mock client instead of a real HTTP client
      return new MockSymphonyClient(getAppContext());

    } catch (MalformedURLException e) {
      Log.e(LOGGING_TAG, "getSymphonyHttpClient failed make mock client", e);

      return super.getSymphonyHttpClient();
    }
  }

  @Override
  public SymphonyJsonHttpClient getSymphonyJsonHttpClient() {
    // The same MockSymphonyClient type serves both getters, so it has to be usable as both client
    // types.
    try {
      // return a mock client instead of a real HTTP client
      return new MockSymphonyClient(getAppContext());

    } catch (MalformedURLException e) {
      Log.e(LOGGING_TAG, "getSymphonyJsonHttpClient failed make mock client", e);

      return super.getSymphonyJsonHttpClient();
    }
  }
}
