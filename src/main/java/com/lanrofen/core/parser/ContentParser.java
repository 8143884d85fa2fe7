/*
 * Sorts a JSON array of images into the slots of a Content model for subclasses, which call
 * parseImages with their own Content and an optional ParserConfig. Each element is read by
 * ImageParser and routed by its integer type. Portrait or landscape shape and the slots already
 * filled decide where it lands. Some types overwrite a slot, while others only fill an empty one,
 * so the order of the images in the array changes the result.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Image;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class ContentParser extends BaseParser {

    private static final String LOG_TAG = ContentParser.class.getSimpleName();

    /**
     * Consumes the whole array, including both brackets, and never pushes it on mArrayStack; a
     * null parserConfig means no image types are skipped.
     */
    protected void parseImages(Content content, JsonReader reader, ParserConfig parserConfig) throws IOException {
        reader.beginArray();

        while (reader.hasNext()) {
            Image image = ImageParser.parseImage(reader);
            // Images without a URI are dropped before type routing, so the toString calls below
            // are only reached with a URI present.
            if(image.getImageUri() == null){
                continue;
            }
            if (image.getImageType() == Image.ImageType.RELATED.ordinal()) {
                //TODO: find a better way to handle this
                if (parserConfig != null && parserConfig.skipRelatedImages) {
                    if (DEBUG) {
                        Log.d(LOG_TAG, "skipping RelatedImage");
                    }
                    continue;
                }

                content.addRelatedImage(image);
            } else if (image.getImageType() == Image.ImageType.ICONIC.ordinal()) {
                //TODO: this should be done different as well
                if (parserConfig != null && parserConfig.skipIconicImages) {
                    if (DEBUG) {
                        Log.d(LOG_TAG, "skipping IconicImage");
                    }
                    continue;
                }
                content.addIconicImage(image);
            } else if (image.getImageType() == Image.ImageType.NETWORK_PROVIDER.ordinal()) {
                content.setNetworkProviderImageUri(image.getImageUri().toString());
            } else if (image.getImageType() == Image.ImageType.MOVIE_POSTER.ordinal()) {
                // Height 600 and width 400 counts as portrait and goes to the 2x3 slot; square or
                // landscape posters go to 4x3. A later poster overwrites an earlier one.
                if (image.getHeight() > image.getWidth()) {
                    content.setImage2x3Uri(image.getImageUri().toString());
                } else {
                    content.setImage4x3Uri(image.getImageUri().toString());
                }
            } else if (image.getImageType() == Image.ImageType.TV_BANNER.ordinal()) {

                // TV banners only fill an empty slot; a square banner, or one whose slot is
                // already taken (e.g. by an earlier poster), is kept as an iconic image instead.
                if (image.getHeight() > image.getWidth() && content.getImage2x3Uri() == null) {
                    content.setImage2x3Uri(image.getImageUri().toString());
                } else if (image.getWidth() > image.getHeight() && content.getImage4x3Uri() == null) {
                    content.setImage4x3Uri(image.getImageUri().toString());
                } else {
                    content.addIconicImage(image);
                }
            } else if (image.getImageType() == Image.ImageType.FEATURED_BANNER.ordinal()) {
                // Featured banners are assigned to the Image4x3Uri field.
                content.setImage4x3Uri(image.getImageUri().toString());
            } else {
                // Deal with any types we are not processing yet
                if (image.getHeight() > image.getWidth() && content.getImage2x3Uri() == null) {
                    // Landscape or square images of any other type are dropped, as are portrait
                    // ones once the 2x3 slot is filled.
                    content.setImage2x3Uri(image.getImageUri().toString()); // Default to portrait images
                }
            }
        }

        reader.endArray();
    }
}
