/*
 * Applies one pipeline event to the shared analytics state reached through the Analytics
 * singleton, and all of the work happens in the constructor, so building the object is the call.
 * Each case reads typed values from the sent-data map under keys resolved from string resources
 * and writes them into the live state, the persisted state, or both. Some cases also start, pause,
 * resume or stop the heartbeat and bit-rate trackers. Any exception in the switch is logged and
 * swallowed, and updates made before it stay in place. Several cases share putContentFromMap, and
 * VIDEO_STOP and VIDEO_FAILED share cleanPersistent.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;
import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.message.Identifiers;
import com.torlelor.asset.pipeline.message.Stream;
import com.torlelor.asset.pipeline.view.CurrentPage;
import com.torlelor.asset.pipeline.view.SortAndFilter;

import java.util.HashMap;

/**
 * State logic class
 */
 public class StateLogic {

  private final static String LOG_TAG = StateLogic.class.getSimpleName();
  /**
   * Taken from Analytics when the object is built, before the constructor body runs; it is used
   * only to resolve the resource strings that serve as map keys.
   */
  private Context mContext = Analytics.getInstance().getContext();
  /**
   * The caller's map itself is kept, not a copy, so putContentFromMap and putSegmentFromMap can
   * read it after the constructor has run.
   */
  private HashMap<String, Object> mSentData;
  /**
   * Snapshot of the state's current ad, taken at the start of the constructor; the ad cases either
   * adopt the sent ad (when this is null) or merge the sent ad's data into it.
   */
  private Ad mAd;

  /**
   * Constructor method for State logic class
   *
   * @param eventEnum Enum that defines the request of current action
   * @param sentData  Data from method call of pipeline
   */
  public StateLogic(Events eventEnum, HashMap<String, Object> sentData) {
    mSentData = sentData;

    // The try also covers the state lookups, so a null state, or a map value of the wrong type
    // (ClassCastException), ends the current case with a log entry instead of a crash.
    try {
      mAd = Analytics.getInstance().getState().getAd();
      switch (eventEnum) {
        case TUNE:
          // The fresh Playback and the zero position come first, so the tune timestamp below lands
          // on the new Playback. Stream and identifiers are read without containsKey, so a missing
          // key passes null to the persist calls.
          Analytics.getInstance().getState().setPlayback(new Playback());
          Analytics.getInstance().getState().setCurrentContentPosition(0);
          Stream stream = (Stream) sentData.get(mContext.getString(R.string.pipeline_stream));
          Identifiers identifiers = (Identifiers) sentData.get(mContext.getString(R.string.pipeline_identifiers));
          Long tuneTimestamp = System.currentTimeMillis();
          Analytics.getInstance().getState().getContent().persistStream(stream);
          Analytics.getInstance().getState().getContent().persistIdentifiers(identifiers);
          Analytics.getInstance().getState().getPlayback().persistedTuneTimestamp(tuneTimestamp);
          break;
        case BIT_RATE_DOWNSHIFT:
        case BIT_RATE_UPSHIFT:
          // Nothing changes unless the map carries a current bit rate. The tracker saves before
          // the new rate is stored and resets its counter afterwards, so the save happens while
          // the old rate is still in place.
          if (sentData.containsKey(mContext.getString(R.string.pipeline_current_bite_rate))) {
            Analytics.getInstance().getBitRate().saveCurrentBitRate();
            Double currentBitRate = (Double) sentData.get(mContext.getString(R.string.pipeline_current_bite_rate));
            Analytics.getInstance().getState().getPlayback().getBitRate().persistCurrentBitRate(currentBitRate);
            Analytics.getInstance().getBitRate().resetCounter();
          }
          break;
        case BUFFERING_START:
          // Buffering pauses both trackers and BUFFERING_STOP resumes them; PAUSE and UNPAUSE do
          // the same but also reset the content position to 0.
          Analytics.getInstance().getHeartbeat().pause();
          Analytics.getInstance().getBitRate().pause();
          break;
        case BUFFERING_STOP:
          Analytics.getInstance().getHeartbeat().resume();
          Analytics.getInstance().getBitRate().resume();
          break;
        case VIDEO_START:
          // Content is refreshed first, so the start timestamp goes onto a newly sent stream; if
          // the map has neither stream nor identifiers, the previous content's stream gets it.
          putContentFromMap();
          Analytics.getInstance().getState().setCurrentContentPosition(0);
          Analytics.getInstance().getState().getContent().getStream().persistStartTimestamp(System.currentTimeMillis());
          Analytics.getInstance().getState().getPlayback().persistedPlaybackStartedTimestamp(System.currentTimeMillis());
          // The elapsed time at the current rate restarts at 0 only when a non-null BitRate was
          // sent. Both trackers start last, after the rate is stored.
          if (sentData.containsKey(mContext.getString(R.string.pipeline_bit_rate))) {
            BitRate bitRate = (BitRate) sentData.get(mContext.getString(R.string.pipeline_bit_rate));
            if (bitRate != null) {
              Analytics.getInstance().getState().getPlayback().getBitRate().persistCurrentBitRate(bitRate.getCurrentBitRate());
              Analytics.getInstance().getState().getPlayback().getBitRate().persistContentElapsedAtCurrentBitRate(0);
            }
          }
          Analytics.getInstance().getHeartbeat().start();
          Analytics.getInstance().getBitRate().startTracking();
          break;
        case VIDEO_STOP:
          // The replacement Playback carries a fresh Heartbeat, and the persisted bit rate is
          // cleared before the persisted stream, identifiers and tune timestamp are reset.
          Analytics.getInstance().getState().setPlayback(new Playback(new Heartbeat()));
          Analytics.getInstance().getState().getPlayback().persistedBitRate(null);
          Analytics.getInstance().getHeartbeat().stop();
          cleanPersistent();
          break;
        case HEART_BEAT:
          // Defaults to an empty Heartbeat when the key is absent, so the playback always has its
          // heartbeat replaced on this event.
          Heartbeat heartbeat = new Heartbeat();
          if (sentData.containsKey(mContext.getString(R.string.pipeline_heart_beat))) {
            heartbeat = (Heartbeat) sentData.get(mContext.getString(R.string.pipeline_heart_beat));
          }
          Analytics.getInstance().getState().getPlayback().setHeartbeat(heartbeat);
          break;
        case PAUSE:
          Analytics.getInstance().getState().setCurrentContentPosition(0);
          Analytics.getInstance().getHeartbeat().pause();
          Analytics.getInstance().getBitRate().pause();
          break;
        case UNPAUSE:
          Analytics.getInstance().getState().setCurrentContentPosition(0);
          Analytics.getInstance().getHeartbeat().resume();
          Analytics.getInstance().getBitRate().resume();
          break;
        case PAGE_VIEW:
          putContentFromMap();
          Analytics.getInstance().getState().setPlayback(new Playback());
          // An open modal, meaning one with non-empty data, is dropped together with the whole
          // modal stack, so a new page starts with no modal history; updatePage then moves the old
          // page to the previous page if needed.
          if (!Analytics.getInstance().getState().getView().getModal().getData().isEmpty()) {
            Analytics.getInstance().getModalStack().clear();
            Analytics.getInstance().getState().getView().persistModal(new Modal());
          }
          if (sentData.containsKey(mContext.getString(R.string.pipeline_current_page))) {
            CurrentPage currentPage = (CurrentPage)
                    sentData.get(mContext.getString(R.string.pipeline_current_page));
            Analytics.getInstance().getViewLogic().updatePage(currentPage);
          }
          break;
        case TRICK_PLAY_START:
        case TRICK_PLAY_STOP:
          // The current bit rate is carried into the new Playback. The start key is checked before
          // the stop key, so if both are present the start value wins. The playback is replaced
          // only when both a bit rate and a trick-play value exist.
          BitRate bitRate = Analytics.getInstance().getState().getPlayback().getBitRate();
          TrickPlay trickPlay = null;
          if (sentData.containsKey(mContext.getString(R.string.pipeline_trick_play_start))) {
            trickPlay = (TrickPlay) sentData.get(mContext.getString(R.string.pipeline_trick_play_start));
          } else if (sentData.containsKey(mContext.getString(R.string.pipeline_trick_play_stop))) {
            trickPlay = (TrickPlay) sentData.get(mContext.getString(R.string.pipeline_trick_play_stop));
          }
          if (bitRate != null && trickPlay != null) {
            Analytics.getInstance().getState().setPlayback(new Playback(bitRate, trickPlay));
          }
          break;
        case MODAL_VIEW:
          if (sentData.containsKey(mContext.getString(R.string.pipeline_modal))) {
            Modal newModal = (Modal) sentData.get(mContext.getString(R.string.pipeline_modal));
            // The current modal is read before the new one replaces it, so it can be pushed. Only
            // a non-empty modal is pushed. Example: with A open, viewing B makes B current and
            // pushes A, and a later CLOSE pops A back.
            Modal currentModal = Analytics.getInstance().getState().getView().getModal();
            Analytics.getInstance().getState().getView().persistModal(newModal);
            if (!currentModal.getData().isEmpty()) {
              Analytics.getInstance().getModalStack().push(currentModal);
            }
          }
          break;
        case SELECT:
          putContentFromMap();
          // SELECT stores the sort-and-filter through persistSortAndFilter, while DESELECT below
          // sets it on the live page only and then clears the persisted page's value to an empty
          // SortAndFilter.
          if (sentData.containsKey(mContext.getString(R.string.pipeline_sort_and_filter))) {
            SortAndFilter sortAndFilter = (SortAndFilter)
                    sentData.get(mContext.getString(R.string.pipeline_sort_and_filter));
            Analytics.getInstance().getState().getView()
                    .getCurrentPage().persistSortAndFilter(sortAndFilter);
          }
          break;
        case DESELECT:
          putContentFromMap();
          if (sentData.containsKey(mContext.getString(R.string.pipeline_sort_and_filter))) {
            SortAndFilter sortAndFilter = (SortAndFilter)
                    sentData.get(mContext.getString(R.string.pipeline_sort_and_filter));
            Analytics.getInstance().getState().getView()
                    .getCurrentPage().setSortAndFilter(sortAndFilter);
          }
          Analytics.getInstance().getPersisted().getState().getView().getCurrentPage().setSortAndFilter(new SortAndFilter());
          break;
        case DOWNLOAD_START:
        case DOWNLOAD_STOP:
        case DOWNLOAD_FAILED:
          Download download = null;
          putContentFromMap();
          // The content id is read after putContentFromMap, so it reflects newly sent identifiers.
          // Start records the start for that id. Stop and failed set a duration only when the
          // recorded time is positive. Example: 12.5 becomes the duration; null or 0 leaves the
          // sent value.
          if (sentData.containsKey(mContext.getString(R.string.pipeline_download))) {
            download = (Download) sentData.get(mContext.getString(R.string.pipeline_download));
          }
          if (download != null) {
            String id = Analytics.getInstance().getState().getContent().getIdentifiers().getId();
            if (eventEnum == Events.DOWNLOAD_START) {
              Analytics.getInstance().getDownloadLogic().downloadStarted(id);
            } else {
              Double downloadTime = Analytics.getInstance().getDownloadLogic().getDownloadedTime(id);
              if (downloadTime != null && downloadTime > 0) {
                download.setDurationInSeconds(downloadTime);
              }
            }
            Analytics.getInstance().getState().setDownload(download);
          }
          break;
        case DOWNLOAD_PAUSED:
        case DOWNLOAD_RESUMED:
          putContentFromMap();
          // Paused and resumed events store the sent download as-is, with no timing lookup.
          if (sentData.containsKey(mContext.getString(R.string.pipeline_download))) {
            Download pausedOrResumedDownload = (Download) sentData.get(mContext.getString(R.string.pipeline_download));
            Analytics.getInstance().getState().setDownload(pausedOrResumedDownload);
          }
          break;
        case DELETE:
        case EDIT:
        case PURCHASE:
        case RECORD:
        case CANCEL:
          // These events only refresh the content from the map.
          putContentFromMap();
          break;
        case ATTEMPT_RESTART:
          putContentFromMap();
          Analytics.getInstance().getState().setPlayback(new Playback());
          break;
        case AD_BREAK_START:
        case AD_START:
          // A non-null snapshot gets the sent ad's data merged into it, so values from the break
          // survive into the ad. Only AD_START sets the ad start time and only AD_BREAK_START sets
          // the break start time.
          if (sentData.containsKey(mContext.getString(R.string.pipeline_ad))) {
            if (mAd == null) {
              mAd = (Ad) sentData.get(mContext.getString(R.string.pipeline_ad));
            } else {
              Ad newAd = (Ad) sentData.get(mContext.getString(R.string.pipeline_ad));
              mAd.putData(newAd.getData());
            }
            if (eventEnum == Events.AD_START) {
              mAd.setAdStartTimestamp(System.currentTimeMillis());
            }
            if (eventEnum == Events.AD_BREAK_START) {
              mAd.setBreakStartTimestamp(System.currentTimeMillis());
            }
            Analytics.getInstance().getState().getAd().persistData(mAd);
          }
          break;
        case AD_BREAK_STOP:
          Ad adBreakStop = Analytics.getInstance().getState().getAd();
          // The duration is measured from the stored break start. Example: a start of 10000 ms and
          // a current time of 13500 ms gives 3.5 seconds. The persisted ad is then replaced by an
          // empty Ad.
          if (adBreakStop != null && adBreakStop.getBreakStartTimestamp() != null) {
            double adBreakDuration;
            adBreakDuration = (System.currentTimeMillis() - adBreakStop.getBreakStartTimestamp()) / 1000.0;
            adBreakStop.setBreakDurationInSeconds(adBreakDuration);
          }
          Analytics.getInstance().getPersisted().getState().setAd(new Ad());
          break;
        case AD_STOP:
          Ad adStop = Analytics.getInstance().getState().getAd();
          // The ad duration is measured the same way, from the ad start timestamp. Afterwards only
          // these six fields of the persisted ad are nulled; the persisted ad object itself is
          // kept.
          if (adStop != null && adStop.getAdStartTimestamp() != null) {
            double durationSeconds;
            durationSeconds = (System.currentTimeMillis() - adStop.getAdStartTimestamp()) / 1000.0;
            adStop.setDurationInSeconds(durationSeconds);
          }
          Analytics.getInstance().getPersisted().getState().getAd().setCampaign(null);
          Analytics.getInstance().getPersisted().getState().getAd().setCommodityCode(null);
          Analytics.getInstance().getPersisted().getState().getAd().setId(null);
          Analytics.getInstance().getPersisted().getState().getAd().setNumber(null);
          Analytics.getInstance().getPersisted().getState().getAd().setTitle(null);
          Analytics.getInstance().getPersisted().getState().getAd().setVast(null);
          break;
        case VIDEO_FAILED:
          // A failed video only resets the persisted content and timing; the trackers and the live
          // playback are left as they are.
          cleanPersistent();
          break;
        case CLOSE:
          // Checked in order: a stacked modal is restored first, then an open modal is cleared,
          // and only when neither exists is the page itself closed into the previous page.
          if (Analytics.getInstance().getModalStack().isEmpty()) {
            if (!Analytics.getInstance().getState().getView().getModal().getData().isEmpty()) {
              Analytics.getInstance().getState().getView().persistModal(new Modal());
            } else {
              Analytics.getInstance().getViewLogic().closePage();
            }
          } else {
            Analytics.getInstance().getState().getView().persistModal(Analytics.getInstance().getModalStack().pop());
          }
          break;
        case SEARCH:
          // A present key replaces the state's search with the sent value, even if that value is
          // null.
          if (sentData.containsKey(mContext.getString(R.string.pipeline_search))) {
            Search search = (Search) sentData.get(mContext.getString(R.string.pipeline_search));
            Analytics.getInstance().getState().setSearch(search);
          }
          break;
        default:
          break;
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, e.getMessage(), e);
    }
  }

  /**
   * Touches only the persisted copy and does nothing when it or its state is null; stream, bit
   * rate and identifiers become empty objects and the tune timestamp becomes null.
   */
  public void cleanPersistent() {
    if (Analytics.getInstance().getPersisted() != null && Analytics.getInstance().getPersisted().getState() != null) {
      Analytics.getInstance().getPersisted().getState().getContent().setStream(new Stream());
      Analytics.getInstance().getPersisted().getState().getPlayback().setBitRate(new BitRate());
      Analytics.getInstance().getPersisted().getState().getContent().setIdentifiers(new Identifiers());
      Analytics.getInstance().getPersisted().getState().getPlayback().setTuneTimestamp(null);
    }
  }

  /**
   * Builds a new Content from whichever of stream and identifiers was sent, passing null for the
   * other one. Example: sending only identifiers stores Content(null, identifiers), which drops
   * the previous stream. Nothing changes when both are absent or the state is null.
   */
  private void putContentFromMap() {
    Identifiers identifiers = null;
    Stream stream = null;
    if (mSentData.containsKey(mContext.getString(R.string.pipeline_stream))) {
      stream = (Stream) mSentData.get(mContext.getString(R.string.pipeline_stream));
    }
    if (mSentData.containsKey(mContext.getString(R.string.pipeline_identifiers))) {
      identifiers = (Identifiers) mSentData.get(mContext.getString(R.string.pipeline_identifiers));
    }
    if ((identifiers != null || stream != null) && Analytics.getInstance().getState() != null) {
      Analytics.getInstance().getState().setContent(new Content(stream, identifiers));
    }
  }

  public void putSegmentFromMap() {
    // Does nothing unless the map has a segment-info entry; it relies on the live state having a
    // playback.
    if (mSentData.containsKey(mContext.getString(R.string.pipeline_segment_info))) {
      SegmentInfo segmentInfo = (SegmentInfo)
              mSentData.get(mContext.getString(R.string.pipeline_segment_info));
      Analytics.getInstance().getState().getPlayback().persistSegmentInfo(segmentInfo);
    }
  }
}
