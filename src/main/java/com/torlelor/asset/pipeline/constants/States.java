/*
 * Lists nine playback and navigation states, each holding a lowercase string that matches the
 * Names constant of the same name.
 */
package com.torlelor.asset.pipeline.constants;

public enum States {
  NAVIGATING("navigating"),
  AUTHENTICATING("authenticating"),
  INITIATING("initiating"),
  PLAYING("playing"),
  BUFFERING("buffering"),
  PAUSED("paused"),
  SCRUBBING("scrubbing"),
  RESTARTING("restarting"),
  CLOSING("closing");

  private String value;

  States(String value) {
    this.value = value;
  }

}
