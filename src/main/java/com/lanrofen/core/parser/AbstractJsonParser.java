package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Stack;

/**
 * Abstract class which handles the JSON parsing logic.
 *
 * The JsonTokens are walked in a loop and handled with the respective operations below.
 *
 *   NULL : skipValue
 *   BEGIN_ARRAY : beginArray + (mArrayStack.push(null))
 *   BEGIN_ARRAY (Named) : beginArray + (mArrayStack.push(name))
 *   END_ARRAY : endArray + (mArrayStack.pop)
 *   BEGIN_OBJECT : beginObject + (mObjectStack.push(null))
 *   BEGIN_OBJECT (Named) : beginObject + (mObjectStack.push(name))
 *   END_OBJECT : endObject + (mObjectStack.pop)
 *   NAME : nextName, then handleFieldParsing or processUnrecognizedToken
 *   STRING : nextString, logged as unexpected
 *   anything else : skipValue, logged as unrecognized
 */
public abstract class AbstractJsonParser {

  public static final String LOG_TAG = AbstractJsonParser.class.getSimpleName();

  /**
   * Flag for turning debugging output on or off.
   */
  protected static boolean DEBUG = false;

  /**
   * Stack of array objects which allows the tracking of nested json structures.
   */
  protected Stack<String> mArrayStack;

  /**
   * Stack of object objects which allows the tracking of nested json structures.
   */
  protected Stack<String> mObjectStack;

  /**
   * Parsing method which handles the stream input for child classes.
   *
   * @param instream input stream of JSON.
   * @throws IOException
   */
  public void parse(InputStream instream) throws IOException {
    // The reader is closed in the finally block below, which also closes the caller's stream, so
    // the stream cannot be reused after parse returns.
    JsonReader reader = new JsonReader(new InputStreamReader(instream, "UTF-8"));

    try{
      executeParseLogic(reader);
    }finally{
      reader.close();
    }
  }

  /**
   * Parsing method which handles the string input for child classes.
   *
   * @param json json as a string.
   * @throws IOException
   */
  public void parse(String json) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "parse(String json)");
    }
    JsonReader reader = new JsonReader(new StringReader(json));

    try{
      executeParseLogic(reader);
    }finally{
      reader.close();
    }
  }

  /**
   * Parsing method which handles the json reader input for child classes.
   *
   * @param reader json reader which wraps around a string or inputstream.
   * @throws IOException
   */
  public void parse(JsonReader reader) throws IOException{
    // Unlike the other entry points, this one never closes the reader. Several parsers can
    // therefore take turns on one reader, each consuming one value.
    executeParseLogic(reader);
  }

  /**
   * Actual parsing logic for all of the entry points.
   *
   * @param reader
   * @throws IOException
   */
  private final void executeParseLogic(JsonReader reader) throws IOException {
    // preprocess runs before the stacks are created, so on a first parse both stacks are still
    // null inside it.
    preprocess();
    mArrayStack = new Stack<String>();
    mObjectStack = new Stack<String>();

    // Only an object or an array may start the document. A scalar start throws IOException here,
    // and empty input makes peek itself throw.
    JsonToken startToken = reader.peek();

    if (startToken == JsonToken.BEGIN_OBJECT) {
      handleBeginObject(reader);
    } else if (startToken == JsonToken.BEGIN_ARRAY) {
      handleBeginArray(reader);
    } else {
      Log.w(LOG_TAG, "Initial token is not object or array: " + startToken);
      throw new IOException("Initial token is not object or array");
    }

    JsonToken token;
    int counter = 0;
    // This caps loop passes, not tokens. A skipped subtree, or a field handled in one call, counts
    // as a single pass. Hitting the cap stops reading mid-document but still runs postprocess.
    int MAX_ITERATIONS = 5000;

    String name;
    JsonToken next;

    // The loop ends once the opening container and everything pushed after it have closed. Exactly
    // one top-level value is read, and anything after it stays in the reader.
    while ((mObjectStack.size() > 0 || mArrayStack.size() > 0)
            && counter < MAX_ITERATIONS){
      token = reader.peek();
      switch (token){

        case BEGIN_ARRAY:
          handleBeginArray(reader);
          break;
        case END_ARRAY:
          handleEndArray(reader);
          break;
        case BEGIN_OBJECT:
          handleBeginObject(reader);
          break;
        case END_OBJECT:
          handleEndObject(reader);
          break;
        case NAME:
          // Containers under a name are entered here so subclasses see the name. Any other value
          // goes to handleFieldParsing, which must consume it when returning true; when it returns
          // false, processUnrecognizedToken consumes it.
          name = reader.nextName();
          next = reader.peek();
          if (next.equals(JsonToken.BEGIN_OBJECT)) {
            handleBeginObject(name, reader);
          } else if (next.equals(JsonToken.BEGIN_ARRAY)) {
            handleBeginArray(name, reader);
          } else {
            if (! handleFieldParsing(name, reader)) {
              processUnrecognizedToken(name, reader);
            }
          }
          break;
        case NULL:
          reader.skipValue();
          break;
        case STRING:
          String str = reader.nextString();
          Log.d(LOG_TAG, "Found unexpected string: " + str);
          // falls through to also report the token as unrecognized
        default:
          Log.w(LOG_TAG, "Unrecognized token: " + token.name());
          if (token != JsonToken.STRING) {
            reader.skipValue();
          }
      }
      counter++;
    }

    if(counter == MAX_ITERATIONS){
      Log.w(LOG_TAG, "Exited parsing on Max Iterations.");
    }
    // postprocess is skipped when any step above throws.
    postprocess();
  }

  /**
   * Adds an unnamed array to the array stack.
   *
   * @param reader
   * @throws IOException
   */
  protected void handleBeginArray(JsonReader reader) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "handleBeginArray()");
    }
    reader.beginArray();
    // null marks an unnamed array, so code that peeks at either stack must accept null names.
    mArrayStack.push(null);
  }

  /**
   * Adds a named array to the array stack.
   *
   * @param name - name of the array (such as Tiles)
   * @param reader - current JsonReader
   * @throws IOException
   */
  protected void handleBeginArray(String name, JsonReader reader) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "handleBeginArray(name): " + name);
    }
    reader.beginArray();
    mArrayStack.push(name);
  }

  /**
   * Generic array exit method.  When this is called the respective array is popped off of the
   * array stack.
   *
   * @param reader
   * @throws IOException
   */
  protected void handleEndArray(JsonReader reader) throws IOException {
    // endArray runs before the pop, so if the reader is not at an array end it throws and the
    // stack stays unchanged.
    reader.endArray();
    String name = mArrayStack.pop();
    if (DEBUG) {
      Log.d(LOG_TAG, "Popping array from stack: " + name);
    }
  }

  /**
   * Generic object entrance method.  When called the respective object is added to the object
   * stack.
   *
   * @param reader
   * @throws IOException
   */
  protected void handleBeginObject(JsonReader reader) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "handleBeginObject()");
    }
    reader.beginObject();
    String name = null;
    mObjectStack.push(name);
  }

  /**
   * Generic named object entrance method.  When called the respective object is added to the
   * object stack.
   *
   * @param name - name of the object (such as Thumbnail)
   * @param reader - current JsonReader
   * @throws IOException
   */
  protected void handleBeginObject(String name, JsonReader reader) throws IOException {
    if (DEBUG) {
      Log.d(LOG_TAG, "handleBeginObject(name): " + name);
    }
    reader.beginObject();
    mObjectStack.push(name);
  }

  /**
   * Generic object exit method.  When called, the respective object is popped from the object
   * stack.
   *
   * @param reader
   * @throws IOException
   */
  protected void handleEndObject(JsonReader reader) throws IOException {
    reader.endObject();
    String name = mObjectStack.pop();
    if (DEBUG) {
      Log.d(LOG_TAG, "Popping from object stack: " + name);
    }
  }

  /**
   * Called when a field is found and not processed, skip it or log it as needed.
   *
   * @param name - name of the field
   * @param reader - current JsonReader
   * @throws IOException
   */
  protected void processUnrecognizedToken(String name, JsonReader reader)
          throws IOException {
    // skipValue consumes a whole nested object or array, so no stack entry is pushed for it.
    // NUMBER is read as a double only to consume it.
    JsonToken token = reader.peek();
    if (DEBUG) {
      Log.d(LOG_TAG, "Skipping field: " + name);
    }
    switch (token) {
      case NULL:
        reader.skipValue();
        break;
      case BEGIN_ARRAY:
        reader.skipValue();
        break;
      case BEGIN_OBJECT:
        reader.skipValue();
        break;
      case STRING:
        reader.nextString();
        break;
      case BOOLEAN:
        reader.nextBoolean();
        break;
      case NUMBER:
        reader.nextDouble();
        break;
      default:
        Log.d(LOG_TAG, "Unrecognized token type: " + token.name());
    }
  }

  /**
   * Processes an object or an array.  This method will process all of the objects in the array or
   * the object for the passed in operation.  The method processes abstract objects and does not
   * process the names of objects.  The intended use would be to process the objects of a named
   * array rather than the array.
   *
   * @param reader current JsonReader to read fields from
   * @param method logic to parse individual objects within this method
   * @throws IOException
   *
   * EXAMPLE - <br>
   * JSON: <br>
   * "Items" : [<br>
   *   { "Name" : "First", "Count" : 1},
   *   { "Name" : "Second", "Count" : 2} <br>
   * ]
   *
   * CODE: <br>
   * processObjOrArray(reader, new MethodOperation() { <br>
   *  public void execute(JsonReader child) throws IOException { <br>
   *    // read the fields of one object from child<br>
   * }});<br>
   */
  protected void processObjOrArray(JsonReader reader, MethodOperation method)
          throws IOException {

    // Every array element must be an object, since beginObject throws IllegalStateException
    // otherwise. The stacks are not touched, so names inside are never seen by the main loop.
    JsonToken nextToken = reader.peek();
    if(nextToken == JsonToken.BEGIN_ARRAY){
      reader.beginArray();
      while(reader.hasNext()){
        reader.beginObject();
        // execute must read every field of the object, because endObject throws if fields remain.
        method.execute(reader);
        reader.endObject();
      }
      reader.endArray();
    } else {
      reader.beginObject();
      method.execute(reader);
      reader.endObject();
    }
  }

  /**
   * Testing method to determine if fields are handled by this particular parser.  This is used in
   * the parent class to determine if the token is supported and should continue to be parsed.
   * Returns true if the respective field is processed by this class or false if it is not.
   *
   * @param key related to the field being processed, this field name comes from the json directly
   * @param reader input stream related to the key value
   * @return true if the field is processed, false otherwise
   */
  protected abstract boolean handleFieldParsing(String key, JsonReader reader)
          throws IOException;

  /**
   * Abstract postprocessing method to allow child classes to cleanup or tie up loose ends.
   */
  protected abstract void postprocess();

  /**
   * Abstract preprocessing method to allow child classes to setup proper data before processing.
   */
  protected abstract void preprocess();

  /**
   * Interface which provides the repeated parsing method to the processObjOrArray method.
   */
  public interface MethodOperation {
    /**
     * Called with the reader positioned just inside one object.
     */
    public void execute(JsonReader reader) throws IOException;
  }
}
