/*
 * Holds camel-case string constants; the class has no methods or instance state.
 */
package com.torlelor.asset.pipeline.constants;

public class MapKey {

  public static final String ACCOUNT = "account";
  public static final String API = "api";
  public static final String BITRATE = "bitRate";
  public static final String CATEGORY = "category";
  public static final String CONTEXT = "context";
  public static final String CURRENT_BITRATE = "currentBitRate";
  public static final String CURRENT_PAGE = "currentPage";
  public static final String DOWNLOAD = "download";
  public static final String IDENTIFIERS = "identifiers";
  public static final String INITIATED_BY = "initiatedBy";
  public static final String MODAL = "modal";
  public static final String OPERATION = "operation";
  public static final String STREAM = "stream";
  /**
   * These two values are the same strings as the getName values of Events.TRICK_PLAY_START and
   * Events.TRICK_PLAY_STOP.
   */
  public static final String TRICK_PLAY_START = "trickPlayStart";
  public static final String TRICK_PLAY_STOP = "trickPlayStop";
}
