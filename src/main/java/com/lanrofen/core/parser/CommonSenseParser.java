/*
 * Reads a content-advisory JSON object into a CommonSense model, from a string or a positioned
 * JsonReader. Each entry point makes its own parser; preprocess creates the model, and the field
 * hook fills it. The same "rating" key appears under several category wrappers. handleBeginObject
 * therefore leaves those wrappers for later entry, and handleFieldParsing tells each rating apart
 * by looking at the reader's current path.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.model.CommonSense;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class CommonSenseParser extends BaseParser {

    private static final String LOG_TAG = CommonSenseParser.class.getSimpleName();

    private static final String PARENTS_NEED_TO_KNOW = "parents_need_to_know";
    private static final String NOT_FOR_KIDS = "not_for_kids";
    private static final String SLIDER = "slider";
    private static final String COMMONSENSE_CONTENT = "content";
    private static final String RATING = "rating";
    private static final String VIOLENCE = "violence";
    private static final String SEX = "sex";
    private static final String LANGUAGE = "language";
    private static final String DRINKING_DRUGS_SMOKING = "drinking_drugs_smoking";
    private static final String POSITIVE_MESSAGES = "positive_messages";
    private static final String POSITIVE_ROLE_MODELS = "positive_role_models";
    private static final String ON_AGE = "on_age";
    private static final String OFF_AGE = "off_age";
    private static final String TARGET_AGE = "target_age";
    /**
     * Target age written whenever not_for_kids is present, regardless of the value read.
     */
    private static final int NOT_FOR_KIDS_DEFAULT_TARGET_AGE = 18;

    /**
     * Created in preprocess and returned by getResult; every setter call in the field hook targets
     * this one instance.
     */
    private CommonSense mCommonSense;

    /**
     * Each entry point builds its own parser, so results never share a CommonSense.
     */
    public static CommonSense parseCommonSense(JsonReader commonSense) {
        CommonSenseParser parser = new CommonSenseParser();
        parser.parse(commonSense);
        return parser.getResult();
    }

    public static CommonSense parseCommonSense(String commonSense) {
        CommonSenseParser parser = new CommonSenseParser();
        parser.parse(commonSense);
        return parser.getResult();
    }

    @Override
    protected void preprocess() {
        // Must precede field handling, because every case in handleFieldParsing writes into this
        // object.
        this.mCommonSense = new CommonSense();
    }

    @Override
    protected void postprocess() {
        //NO OP in this model
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
        // Starts true so each matched case only needs a break; the default branch and an
        // unrecognised rating path set it back to false.
        boolean handled = true;
        if (!super.handleFieldParsing(name, reader)) {
            switch (name) {
                case PARENTS_NEED_TO_KNOW:
                    mCommonSense.setParentsNeedToKnow(reader.nextString());
                    break;
                case COMMONSENSE_CONTENT:
                    mCommonSense.setSliderContent(reader.nextString());
                    break;
                case RATING: {
                    // Path checks are substring tests run in this order, and the first match wins.
                    // For "$.slider.rating" the value is read as a string slider rating, and for
                    // "$.violence.rating" it is read as an int violence score.
                    if (reader.getPath().contains(SLIDER)) {
                        mCommonSense.setSliderRating(reader.nextString());
                    } else if (reader.getPath().contains(DRINKING_DRUGS_SMOKING)) {
                        mCommonSense.setDrinkingDrugsSmoking(reader.nextInt());
                    } else if (reader.getPath().contains(LANGUAGE)) {
                        mCommonSense.setLanguage(reader.nextInt());
                    } else if (reader.getPath().contains(POSITIVE_MESSAGES)) {
                        mCommonSense.setPositiveMessages(reader.nextInt());
                    } else if (reader.getPath().contains(POSITIVE_ROLE_MODELS)) {
                        mCommonSense.setPositiveRoleModels(reader.nextInt());
                    } else if (reader.getPath().contains(SEX)) {
                        mCommonSense.setSex(reader.nextInt());
                    } else if (reader.getPath().contains(VIOLENCE)) {
                        mCommonSense.setViolence(reader.nextInt());
                    } else {
                        // No category matched, so the rating value is left unread and false is
                        // returned.
                        handled = false;
                    }
                    break;
                }
                case ON_AGE:
                    mCommonSense.setOnAge(reader.nextInt());
                    break;
                case OFF_AGE:
                    mCommonSense.setOffAge(reader.nextInt());
                    break;
                case TARGET_AGE: {
                    mCommonSense.setTargetAge(reader.nextInt());
                    break;
                }
                case NOT_FOR_KIDS: {
                    mCommonSense.setNotForKids(reader.nextInt());
                    // Writes 18 over any target_age read earlier; a target_age key that appears
                    // after not_for_kids overwrites the 18 again.
                    mCommonSense.setTargetAge(NOT_FOR_KIDS_DEFAULT_TARGET_AGE);
                    break;
                }
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    protected void handleBeginObject(String name, JsonReader reader) throws IOException {
        // These category wrappers are left to the next pass, which enters them unnamed, so "rating"
        // is told apart by path above. Any other object is entered and pushed under its name.
        switch (name) {
            // These wrapper names must stay in step with the path checks for "rating"; a category
            // missing here would be entered under its name through the base class instead.
            case SLIDER:
            case VIOLENCE:
            case DRINKING_DRUGS_SMOKING:
            case LANGUAGE:
            case POSITIVE_MESSAGES:
            case POSITIVE_ROLE_MODELS:
            case SEX:
                break;
            default:
                super.handleBeginObject(name, reader);
        }
    }

    public CommonSense getResult() {
        return this.mCommonSense;
    }
}
