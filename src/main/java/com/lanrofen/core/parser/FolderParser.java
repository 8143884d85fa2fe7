package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Streamable;
import com.lanrofen.core.model.StreamableLocation;
import com.lanrofen.core.model.Title;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds one Folder. It is either a parent holding child folders or a leaf holding Title and
 * Series content. Fields the base ContentParser does not claim are handled here.
 */
public class FolderParser extends ContentParser {

	// Folder fields
	private static final String FOLDER_COUNT = "FolderCount";
	private static final String CONTENT_COUNT = "ContentCount";
	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String DOWNLOAD_RIGHTS = "DownloadRights";
	private static final String STREAMABLE_LOCATION = "StreamableLocation";
	
	private static final String TITLE_ITEM = "TitleItem";
	private static final String SERIES_ITEM = "SeriesItem";
	
	private static final String FOLDER = "Folder";
	private static final String CONTENT = "Content";
	private static final String PROVIDER = "Provider";
	private static final String IMAGE = "Image";
	
	// The folder object to populate
	private Folder folder;
	
	// Logging
	private static final String LOG_TAG = FolderParser.class.getSimpleName();
	protected static boolean DEBUG = false;
	
	// Parser control object (to tell parser what to parse or skip)
	private ParserConfig mParserConfig;

	/**
	 * Constructors
	 */
	public FolderParser() { super(); }
	/**
	 * With the no-arg constructor mParserConfig stays null, and that null is passed on to the
	 * image, title, series and child-folder parsers.
	 */
	public FolderParser(ParserConfig config) { mParserConfig = config; }
	
	/**
	 * Static methods to parse an entire Folder object from the input sources of string, stream, or JsonReader.
	 * The given ParserConfig will determine what sub-objects to parse and what will be skipped.
	 * The given object can be a Folder with children for a top-level Folder or a leaf Folder with contents.
	 * 
	 * @param json - a json string of a recognized struct
	 * @param config - a parser config for parsing control
	 * @return - the fully-built object as specified in the parse config
	 */
	public static Folder parseFolder(final String json) {
		if (DEBUG) Log.d(LOG_TAG, "FolderParser.parseFolder(string)");
		FolderParser parser = new FolderParser();
		parser.parse(json);
		
		return parser.getResult();
	}
	
	public static Folder parseFolder(final String json, ParserConfig config) {
		if (DEBUG) Log.d(LOG_TAG, "FolderParser.parseFolder(string, config)");
		FolderParser parser = new FolderParser(config);
		parser.parse(json);
		
		return parser.getResult();
	}
	
	public static Folder parseFolder(final InputStream input) {
		if (DEBUG) Log.d(LOG_TAG, "FolderParser.parseFolder(stream)");
		FolderParser parser = new FolderParser();
		parser.parse(input);
		
		return parser.getResult();
	}
	
	public static Folder parseFolder(final InputStream input, ParserConfig config) {
		if (DEBUG) Log.d(LOG_TAG, "FolderParser.parseFolder(stream, config)");
		FolderParser parser = new FolderParser(config);
		parser.parse(input);
		
		return parser.getResult();
	}
	
	public static Folder parseFolder(final JsonReader reader) {
		if (DEBUG) Log.d(LOG_TAG, "FolderParser.parseFolder(reader)");
		FolderParser parser = new FolderParser();
		parser.parse(reader);
		
		return parser.getResult();
	}
	
	public static Folder parseFolder(final JsonReader reader, ParserConfig config) {
		if (DEBUG) Log.d(LOG_TAG, "FolderParser.parseFolder(reader, config)");
		FolderParser parser = new FolderParser(config);
		parser.parse(reader);
		
		return parser.getResult();
	}

	@Override
	protected void preprocess() {
		folder = new Folder();
		// OnNet is the default streamable location. A later StreamableLocation field replaces it.
		folder.setStreamable(new Streamable(StreamableLocation.OnNet.toString()));
	}

	@Override
	protected void postprocess() {
		
	}
	
	@Override
	protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
		// check if the base class can handle this
		if (!super.handleFieldParsing(name, reader)) {
			
			// If not then handle it here
			switch (name) {
				case FOLDER_COUNT:
					// nextString accepts either "12" or 12. A non-integer value such as "3.5"
					// makes parseInt throw NumberFormatException, which is not an IOException.
					String folderCount = reader.nextString();
					folder.setFolderCount(Integer.parseInt(folderCount));
					break;
				case CONTENT_COUNT:
					String contentCount = reader.nextString();
					folder.setContentCount(Integer.parseInt(contentCount));
					break;
				case NAME:
					String folderName = reader.nextString();
					folder.setName(folderName);
					break;
				case ID:
					String folderId = reader.nextString();
					folder.setFolderId(folderId);
					break;
				case DOWNLOAD_RIGHTS:
					boolean dlRights = parseBoolean(name, reader);
					folder.setDownloadRights(dlRights);
					break;
				case STREAMABLE_LOCATION:
					String streamableLoc = reader.nextString();
					folder.setStreamable(new Streamable(streamableLoc));
					break;
				default:
					return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected void handleBeginObject(String name, JsonReader reader) throws IOException {
		
		if (DEBUG) {
			Log.d(LOG_TAG, "handleBeginObject(name):" + name);
		}
		
		// ProviderParser consumes the whole Provider object itself. Any other object is only
		// entered, and its name is pushed so the base loop can track nesting.
		if (name.equals(PROVIDER)) {
			Provider provider = ProviderParser.parseProvider(reader);
			folder.addProvider(provider);
		} else {
			reader.beginObject();
			
			if (DEBUG) {
				Log.d(LOG_TAG, "Pushing object to stack: " + name);
			}
			
			mObjectStack.push(name);
		}
	}
	
	@Override
	protected void handleBeginArray(String name, JsonReader reader) throws IOException {
		
		if (DEBUG) {
			Log.d(LOG_TAG, "handleBeginArray(name):" + name);
		}
		
		// These four arrays are consumed completely by their helpers. Any other array is only
		// entered and pushed onto mArrayStack.
		if (name.equals(CONTENT)) {
			parseContent(folder, reader);
		} else if (name.equals(IMAGE)) {
			parseImages(folder, reader, mParserConfig);
		} else if (name.equals(FOLDER)) {
			parseFolders(folder, reader);
		}else if (name.equals(PROVIDER)) {
			parseProviders(reader);
		} else {
			reader.beginArray();
			
			if (DEBUG) {
				Log.d(LOG_TAG, "Pushing array to stack: " + name);
			}
			
			mArrayStack.push(name);
		}
	}
	
	/**
	 * Null until preprocess has run.
	 */
	public Folder getResult() {
		return folder;
	}
	
	/**
	 * Helper method to parse out an array of provider items.
	 * 
	 * @param reader - json input hooked on the list of items to parse
	 * @throws IOException
	 */
	private void parseProviders(JsonReader reader) throws IOException {
		// The reader must sit on the array start. Each element must be a complete Provider object.
		reader.beginArray();
		
		while (reader.hasNext()) {
			Provider provider = ProviderParser.parseProvider(reader);
			folder.addProvider(provider);
		}
		
		reader.endArray();
	}

	/**
	 * Helper method to parse out an array of content items, each of which have a defined wrapper
	 * 
	 * @param reader - json input hooked on the list of items to parse
	 * @throws IOException
	 */
	public void parseContent(Folder folder, JsonReader reader) throws IOException {
		// Children go into the folder argument, not the field of the same name. Each element must
		// be a wrapper object with exactly one key, e.g. {"TitleItem": {...}}.
		reader.beginArray();
		
		while (reader.hasNext()) {
			reader.beginObject();
			
			final String currentTag = reader.nextName();
			
			// This is a TitleItem
			if (currentTag.equals(TITLE_ITEM)) {
				Title title = TitleParser.parseTitle(reader, mParserConfig);
				folder.addChild(title);
				
				if (DEBUG) {
					Log.d(LOG_TAG, "        Found title: " + title.getName());
				}
			} 
			// This is a SeriesItem
			else if (currentTag.equals(SERIES_ITEM)) {
				Series series = SeriesParser.parseSeries(reader, mParserConfig);
				folder.addChild(series);
				
				if (DEBUG) {
					Log.d(LOG_TAG, "        Found series: " + series.getName());
				}
			} else {
				Log.d(LOG_TAG, "Unrecognized Content item: " + currentTag);
				reader.skipValue();
			}
			
			reader.endObject();
		}
		
		reader.endArray();
	}
	
	/**
	 * Helper method to parse out an array of child folders
	 * 
	 * @param reader - json input hooked on the list of items to parse
	 * @throws IOException
	 */
	public void parseFolders(Folder folder, JsonReader reader) throws IOException {
		reader.beginArray();
		
		while (reader.hasNext()) {
			// Recurses through the static entry point, so each child gets a fresh FolderParser
			// sharing this config. The recursion depth follows the JSON nesting depth.
			Folder f = parseFolder(reader, mParserConfig);
			folder.addChild(f);
			
			if (DEBUG) {
				Log.d(LOG_TAG, "    Found folder: " + f.getName() + " with: " + f.getContentItems().size() + " (" + f.getFolderId() + ")");
			}
		}
		
		reader.endArray();
	}
	
}
