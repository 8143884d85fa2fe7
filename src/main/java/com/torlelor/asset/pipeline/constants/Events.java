/*
 * Lists the event types the pipeline can track, each holding the camel-case string that getName
 * returns; Categories.getCategory and Names.getName switch on these constants to pick a category
 * and a state name.
 */
package com.torlelor.asset.pipeline.constants;

import java.io.Serializable;

public enum Events implements Serializable {

  START_SESSION("startSession"),
  CLOSE("close"),
  LOGIN_START("loginStart"),
  LOGIN_STOP("loginStop"),
  TUNE("tune"),
  VIDEO_START("videoStart"),
  BIT_RATE_UPSHIFT("bitRateUpshift"),
  BIT_RATE_DOWNSHIFT("bitRateDownshift"),
  BUFFERING_START("bufferingStart"),
  BUFFERING_STOP("bufferingStop"),
  PAUSE("pause"),
  UNPAUSE("unpause"),
  ATTEMPT_RESTART("attemptRestart"),
  TRICK_PLAY_START("trickPlayStart"),
  TRICK_PLAY_STOP("trickPlayStop"),
  VIDEO_FAILED("videoFailed"),
  VIDEO_STOP("videoStop"),
  HEART_BEAT("heartBeat"),
  SELECT("select"),
  DESELECT("deselect"),
  PURCHASE("purchase"),
  TOGGLE("toggle"),
  SEARCH("search"),
  PAGE_VIEW("pageView"),
  RECORD("record"),
  CANCEL("cancel"),
  DELETE("delete"),
  EDIT("edit"),
  AD_BREAK_START("adBreakStart"),
  AD_BREAK_STOP("adBreakStop"),
  AD_START("adStart"),
  AD_STOP("adStop"),
  API_CALL("apiCall"),
  ERROR("error"),
  DOWNLOAD_START("downloadStart"),
  DOWNLOAD_STOP("downloadStop"),
  DOWNLOAD_PAUSED("downloadPaused"),
  DOWNLOAD_RESUMED("downloadResumed"),
  DOWNLOAD_FAILED("downloadFailed"),
  LOGOUT("logout"),
  MODAL_VIEW("modalView");

  /**
   * Set only by the constructor, so each constant's string is fixed; the enum's own name() gives
   * the upper-case constant name instead, as in VIDEO_START versus "videoStart".
   */
  private String value;

  Events(String value) {
    this.value = value;
  }

  public String getName() {
    return value;
  }
}
