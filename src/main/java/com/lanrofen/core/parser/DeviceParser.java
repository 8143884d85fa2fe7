/*
 * Builds one Device model from JSON: preprocess creates an empty Device, and handleFieldParsing
 * copies identity, capability and preference fields onto it after the superclass has had first
 * pick of each name. handleBeginArray turns the CompanionCapability array of ability strings into
 * boolean enablement flags and opens any other array onto mArrayStack. Each static parseDevice
 * overload runs a new parser and returns its Device.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Device;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;

public class DeviceParser extends BaseParser {
    private static final String LOG_TAG = DeviceParser.class.getSimpleName();

    // JSON Nodes
    private static final String SERIAL_NUMBER = "SerialNumber";
    private static final String MAC_ADDRESS = "MacAddress";
    private static final String MAKE = "Make";
    private static final String MODEL = "Model";
    private static final String DVR = "DVR";
    private static final String HD = "HD";
    private static final String HD_ONLY = "HDOnly";
    private static final String EBIF_ENABLED = "EBIFEnabled";
    private static final String RECORDING_DAYS_AHEAD = "RecordingDaysAhead";
    private static final String ALIAS = "Alias";
    private static final String DEFAULT_DEVICE = "DefaultDevice";
    private static final String COMPANION_ABILITIES = "CompanionAbilities";
    private static final String COMPANION_CAPABILITY = "CompanionCapability";
    private static final String CAN_PLAY_LIVE = "CanPlayLive";
    private static final String CAN_PLAY_VOD = "CanPlayVOD";
    private static final String CAN_RECORD = "CanRecord";
    private static final String CAN_LIST_RECORDINGS = "CanListRecordings";
    private static final String CAN_INFORM = "CanInform";

    /**
     * Replaced on every preprocess call; getResult returns it directly, so it is null before a
     * parse.
     */
    private Device mDevice;

    public static Device parseDevice(String json) {
        DeviceParser parser = new DeviceParser();
        parser.parse(json);
        return parser.getResult();
    }

    public static Device parseDevice(final InputStream stream) {
        DeviceParser parser = new DeviceParser();
        parser.parse(stream);
        return parser.getResult();
    }

    public static Device parseDevice(final JsonReader reader) {
        DeviceParser parser = new DeviceParser();
        parser.parse(reader);
        return parser.getResult();
    }

    public Device getResult() {
        return mDevice;
    }

    @Override
    public void preprocess() {
        mDevice = new Device();
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
        boolean parsed = true;

        // The switch only runs for names the superclass did not consume, and false is returned
        // when neither recognised the name.
        if(!super.handleFieldParsing(name, reader)) {
            switch (name) {
                case SERIAL_NUMBER:
                    mDevice.setSerialNumber(reader.nextString());
                    break;
                case MAC_ADDRESS:
                    mDevice.setMacAddress(reader.nextString());
                    break;
                case MAKE:
                    mDevice.setMake(reader.nextString());
                    break;
                case MODEL:
                    mDevice.setModel(reader.nextString());
                    break;
                case DVR:
                    // Boolean fields go through the inherited parseBoolean, and RecordingDaysAhead
                    // through parseInteger, both given the field name; plain text fields use
                    // nextString directly.
                    mDevice.setIsDVR((parseBoolean(name, reader)));
                    break;
                case HD:
                    mDevice.setIsHD((parseBoolean(name, reader)));
                    break;
                case HD_ONLY:
                    mDevice.setIsHDOnly((parseBoolean(name, reader)));
                    break;
                case EBIF_ENABLED:
                    mDevice.setIsEBIFenabled(parseBoolean(name, reader));
                    break;
                case RECORDING_DAYS_AHEAD:
                    mDevice.setRecordingDaysAhead(parseInteger(name, reader));
                    break;
                case ALIAS:
                    mDevice.setAlias(reader.nextString());
                    break;
                case DEFAULT_DEVICE:
                    mDevice.setIsDefaultDevice(parseBoolean(name, reader));
                    break;
                default:
                    parsed = false;
                    break;
            }
        }

        return parsed;
    }

    @Override
    protected void handleBeginArray(final String name, JsonReader reader) throws IOException {
        if (DEBUG) {
            Log.d(LOG_TAG, "handleBeginArray(name): " + name);
        }

        // Only CompanionCapability gets special handling; that array is consumed whole here and is
        // never pushed on mArrayStack.
        if(name.equals(COMPANION_CAPABILITY)) {
            parseCompanionAbilities(reader);
        } else {
            reader.beginArray();
            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing array to stack: " + name);
            }
            mArrayStack.push(name);
        }
    }

    /**
     * Each known ability string sets its flag to true; unknown strings are read and ignored, and
     * absent abilities leave their flag at the Device default, e.g. ["CanRecord"] enables
     * recording only. The reader must be at the array start and ends past its closing bracket.
     */
    private void parseCompanionAbilities(final JsonReader reader) throws IOException {
        reader.beginArray();

        while(reader.hasNext()) {
            String ability = reader.nextString();

            if(CAN_PLAY_LIVE.equals(ability)) {
                mDevice.setIsLiveEnabled(true);
            } else if(CAN_PLAY_VOD.equals(ability)) {
                mDevice.setIsVODEnabled(true);
            } else if(CAN_RECORD.equals(ability)) {
                mDevice.setIsRecordEnabled(true);
            } else if(CAN_LIST_RECORDINGS.equals(ability)) {
                mDevice.setIsListRecordingsEnabled(true);
            } else if(CAN_INFORM.equals(ability)) {
                mDevice.setIsSendMessageEnabled(true);
            }
        }

        reader.endArray();
    }
}
