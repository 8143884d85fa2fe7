/*
 * Builds one Image from an image JSON object. Each static parseImage creates a fresh parser whose
 * preprocess allocates the Image that getResult returns. handleFieldParsing offers every key to
 * the base class first, and only then maps the image keys onto setters; unknown keys return false
 * to the caller.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.model.Image;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;

public class ImageParser extends BaseParser {
	
	// Image fields
	private static final String IMAGE_URI = "ImageUri";
	private static final String IMAGE_TYPE = "ImageType";
	private static final String WIDTH = "Width";
	private static final String HEIGHT = "Height";
	private static final String DEFAULT_IMAGE = "DefaultImage";
	private static final String CAPTION = "Caption";
	private static final String REFERENCE_TYPE = "ReferenceType";
	
	private Image image;
	
	// Logging
	private static final String LOG_TAG = ImageParser.class.getSimpleName();
	
	public static Image parseImage(final String json) {
		ImageParser parser = new ImageParser();
		parser.parse(json);
		
		return parser.getResult();
	}
	
	public static Image parseImage(final InputStream input) {
		ImageParser parser = new ImageParser();
		parser.parse(input);
		
		return parser.getResult();
	}
	
	public static Image parseImage(final JsonReader reader) {
		ImageParser parser = new ImageParser();
		parser.parse(reader);
		
		return parser.getResult();
	}
	
	@Override
	protected void preprocess() {
		image = new Image();
	}

	@Override
	protected void postprocess() {
		
	}

	public Image getResult() {
		return image;
	}
	
	@Override
	protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
		// check if the base class handles this
		if (!super.handleFieldParsing(name, reader)) {
			
			// if not then handle it here
			switch (name) {
				case IMAGE_URI:
					image.setImageUri(reader.nextString());
					break;
				case IMAGE_TYPE:
					String imageType = reader.nextString();
					// The type text is turned into the enum from getImageTypeForString and stored
					// as its ordinal, which is the form ProviderParser compares against.
					image.setImageType(Image.getImageTypeForString(imageType).ordinal());
					break;
				case WIDTH:
					String width = reader.nextString();
					// Gson's nextString also accepts a number token, so both 320 and "320" give
					// 320; text that is not an integer throws NumberFormatException.
					image.setWidth(Integer.parseInt(width));
					break;
				case HEIGHT:
					String height = reader.nextString();
					image.setHeight(Integer.parseInt(height));
					break;
				case DEFAULT_IMAGE:
					boolean defaultImage = parseBoolean(name, reader);
					image.setDefaultImage(defaultImage);
					break;
				case CAPTION:
					image.setCaption(reader.nextString());
					break;
				case REFERENCE_TYPE:
					// read and discard the value
					reader.nextString();
					break;
				default:
					return false;
			}
		}
		
		return true;
	}
}
