/*
 * Builds an Account from an account response using BaseParser's token loop. preprocess creates an
 * empty Account. Each scalar field the loop reaches is first offered to BaseParser's error-code
 * check, and otherwise copied onto the Account by key. An error code found inside an error array,
 * or a scalar "Error" field, sets the account to null, so parseAccount then returns null. Named
 * arrays other than "Message" are pushed onto the array stack, so BaseParser can still recognise
 * an enclosing error array.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Account;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Responsible for parsing accounts
 *
 * ==Expected JSON===
 * {
 *   "Account" : {
 *      "AccountNumber" : "ffeeddaa",
 *      "AccountType" : "Member",
 *      "AccountBillingStatus" : "CurrentNoBalance",
 *      "Phone" : "false",
 *      "Internet" : "true",
 *      "Video" : "true",
 *      "VideoType" : "Basic",
 *      "NonBulkMDU" : "false",
 *      "CurrentAccountBalance" : 0.0,
 *      "EOID" : "01234567002",
 *      "Username" : "userName",
 *      "HeadOfHousehold" : "true",
 *      "OnNet" : "true",
 *   }
 * }
 */
public class AccountParser extends BaseParser {

  private static final String LOG_TAG = AccountParser.class.getSimpleName();

  /**
   * Result of the current parse: replaced by preprocess, set to null on error, and returned
   * unchanged by getResult.
   */
  private Account account;

  private static final String MEMBER	= "Member";
  private static final String PHONE	= "Phone";
  private static final String INTERNET	= "Internet";
  private static final String VIDEO	= "Video";
  private static final String VIDEO_TYPE	= "VideoType";
  private static final String NONBULK_MDU	= "NonBulkMDU";
  private static final String USERNAME	= "Username";
  private static final String HEAD_OF_HOUSEHOLD	= "HeadOfHousehold";
  private static final String HEAD_OF_HOUSEHOLD_HINT	= "HeadOfHouseholdHint";
  private static final String TIME_ZONE_OFFSET	= "TimeZoneOffset";
  private static final String ON_NET	= "OnNet";
  private static final String ACCOUNT_NUMBER = "AccountNumber";
  private static final String DELETE_APP_CACHE_DATE = "DeleteAppCacheDate";
  private static final String ACCOUNT_TYPE = "AccountType";
  private static final String ACCOUNT_BILLING_STATUS = "AccountBillingStatus";
  /**
   * These hide BaseParser's MESSAGE and ERROR ("messages", "errors"), so in this class the names
   * mean "Message" and "Error"; BaseParser's own methods keep its values.
   */
  private static final String MESSAGE = "Message";
  private static final String ACCOUNT = "Account";
  private static final String ERROR = "Error";


  /**
   * Parse failures are caught inside BaseParser.parse and kept on this short-lived parser, so the
   * returned Account may hold only the fields read before the failure.
   */
  public static Account parseAccount(String json){
    if (DEBUG) {
      Log.d(LOG_TAG, "AccountParser.parseAccount(string)");
    }

    AccountParser parser = new AccountParser();
    parser.parse(json);
    return parser.getResult();
  }

  public static Account parseAccount(InputStream stream){
    if (DEBUG) {
      Log.d(LOG_TAG, "AccountParser.parseAccount(stream)");
    }

    AccountParser parser = new AccountParser();
    parser.parse(stream);
    return parser.getResult();
  }

  public Account getResult(){
    return account;
  }

  @Override
  protected void preprocess() {
    if (DEBUG) {
      Log.d(LOG_TAG, "preprocess()");
    }
    // Does not call BaseParser.preprocess, so an error result from an earlier parse on this
    // instance stays set.
    account = new Account();
  }

  @Override
  protected boolean handleFieldParsing(String key, JsonReader reader) throws IOException {
    boolean handled = true;
    // True only for a code field inside an error array, whose value the base class has already
    // consumed.
    if(super.handleFieldParsing(key, reader)){
      account = null;
    } else {
      switch (key){
        // Object or array values never reach this switch, because the loop sends them to
        // handleBeginObject or handleBeginArray.
        case ACCOUNT:
          break;
        case MEMBER:
          break;
        case PHONE:
          account.setHasPhone(parseBoolean(PHONE, reader));
          break;
        case INTERNET:
          account.setHasInternet(parseBoolean(INTERNET, reader));
          break;
        case VIDEO:
          // Both branches consume the value, so the loop's next peek lands on the following key.
          if(DEBUG){
            Log.d(LOG_TAG, "Video: " + parseBoolean(VIDEO, reader));
          } else {
            reader.skipValue();
          }
          break;
        case VIDEO_TYPE:
          // Any string other than basic, bulk or none (ignoring case) stays ExpandedBasic; for
          // example, "Premium" gives ExpandedBasic.
          Account.VideoType type = Account.VideoType.ExpandedBasic;
          String typeStr = reader.nextString();

          if(typeStr.equalsIgnoreCase("basic")){
            type = Account.VideoType.Basic;
          } else if(typeStr.equalsIgnoreCase("bulk")){
            type = Account.VideoType.Bulk;
          } else if(typeStr.equalsIgnoreCase("none")){
            type = Account.VideoType.None;
          }

          account.setVideoType(type);
          break;
        case ACCOUNT_NUMBER:
          account.setAccountNumber(reader.nextString());
          break;
        case ACCOUNT_TYPE:
          account.setAccountType(reader.nextString());
          break;
        case ACCOUNT_BILLING_STATUS:
          if(DEBUG){
            Log.d(LOG_TAG, "Account status: " + reader.nextString());
          }else{
            reader.skipValue();
          }
          break;
        case USERNAME:
          account.setUsername(reader.nextString());
          break;
        case NONBULK_MDU:
          if(DEBUG){
            Log.d(LOG_TAG, "No bulk MDU: " + parseBoolean(NONBULK_MDU, reader));
          }else{
            reader.skipValue();
          }
          break;
        case HEAD_OF_HOUSEHOLD:
          account.setIsHeadOfHousehold(parseBoolean(HEAD_OF_HOUSEHOLD, reader));
          break;
        case HEAD_OF_HOUSEHOLD_HINT:
          account.setHeadOfHouseholdHint(reader.nextString());
          break;
        case TIME_ZONE_OFFSET:
          // nextString also returns a JSON number as text. A value such as "2.5" makes parseInt
          // throw NumberFormatException, which BaseParser.parse records as a JSON error, ending
          // the parse.
          String timeZoneOffset = reader.nextString();
          int offset = Integer.parseInt(timeZoneOffset);
          account.setTimeZoneOffsetMilliseconds(offset);
          break;
        case DELETE_APP_CACHE_DATE:
          if (DEBUG) {
            Log.d(LOG_TAG, "Delete app cache: " + reader.nextString());
          } else {
            reader.skipValue();
          }
          break;
        case "CurrentAccountBalance":
          if (DEBUG) {
            Log.d(LOG_TAG, "CurrentAccountBalance: " + reader.nextString());
          } else {
            reader.skipValue();
          }
          break;
        case ON_NET:
          account.setIsOnNet(parseBoolean(ON_NET, reader));
          break;
        case "EOID":
          Log.d(LOG_TAG, "EOID" + reader.nextString());
          break;
        case ERROR:
          account = null;
          break;
        default:
          handled = false;
      }
    }

    return handled;
  }

  @Override
  protected void handleBeginArray(String name, JsonReader reader) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "handleBeginArray(name): " + name);
    }

    // The whole array is read and dropped here and never pushed, so no END_ARRAY for it reaches
    // the loop, and BaseParser's message handling is never reached from this class.
    if(name.equals(MESSAGE)){
      reader.beginArray();
      while(reader.hasNext()){
        String msg = reader.nextString();
        if(DEBUG){
          Log.d(LOG_TAG, "Found message: " + msg);
        }
      }
      reader.endArray();
    } else{
      reader.beginArray();
      if (DEBUG) {
        Log.d(LOG_TAG, "Pushing array to stack: " + name);
      }
      // The matching END_ARRAY pops this name in handleEndArray.
      mArrayStack.push(name);
    }
  }
}
