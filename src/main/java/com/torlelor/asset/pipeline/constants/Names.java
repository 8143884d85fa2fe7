/*
 * Gives the state name that follows an event. The static getName(Events) picks one of these
 * constants for an Events value and returns its string, while the instance getName returns a
 * constant's own string.
 */
package com.torlelor.asset.pipeline.constants;

public enum Names {
  NAVIGATING("navigating"),
  AUTHENTICATING("authenticating"),
  PLAYING("playing"),
  BUFFERING("buffering"),
  PAUSED("paused"),
  SCRUBBING("scrubbing"),
  RESTARTING("restarting"),
  CLOSING("closing"),
  FAILED("failed"),
  INITIATING("initiating"),
  PERSISTENT("persistent");

  private String value;

  Names(String value) {
    this.value = value;
  }

  public String getName() {
    return value;
  }

  /**
   * Events without a case fall to PERSISTENT, so HEART_BEAT or SEARCH give "persistent", and
   * FAILED is reached only from VIDEO_FAILED. A null argument throws NullPointerException.
   */
  public static String getName(final Events name) {
    switch (name) {
      case VIDEO_START:
      case UNPAUSE:
      case BUFFERING_STOP:
      case TRICK_PLAY_STOP:
        return Names.PLAYING.getName();
      case VIDEO_STOP:
        return Names.CLOSING.getName();
      case BUFFERING_START:
        return Names.BUFFERING.getName();
      case LOGIN_START:
        return Names.AUTHENTICATING.getName();
      case LOGIN_STOP:
      case PAGE_VIEW:
        return Names.NAVIGATING.getName();
      case ATTEMPT_RESTART:
        return Names.RESTARTING.getName();
      case TRICK_PLAY_START:
        return Names.SCRUBBING.getName();
      case VIDEO_FAILED:
        return Names.FAILED.getName();
      case PAUSE:
        return Names.PAUSED.getName();
      case TUNE:
        return Names.INITIATING.getName();
      default:
        return Names.PERSISTENT.getName();
    }
  }
}
