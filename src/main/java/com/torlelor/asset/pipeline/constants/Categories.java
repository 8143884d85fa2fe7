/*
 * Maps each Events constant to the category string it is reported under, through the static
 * getCategory; each enum constant carries the lowercase string that getName returns.
 */
package com.torlelor.asset.pipeline.constants;

public enum Categories {

  UNKNOWN("unknown"),
  USER("user"),
  APPLICATION("application"),
  PLAYBACK("playback"),
  NAVIGATION("navigation"),
  REMOTE("remote"),
  DOWNLOAD("download");

  private String value;

  Categories(String value) {
    this.value = value;
  }

  public String getName() {
    return value;
  }

  /**
   * Every Events constant has a case here, so the empty string from default is returned only for a
   * constant added without a case. UNKNOWN, USER and REMOTE are never returned. A null argument
   * throws NullPointerException, as switching on a null enum does. For example, HEART_BEAT gives
   * "playback" and LOGIN_STOP gives "application".
   */
  public static String getCategory(final Events name) {
    switch (name) {
      case VIDEO_START:
      case HEART_BEAT:
      case BUFFERING_START:
      case BUFFERING_STOP:
      case PAUSE:
      case UNPAUSE:
      case ATTEMPT_RESTART:
      case TRICK_PLAY_START:
      case TRICK_PLAY_STOP:
      case VIDEO_FAILED:
      case VIDEO_STOP:
      case AD_BREAK_START:
      case AD_BREAK_STOP:
      case AD_START:
      case AD_STOP:
      case BIT_RATE_UPSHIFT:
      case BIT_RATE_DOWNSHIFT:
        return Categories.PLAYBACK.getName();
      case START_SESSION:
      case PAGE_VIEW:
      case MODAL_VIEW:
      case LOGIN_START:
      case LOGOUT:
      case TUNE:
      case CLOSE:
      case SELECT:
      case DESELECT:
      case PURCHASE:
      case TOGGLE:
      case SEARCH:
      case RECORD:
      case CANCEL:
      case DELETE:
      case EDIT:
        return Categories.NAVIGATION.getName();
      case LOGIN_STOP:
      case API_CALL:
      case ERROR:
        return Categories.APPLICATION.getName();
      case DOWNLOAD_START:
      case DOWNLOAD_STOP:
      case DOWNLOAD_PAUSED:
      case DOWNLOAD_RESUMED:
      case DOWNLOAD_FAILED:
        return Categories.DOWNLOAD.getName();
      default:
        return "";
    }
  }
}
