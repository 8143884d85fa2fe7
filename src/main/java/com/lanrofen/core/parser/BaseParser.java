/*
 * Adds error detection and lenient value readers to the JSON token walk. Arrays named "errors" or
 * "Error" are pushed by name. When a "code"/"Code" field or a "messages"/"Message" array appears
 * inside one, a BaseResult with SYMPHONY_ERROR status receives the code or the joined messages,
 * unless an override map replaces the status. The public parse methods turn IOException,
 * IllegalStateException and NumberFormatException into a JSON_ERROR result instead of throwing, so
 * callers read getErrorResult afterwards.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class BaseParser extends AbstractJsonParser {

  protected static final String LOG_TAG = BaseParser.class.getSimpleName();

  protected static final String CODE = "code";
  protected static final String TIMESTAMP = "dateTime";
  protected static final String MESSAGE = "messages";
  protected static final String ERROR = "errors";

  protected static final String SYMPHONY_CODE = "Code";
  protected static final String SYMPHONY_MESSAGE = "Message";
  protected static final String SYMPHONY_ERROR = "Error";

  /**
   * Error code to replacement status; keys match ignoring case, and a negative value acts as no
   * override because -1 is the not-found marker.
   */
  protected Map<String,Integer> mErrorCodeOverride;
  /**
   * Keys are substrings sought, ignoring case, in the space-joined message; the first match in map
   * iteration order wins, so "Account Locked " matches key "locked".
   */
  protected Map<String,Integer> mErrorMessageOverride;

  protected BaseResult mErrorResult;

  public BaseResult getErrorResult(){
    return mErrorResult;
  }

  public void setErrorCodeOverride(Map<String,Integer> errors){
    mErrorCodeOverride = errors;
  }
  
  public void setErrorMessageOverride(Map<String,Integer> errors) {
  	mErrorMessageOverride = errors;
  }
  
  private void lazyInitializeErrorResult(){
    if(mErrorResult == null){
      mErrorResult = new BaseResult();
    }
  }
  
  /**
   * BaseParser.preprocess clears mErrorResult when a parse starts, so a result given here is kept
   * only by subclasses whose preprocess skips that call.
   */
  public BaseParser(BaseResult result) {
  	mErrorResult = result;
  }
  
  public BaseParser() { }

  protected void preprocess() {
    mErrorResult = null;
  }

  protected void postprocess() { }

  /**
   * With overrides {"abc": 7} and code "ABC", the status becomes 7 and no code is stored; later
   * code fields then return false because the status is no longer SYMPHONY_ERROR.
   */
  @Override
  protected boolean handleFieldParsing(String key, JsonReader reader) throws IOException {
    boolean handled = true;
    String errorCode;
    int errorCodeStatusOverride;
    if(key.equals(CODE) || key.equals(SYMPHONY_CODE)){
      updateErrorState();
      if(mErrorResult != null && mErrorResult.getStatus() == BaseResult.SYMPHONY_ERROR){
        errorCode = translate(reader.nextString());
        errorCodeStatusOverride = getErrorCodeOverrideStatus(errorCode);
        if (errorCodeStatusOverride < 0) {
          Log.d(LOG_TAG, String.format("Found code: %s", errorCode));
          mErrorResult.setErrorCode(errorCode);
        } else {
          Log.d(LOG_TAG, String.format("Found error code %s in override list, setting it to %d", errorCode, errorCodeStatusOverride));
          mErrorResult.setStatus(errorCodeStatusOverride);
        }
      }else {
        handled = false;
      }
    } else {
      handled = false;
    }
    return handled;
  }

  /**
   * Hook for subclasses to map a raw code before the override lookup; here the code is returned
   * unchanged.
   */
  protected String translate(String errorCode) {
    return errorCode;
  }

  /**
   * Marks an error only when the innermost array is an error array and no result exists yet; an
   * existing result keeps its status.
   */
  private void updateErrorState(){
    // unnamed arrays are pushed as null, so compare from the constant side
    if(!mArrayStack.isEmpty()
            && (ERROR.equals(mArrayStack.peek()) || SYMPHONY_ERROR.equals(mArrayStack.peek()))
            && mErrorResult == null){
      Log.d(LOG_TAG, "Found Error code");
      lazyInitializeErrorResult();
      mErrorResult.setStatus(BaseResult.SYMPHONY_ERROR);
    }
  }

  @Override
  protected void handleBeginArray(String name, JsonReader reader) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "handleBeginArray(name): " + name);
    }

    if(name.equals(ERROR) || name.equals(SYMPHONY_ERROR)){
      reader.beginArray();
      mArrayStack.push(name);
    } else if(name.equals(MESSAGE) || name.equals(SYMPHONY_MESSAGE)){
      updateErrorState();
      // Outside an error the array is left unopened, so the loop next sees BEGIN_ARRAY and enters
      // it as an unnamed array.
      if(mErrorResult != null && mErrorResult.getStatus() == BaseResult.SYMPHONY_ERROR){
        StringBuilder msg = new StringBuilder();
        String msgString;
        int errorMessageStatusOverride;
        
        reader.beginArray();
        while(reader.hasNext()){
          // Each element gets a trailing space: ["Bad", "input"] becomes "Bad input ", which is
          // stored as the details.
          msg.append(reader.nextString());
          msg.append(" ");
          Log.d(LOG_TAG, "Found msg: " + msg);
        }
        reader.endArray();
        
        msgString = msg.toString();
        errorMessageStatusOverride = getErrorMessageOverrideStatus(msgString);
        if (errorMessageStatusOverride < 0) {
          mErrorResult.setErrorDetails(msg.toString());
        } else {
          Log.d(LOG_TAG, String.format("Found error message %s in override list, setting it to %d", msgString, errorMessageStatusOverride));
          mErrorResult.setStatus(errorMessageStatusOverride);
        }
      }
    } else {
      reader.beginArray();
      if (DEBUG) {
        Log.d(LOG_TAG, "Pushing array to stack: " + name);
      }
      mArrayStack.push(name);
    }
  }

  /**
   * IllegalStateException comes from reading a token of the wrong type, and NumberFormatException
   * from the numeric helpers below.
   */
  public void parse(String json) {
    try {
      super.parse(json);
    } catch (IOException ioe) {
      handleException(ioe, "String Parse Error");
    } catch (IllegalStateException ise) {
      handleException(ise, "String Parse Error");
    } catch (NumberFormatException nfe) {
      handleException(nfe, "String Parse Error");
    }
  }

  public void parse(InputStream instream) {
    try {
      super.parse(instream);
    } catch (IOException ioe) {
      handleException(ioe, "InputStream Parse Error");
    } catch (IllegalStateException ise) {
      handleException(ise, "InputStream Parse Error");
    } catch (NumberFormatException nfe) {
      handleException(nfe, "InputStream Parse Error");
    }
  }
  
  /**
   * Copies status, code and details into result only when an error was recorded; otherwise result
   * is left untouched.
   */
  public void parse(InputStream instream, BaseResult result){
    parse(instream);
    
    BaseResult error = getErrorResult();
    if(error != null){
      result.setStatus(error.getStatus());
      result.setErrorCode(error.getErrorCode());
      result.setErrorDetails(error.getErrorDetails());
    }
  }

  /**
   * Does not close the reader, so a nested parser can read one element from a shared reader and
   * leave it positioned after that element.
   */
  public void parse(JsonReader reader){
    try {
      super.parse(reader);
    } catch (IOException ioe) {
      handleException(ioe, "JsonReader Parse Error");
    } catch (IllegalStateException ise) {
      handleException(ise, "JsonReader Parse Error");
    } catch (NumberFormatException nfe) {
      handleException(nfe, "JsonReader Parse Error");
    }
  }

  /**
   * Overwrites any earlier status, including SYMPHONY_ERROR; errorCode is the caller's label, not
   * a code from the JSON.
   */
  private void handleException(Exception exception, String errorCode) {
    Log.d(LOG_TAG, exception.getMessage());
    lazyInitializeErrorResult();
    mErrorResult.setStatus(BaseResult.JSON_ERROR);
    mErrorResult.setErrorCode(errorCode);
    mErrorResult.setErrorDetails(exception.getMessage());
  }

  /**
   * Helper method to safely parse booleans, throws no exceptions
   * @param name
   * @param reader
   * @return
   */
  public static boolean parseBoolean(String name, JsonReader reader){
    // A string is compared ignoring case, so "TRUE" gives true and "yes" gives false; for other
    // tokens nothing is read and false is returned.
    boolean flag = false;
    try {
      JsonToken token = reader.peek();
      if (token == JsonToken.STRING) {
        String boolStr = reader.nextString();
        flag = Boolean.parseBoolean(boolStr);
      } else if (token == JsonToken.BOOLEAN) {
        flag = reader.nextBoolean();
      }
    } catch (IOException ioe){
      Log.d(LOG_TAG, "Error parsing boolean: " + name);
    }
    return flag;
  }

  /**
   * Helper method to safely parse integers, throws no exceptions
   * @param name
   * @param reader
   * @return
   */
  protected int parseInteger(String name, JsonReader reader){
    // Only IOException is caught: "abc" or a number such as 2.5 throws NumberFormatException,
    // which reaches parse's handler. Other tokens return 0 without reading.
    int number = 0;
    try {
      JsonToken token = reader.peek();
      if (token == JsonToken.STRING) {
        String intStr = reader.nextString();
        number = Integer.parseInt(intStr);
      } else if (token == JsonToken.NUMBER) {
        number = reader.nextInt();
      }
    } catch (IOException ioe){
      Log.d(LOG_TAG, "Error parsing integer: " + name);
    }
    return number;
  }
  
  /**
   * Helper method to safely parse longs, throws no exceptions
   * @param name
   * @param reader
   * @return
   */
  protected long parseLong(String name, JsonReader reader){
    // Same rules as parseInteger, over the long range.
    long number = 0;
    try {
      JsonToken token = reader.peek();
      if (token == JsonToken.STRING) {
        String intStr = reader.nextString();
        number = Long.parseLong(intStr);
      } else if (token == JsonToken.NUMBER) {
        number = reader.nextLong();
      }
    } catch (IOException ioe){
      Log.d(LOG_TAG, "Error parsing long: " + name);
    }
    return number;
  }

  protected BigDecimal parseBigDecimal(String name, JsonReader reader){
    // Zero for tokens other than string or number; a malformed string throws
    // NumberFormatException, which is not caught here.
    BigDecimal decimal = new BigDecimal(0);
    try {
      JsonToken token = reader.peek();
      if (token == JsonToken.STRING) {
        decimal = new BigDecimal(reader.nextString());
      } else if (token == JsonToken.NUMBER) {
        // The number's literal text is read, so 0.1 stays exactly 0.1, as in the string branch.
        decimal = new BigDecimal(reader.nextString());
      }
    } catch(IOException ioe) {
      Log.d(LOG_TAG, "Error parsing big decimal: " + name);
    }
    return decimal;
  }

  protected Date parseDateLong(String name, JsonReader reader) {
    // The value is a millisecond count since the epoch; for other tokens nothing is read and null
    // is returned.
    Date date = null;
    try {
      JsonToken token = reader.peek();
      if (token == JsonToken.STRING) {
        date = new Date(Long.parseLong(reader.nextString()));
      } else if (token == JsonToken.NUMBER) {
        date = new Date(reader.nextLong());
      }
    } catch(IOException ioe) {
      Log.d(LOG_TAG, "Error parsing date: " + name);
    }
    return date;
  }

  private int getErrorCodeOverrideStatus(String errorCode) {
    if (mErrorCodeOverride != null) {
      // The keys are scanned rather than looked up with get, because the match ignores case.
      Iterator<String> iterator = mErrorCodeOverride.keySet().iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        if (key.equalsIgnoreCase(errorCode)) {
          return mErrorCodeOverride.get(key);
        }
      }
    }
    return -1;
  }
  
  private int getErrorMessageOverrideStatus(String message) {
  	if (mErrorMessageOverride != null) {
  		Iterator<String> iterator = mErrorMessageOverride.keySet().iterator();
  		while (iterator.hasNext()) {
  			String key = iterator.next();
  			if (message.toLowerCase().contains(key.toLowerCase())) {
  				return mErrorMessageOverride.get(key);
  			}
  		}
  	}
  	return -1;
  }
}
