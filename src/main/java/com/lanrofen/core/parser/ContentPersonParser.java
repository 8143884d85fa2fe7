/*
 * Reads one credited person from JSON, given as a string or a positioned JsonReader, into a
 * ContentPerson that wraps a Person. preprocess creates the ContentPerson and caches its Person,
 * so that credit fields (ordinal, role, character) and personal fields (name, dates, headshot,
 * filmography) land in one linked result. Character and filmography can arrive either through the
 * field hook or as arrays through handleBeginArray, and both paths call the same helpers. The
 * Headshot object is handed whole to ImageParser, and each filmography entry to TitleParser.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.Person;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContentPersonParser extends BaseParser {

    private static final String LOG_TAG = ContentPersonParser.class.getSimpleName();

    private static final String PERSON_ID = "PersonId";
    private static final String ORDINAL = "Ordinal";
    private static final String NAME_ID = "NameId";
    private static final String FULL_NAME = "FullName";
    private static final String FIRST_NAME = "FirstName";
    private static final String LAST_NAME = "LastName";
    private static final String ROLE = "Role";
    private static final String CHARACTER = "Character";
    private static final String DATE_OF_BIRTH = "DateOfBirth";
    private static final String DATE_OF_DEATH = "DateOfDeath";
    private static final String PLACE_OF_BIRTH = "PlaceOfBirth";
    private static final String HEAD_SHOT = "Headshot";
    private static final String FILMOGRAPHY = "Filmography";

    /**
     * Result object; created in preprocess and returned by getContentPerson.
     */
    private ContentPerson mContentPerson;

    /**
     * The Person obtained from mContentPerson in preprocess, so writes through this field show up
     * in the returned ContentPerson.
     */
    private Person mPerson;


    public ContentPerson getContentPerson() {
        return mContentPerson;
    }

    @Override
    protected void preprocess() {
        this.mContentPerson = new ContentPerson();
        // Caching the inner Person here is what lets the field hook write person data without
        // going through getPerson each time.
        this.mPerson = this.mContentPerson.getPerson();
    }

    @Override
    protected void postprocess() {
        //NO Op in this model
    }

    public static ContentPerson parseContentPerson(JsonReader reader) {
        ContentPersonParser parser = new ContentPersonParser();
        parser.parse(reader);
        return parser.getContentPerson();
    }

    public static ContentPerson parseContentPerson(String json) {
        ContentPersonParser parser = new ContentPersonParser();
        parser.parse(json);
        return parser.getContentPerson();
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
        boolean handled = true;
        // Only names the base class declines are matched here; handled stays true unless the
        // default branch is taken.
        if (!super.handleFieldParsing(name, reader)) {
            switch (name) {
                case ORDINAL:
                    this.mContentPerson.setOrdinal(parseInteger(name, reader));
                    break;
                case PERSON_ID:
                    this.mPerson.setPersonId(parseInteger(name, reader));
                    break;
                case FULL_NAME:
                    this.mPerson.setFullName(reader.nextString());
                    break;
                case ROLE:
                    this.mContentPerson.setRole(reader.nextString());
                    break;
                case CHARACTER:
                    // When the value is a plain string the field hook sees it; the array form
                    // reaches the same helper through handleBeginArray.
                    parseCharacter(reader);
                    break;
                case DATE_OF_BIRTH:
                    this.mPerson.setDateOfBirth(parseDateLong(name, reader));
                    break;
                case DATE_OF_DEATH:
                    this.mPerson.setDateOfDeath(parseDateLong(name, reader));
                    break;
                case PLACE_OF_BIRTH:
                    this.mPerson.setPlaceOfBirth(reader.nextString());
                    break;
                case FIRST_NAME:
                case LAST_NAME:
                    // First and last names are consumed and discarded; only FullName is stored.
                    reader.skipValue();
                    break;
                case FILMOGRAPHY:
                    parseFilmography(reader, mPerson);
                    break;
                case NAME_ID:
                    reader.skipValue();
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    protected void handleBeginObject(final String name, final JsonReader reader) throws IOException {
        if (DEBUG) {
            Log.d(LOG_TAG, "handleBeginObject(name): " + name);
        }

        // The headshot object is passed unopened to ImageParser, which reads it entirely, so
        // nothing is pushed on mObjectStack for it.
        if (name.equals(HEAD_SHOT)) {
            parseHeadShot(reader, this.mContentPerson);
        } else {
            reader.beginObject();

            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing to object stack: " + name);
            }
            //Any other object is an unknown object
            mObjectStack.push(name);
        }
    }

    @Override
    protected void handleBeginArray(final String name, final JsonReader reader) throws IOException {

        if (DEBUG) {
            Log.d(LOG_TAG, "handleBeginArray(name):" + name);
        }

        // Both arrays are consumed by helpers that read the opening bracket themselves, so neither
        // is pushed on mArrayStack.
        if (name.equals(CHARACTER)) {
            parseCharacter(reader);
        } else if (name.equals(FILMOGRAPHY)) {
            parseFilmography(reader, mPerson);
        } else {
            reader.beginArray();

            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing array to stack: " + name);
            }

            //Any other array is an unknown object
            mArrayStack.push(name);
        }
    }

    private void parseCharacter(final JsonReader reader) throws IOException {
        // Peeks without consuming, so the branch can pick between a string, an array and anything
        // else.
        JsonToken token = reader.peek();
        if (token.equals(JsonToken.STRING)) {//a single character name
            mContentPerson.setCharacter(reader.nextString());
        } else if (token.equals(JsonToken.BEGIN_ARRAY)) { //a list of character names
            List<String> characters = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                characters.add(reader.nextString());
            }
            // An empty array leaves the character unset.
            reader.endArray();
            //for now just pick the first one
            if (!characters.isEmpty()) {
                mContentPerson.setCharacter(characters.get(0));
            }
        } else {
            // A null, number or object character is discarded.
            reader.skipValue();
        }
    }

    private void parseHeadShot(final JsonReader reader, final ContentPerson contentPerson) {
        Image image = ImageParser.parseImage(reader);
        // The URI is stored only when present, but the height and width are always copied from the
        // parsed image.
        if (image.getImageUri() != null) {
            contentPerson.getPerson().setHeadshotImageURI(image.getImageUri().toString());
        }
        contentPerson.getPerson().setHeadshotImageHeight(image.getHeight());
        contentPerson.getPerson().setHeadshotImageWidth(image.getWidth());
    }

    private void parseFilmography(final JsonReader reader, final Person castMember) throws IOException {
        // Expects an array of objects, each wrapping titles under a key that varies.
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            // JSON keys are arbitrary depending on title type, so the first name
            // of each object is read and ignored.
            reader.nextName();

            while (reader.hasNext()) {
                // Each value left in the object goes through TitleParser and is appended, so
                // [{"Movie": {...}}] adds one title to the person's filmography.
                castMember.addToFilmography(TitleParser.parseTitle(reader));
            }

            reader.endObject();
        }
        reader.endArray();
    }
}
