/*
 * Builds a Provider from a provider JSON object, and other parsers use it to read nested provider
 * entries from a shared JsonReader. Scalar keys reach handleFieldParsing after the base class
 * declines them. An "Image" array is routed to parseNetworkLogos, which keeps only dark- and
 * light-background logo URIs. Other arrays are opened and their names pushed onto mArrayStack.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.Provider;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;

public class ProviderParser extends BaseParser {
	
	// Fields
	private static final String ID = "Id";
	private static final String PROVIDER_NAME = "ProviderName";
	private static final String NAME = "Name";
	private static final String TITLE_ASSET_ID = "TitleAssetId";
	private static final String IS_PREMIUM = "IsPremium";
	private static final String IMAGE = "Image";
	
	// Provider object
	private Provider provider;
	
	// Logging
	private static final String LOG_TAG = ProviderParser.class.getSimpleName();
	
	/**
	 * Parser entry methods for wrappers can accept String, InputStream, or JsonReader as input
	 */
	public static Provider parseProvider(final String json) {
		ProviderParser parser = new ProviderParser();
		parser.parse(json);
		
		return parser.getResult();
	}
	
	public static Provider parseProvider(final InputStream input) {
		ProviderParser parser = new ProviderParser();
		parser.parse(input);
		
		return parser.getResult();
	}
	
	public static Provider parseProvider(final JsonReader reader) {
		ProviderParser parser = new ProviderParser();
		parser.parse(reader);
		
		return parser.getResult();
	}
	
	@Override
	protected void preprocess() {
		provider = new Provider();
	}
	
	@Override
	protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
	
		if (DEBUG) {
			Log.d(LOG_TAG, "handleFieldParsing: " + name);
		}
		
		if (!super.handleFieldParsing(name, reader)) {
			
			// Any casing of the key, such as "ID" or "id", is folded to the ID constant so the
			// switch below matches it.
			if (name.equalsIgnoreCase("Id"))
				name = ID;
			
			// else handle it here
			switch (name) {
			case ID:
				String id = reader.nextString();
				// The id may arrive as text or as a number and is parsed to an int, so "42" gives
				// 42.
				provider.setId(Integer.parseInt(id));
				break;
			case PROVIDER_NAME:
			// Both keys set the name, so when both occur the later one in the object wins.
			case NAME:
				provider.setName(reader.nextString());
				break;
			case IS_PREMIUM:
				JsonToken nextType = reader.peek();
				
				if(nextType == JsonToken.STRING)
				{
					// Boolean.parseBoolean ignores case, so "TRUE" gives true and any other text,
					// such as "yes", gives false.
					String premium = reader.nextString();
					provider.setIsPremium(Boolean.parseBoolean(premium));
				}
				else if(nextType == JsonToken.BOOLEAN)
				{
					provider.setIsPremium(reader.nextBoolean());
				}
				break;
			case TITLE_ASSET_ID:
				reader.skipValue();
				break;
			default: 
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected void handleBeginArray(String name, JsonReader reader) throws IOException {
		
		if (DEBUG) {
			Log.d(LOG_TAG, "handleBeginArray(name): " + name);
		}
		
		if (name.equals(IMAGE))
			parseNetworkLogos(reader);
		else {
			reader.beginArray();
			
			if (DEBUG) {
				Log.d(LOG_TAG, "Pushing array to stack: " + name);
			}
			
			mArrayStack.push(name);
		}	
	}
	
	private void parseNetworkLogos(JsonReader reader) throws IOException {
		reader.beginArray();
		
		while (reader.hasNext()) {
			
			// Read each image from the array then add to the provider object
			Image img = ImageParser.parseImage(reader);
			// Each array element is parsed by ImageParser on the same reader. Images of any other
			// type are dropped, and a later logo of the same type overwrites an earlier one.
			if (img.getImageType() == Image.ImageType.DARK_BACKGROUND.ordinal()) {
				provider.setDarkLogoUri(img.getImageUri().toString());
			} else if (img.getImageType() == Image.ImageType.LIGHT_BACKGROUND.ordinal()) {
				provider.setLightLogoUri(img.getImageUri().toString());
			}
		}

		reader.endArray();
	}

	public Provider getResult() {
		return provider;
	}

}
