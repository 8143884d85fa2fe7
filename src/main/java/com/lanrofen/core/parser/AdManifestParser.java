package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.AdInsertion;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for parsing ad manifests
 * 
 * ==Expected JSON===== {
 *   "AdInsertions" : [{
 *     "Tracking" : "123456",
 *     "Start" : 0,
 *     "End": 30,
 *     "Duration" : 30,
 *     "TrickModeRestricted" : "false"
 *   }]
 * }
 * 
 * @see AdInsertion
 */
public class AdManifestParser extends BaseParser {
  private static final String LOG_TAG = AdManifestParser.class.getSimpleName();

  // JSON values
  private static final String AD_INSERTIONS = "AdInsertions";
  private static final String TRACKING = "Tracking";
  private static final String START = "Start";
  private static final String END = "End";
  private static final String DURATION = "Duration";
  private static final String TRICKMODERESTRICTED = "TrickModeRestricted";

  /**
   * This instance field hides the static flag. It governs only the logging in this class, not in
   * AbstractJsonParser or BaseParser.
   */
  protected boolean DEBUG = false;

  private List<AdInsertion> mAdInsertions;

  public AdManifestParser() {
    mAdInsertions = new ArrayList<AdInsertion>();
  }

  /**
   * Static method to make sure the AdManifestParser is parsing the JSON for the Ad Insertions
   * 
   * @param json
   * @return
   */
  public static List<AdInsertion> parseAdInsertions(String json) {

    AdManifestParser parser = new AdManifestParser();
    parser.parse(json);
    return parser.getResult();
  }

  /**
   * Method to return the results of the Ad Insertion parsing from JSON
   * 
   * @return List<AdInsertion>
   */
  public List<AdInsertion> getResult() {
    // Never null: the list is empty when no AdInsertions array was present. After a parse error it
    // holds the ads read before the failure.
    return mAdInsertions;
  }

  @Override
  protected void handleBeginArray(String name, JsonReader reader) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "handleBeginArray(name): " + name);
    }

    // The named array is consumed completely here and is not pushed onto mArrayStack.
    if (name.equals(AD_INSERTIONS)) {
      parseAds(reader);
    } else {
      super.handleBeginArray(name, reader);
    }
  }

  /**
   * Method used to parse the Ad Insertions
   * 
   * @param reader
   * @throws IOException
   */
  private void parseAds(JsonReader reader) throws IOException {
    reader.beginArray();
    while (reader.hasNext()) {
      // Each inner parser shares the reader and stops once its own stacks empty, so it reads
      // exactly one element; its postprocess then adds the ad. An element whose parse throws is
      // not added, and its error result is dropped. this.new is needed because the inner parser
      // writes to mAdInsertions.
      AdInsertionParser parser = this.new AdInsertionParser();
      parser.parse(reader);
    }
    reader.endArray();
  }

  // ############################################
  // Inner Classes
  // ############################################

  /**
   * Inner class for parsing Ad Insertions. In order to add a new class, extend BaseParser.
   * Required methods are preprocess(), postprocess() and handleFieldParsing(String, JsonReader).
   * Implement parsing logic for each new field in handleFieldParsing()
   */
  public class AdInsertionParser extends BaseParser {

    private AdInsertion ad;

    @Override
    protected void preprocess() {
      ad = new AdInsertion();
    }

    @Override
    protected boolean handleFieldParsing(String key, JsonReader reader) throws IOException {
      boolean wasHandled = true;

      // Code fields go to the base class first. Numeric fields fall back to 0 when absent or of
      // another type.
      if (!super.handleFieldParsing(key, reader)) {
      	Log.d(LOG_TAG, "parsing");
        switch (key) {
          case TRACKING:
            ad.setId(reader.nextString());
            break;
          case START:
            ad.setStart(parseInteger(key, reader));
            break;
          case END:
            ad.setEnd(parseInteger(key, reader));
            break;
          case DURATION:
            ad.setDuration(parseInteger(key, reader));
            break;
          case TRICKMODERESTRICTED:
            ad.setTrickModeRestricted(reader.nextString());
            break;
          default:
            wasHandled = false;
        }
      }
      return wasHandled;
    }

    @Override
    protected void postprocess() {
      mAdInsertions.add(ad);
    }
  }

}
