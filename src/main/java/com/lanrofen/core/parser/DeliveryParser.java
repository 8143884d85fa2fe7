/*
 * Builds one Delivery model from a JSON object by overriding the BaseParser hooks. preprocess
 * creates an empty Delivery, and handleFieldParsing fills scalar fields after the superclass has
 * had first pick of each name. handleBeginObject and handleBeginArray send nested Provider,
 * Channel, Transport and Qualifier nodes to their own readers and skip PPVEvent and TVAdvisory.
 * Each Transport entry sets the delivery's download, IP stream or QAM flag and keeps its largest
 * FileInfo for the HD or SD slot. postprocess then sets the QAM, IP stream and on-demand flags to
 * false if they were never set.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.FileInfo;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Streamable;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DeliveryParser extends BaseParser {
    private static final String LOG_TAG = DeliveryParser.class.getSimpleName();

    private static final String CHANNEL = "Channel";

    private static final String ENTITLED = "Entitled";
    private static final String NEW = "New";
    private static final String START_DATE = "StartDate";
    private static final String END_DATE = "EndDate";
    private static final String FORMAT = "Format";
    private static final String PRICE = "Price";
    private static final String QUALIFIERS = "Qualifiers";
    private static final String TRANSPORT = "Transport";
    private static final String STREAMABLE_LOCATION = "StreamableLocation";
    private static final String TRICK_MODE_RESTRICTED = "TrickModeRestricted";
    private static final String DOWNLOAD_MAX_OFFNET_SECONDS = "DownloadMaxOffNetSeconds";

    // JSON Nodes for DeliveryType
    private static final String PROVIDER = "Provider";
    private static final String PPV_EVENT = "PPVEvent";
    private static final String TVRATING = "TVRating";
    private static final String DURATION = "Duration";
    private static final String DELIVERY_ID = "DeliveryId";
    private static final String SOURCE = "Source";
    private static final String TITLE_ID = "TitleId";
    private static final String TV_ADVISORY = "TVAdvisory";
    private static final String DELIVERY_TYPE = "DeliveryType";
    private static final String TITLE_ASSET_ID = "TitleAssetId";
    private static final String RENTAL_PERIOD = "RentalPeriod";
    private static final String GUIDE_PERIOD_MINUTES = "GuidePeriodMinutes";

    // JSON Nodes for Transport
    private static final String TRANSPORT_TYPE = "TransportType";
    /**
     * Both spellings of the download and IP stream transport types are matched in parseTransport;
     * QAM has a single spelling.
     */
    private static final String TRANSPORT_TYPE_DOWNLOAD = "Download";
    private static final String TRANSPORT_TYPE_DOWNLOAD_UPPERCASE = "DOWNLOAD";
    private static final String TRANSPORT_TYPE_IP_STREAM = "IP Stream";
    private static final String TRANSPORT_TYPE_IP_STREAM_UPPERCASE = "IP_STREAM";
    private static final String TRANSPORT_TYPE_QAM = "QAM";

    // JSON Nodes for QUALIFIERS
    private static final String QUALIFIER = "Qualifier";
    private static final String CC = "CC";
    private static final String SAP = "SAP";
    private static final String DD = "DD";
    // end JSON Nodes for QUALIFIERS

    // JSON Nodes for Format
    private static final String TRANSPORT_FORMAT_HD = "HD";
    private static final String TRANSPORT_FORMAT_SD = "SD";
    private static final String FILE_INFO = "FileInfo";
    private static final String SIZE = "Size";
    private static final String BIT_RATE = "Bitrate";
    // end JSON Nodes for Format

    private static final int UNASSIGNED_SIZE = 0;



    /**
     * Replaced by preprocess on every parse and returned as-is by getResult, so it is null before
     * any parse.
     */
    private Delivery delivery;

    protected boolean DEBUG = false;

    /**
     * Each overload creates its own parser, so no Delivery state carries over between calls; the
     * overloads differ only in which parse input they pass on.
     */
    public static Delivery parseDelivery(String json) {
        DeliveryParser parser = new DeliveryParser();
        parser.parse(json);
        return parser.getResult();
    }

    public static Delivery parseDelivery(final InputStream stream) {
        DeliveryParser parser = new DeliveryParser();
        parser.parse(stream);
        return parser.getResult();
    }

    public static Delivery parseDelivery(final JsonReader reader) {
        DeliveryParser parser = new DeliveryParser();
        parser.parse(reader);
        return parser.getResult();
    }

    @Override
    protected void preprocess() {
        delivery = new Delivery();
    }

    @Override
    protected void postprocess() {
        // Only these three flags get a false default here; a delivery whose transports never name
        // QAM, for example, ends with isQAM false rather than null.
        if (delivery.getIsQAM() == null) {
            delivery.setIsQAM(false);
        }

        if (delivery.getIsIPStream() == null) {
            delivery.setIsIPStream(false);
        }
        if(delivery.getIsOnDemand()== null) {
            delivery.setIsOnDemand(false);
        }
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
        boolean parsed = true;

        if(DEBUG) {
            Log.d(LOG_TAG, "Calling field parsing: " + name);
        }

        // The switch only sees names the superclass did not consume; false is returned when
        // neither recognised the name.
        if (!super.handleFieldParsing(name, reader)) {
            switch (name) {
                case DELIVERY_ID:
                    delivery.setDeliveryId(reader.nextString());
                    break;
                case ENTITLED:
                    // Entitled may arrive as a JSON string or a boolean; a string goes through
                    // Boolean.parseBoolean, so "TRUE" gives true and any other text gives false.
                    JsonToken t = reader.peek();

                    if (t == JsonToken.STRING) {
                        String entitledStr = reader.nextString();
                        delivery.setIsEntitled(Boolean.parseBoolean(entitledStr));
                    } else if (t == JsonToken.BOOLEAN) {
                        delivery.setIsEntitled(reader.nextBoolean());
                    }
                    break;
                case NEW:
                    delivery.setIsNew(parseBoolean(name, reader));
                    break;
                case START_DATE:
                    // StartDate is a string of epoch milliseconds, e.g. "1000" becomes one second
                    // after the epoch; non-numeric text throws NumberFormatException.
                    String sdate = reader.nextString();
                    delivery.setStartDate(new Date(Long.parseLong(sdate)));
                    break;
                case END_DATE:
                    delivery.setEndDate(parseDateLong(name, reader));
                    break;
                case GUIDE_PERIOD_MINUTES:
                    delivery.setGuidePeriodMinutes(parseInteger(name, reader));
                    break;
                case RENTAL_PERIOD:
                    delivery.setRentalPeriod(parseInteger(name, reader));
                    break;
                case FORMAT:
                    delivery.addFormat(reader.nextString());
                    break;
                case PRICE:
                    delivery.setPrice(parseBigDecimal(name, reader));
                    break;
                case DELIVERY_TYPE:
                    delivery.setDeliveryType(reader.nextString());
                    break;
                case QUALIFIERS:
                    break;
                case TRANSPORT:
                    // Even when Transport arrives as a plain field it is read as an array, because
                    // parseTransport calls beginArray itself.
                    parseTransport(reader);
                    break;
                case STREAMABLE_LOCATION:
                    delivery.setStreamable(new Streamable(reader.nextString()));
                    break;
                case TRICK_MODE_RESTRICTED:
                    delivery.setTrickModeRestricted(reader.nextString());
                    break;
                case DOWNLOAD_MAX_OFFNET_SECONDS:
                    delivery.setDownloadMaxOffNetSeconds(parseLong(name, reader));
                    break;
                // These fields are consumed with skipValue so the reader stays aligned on the next
                // name.
                case TITLE_ASSET_ID:
                case TITLE_ID:
                case SOURCE:
                case DURATION:
                case TVRATING:
                    // skip
                    reader.skipValue();
                    break;
                default:
                    parsed = false;
                    break;
            }
        }

        return parsed;
    }

    @Override
    protected void handleBeginObject(String name, JsonReader reader) throws IOException {
        if(DEBUG) {
            Log.d(LOG_TAG, "handleBeginObject(): " + name);
        }

        // Checked before any beginObject call: PPVEvent is skipped whole, and Provider and Channel
        // are handed to their own parsers with the object still unopened.
        if(name.equals(PPV_EVENT)) {
            reader.skipValue();
        } else if(name.equals(PROVIDER)) {
            parseProvider(reader);
        } else if(name.equals(CHANNEL)) {
            delivery.setChannel(ChannelParser.parseChannel(reader));
        } else {
            // Any other object is opened here and its name recorded on the inherited mObjectStack.
            reader.beginObject();

            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing to object stack: " + name);
            }
            mObjectStack.push(name);
        }
    }

    @Override
    protected void handleBeginArray(final String name, JsonReader reader) throws IOException {
        if (DEBUG) {
            Log.d(LOG_TAG, "handleBeginArray(name): " + name);
        }

        // PPVEvent and TVAdvisory arrays are skipped whole, Transport and Qualifier arrays go to
        // their own readers, and any other array is opened and recorded on mArrayStack.
        if (name.equals(PPV_EVENT)) {
            reader.skipValue();
        } else if (name.equals(TRANSPORT)) {
            parseTransport(reader);
        } else if(name.equals(QUALIFIER)) {
            parseQualifiers(reader);
        } else if(name.equals(TV_ADVISORY)) {
            // skip
            reader.skipValue();
        } else {
            reader.beginArray();
            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing array to stack: " + name);
            }
            mArrayStack.push(name);
        }
    }

    /**
     * Scratch data for one element of the Transport array; parseTransport creates one per entry
     * and drops it after copying the chosen FileInfo into the delivery.
     */
    class Transport {
        /**
         * Keyed by file size, so two FileInfo entries with the same size leave only the one put
         * last.
         */
        Map<Long, FileInfo> fileInfos;
        String format;
        String type;

        Transport() {
            fileInfos = new HashMap<>();
        }

        // Returns the file info with the largest size
        FileInfo getFileInfo() {
            // Empty gives null; otherwise the entries are copied into a TreeMap ordered by
            // descending size so firstKey is the largest, e.g. sizes 100, 500 and 300 return the
            // 500 entry.
            if(fileInfos.isEmpty()) {
                return null;
            } else {
                TreeMap<Long, FileInfo> sorted = new TreeMap<>(new Comparator<Long>() {
                    @Override
                    public int compare(Long lhs, Long rhs) {
                        return rhs.compareTo(lhs);
                    }
                });

                sorted.putAll(fileInfos);

                return sorted.get(sorted.firstKey());
            }
        }
    }

    // Reads the array of transports, flagging the delivery types and keeping the file info per format
    private void parseTransport(JsonReader reader) throws IOException {
        // Expects the reader at the start of the array and consumes it through its closing
        // bracket.
        reader.beginArray();

        while(reader.hasNext()) {
            final Transport transport = new Transport();

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();

                switch (name) {
                    // The type is kept on the Transport and raises the matching delivery flag;
                    // unknown types set no flag, and flags are only set to true here, so one
                    // Download entry and one QAM entry mark the delivery as both.
                    case TRANSPORT_TYPE:

                        String transportType = reader.nextString();

                        transport.type = transportType;

                        switch (transportType) {
                            case TRANSPORT_TYPE_DOWNLOAD:
                            case TRANSPORT_TYPE_DOWNLOAD_UPPERCASE:
                                delivery.setIsDownloadable(true);
                                break;

                            case TRANSPORT_TYPE_IP_STREAM:
                            case TRANSPORT_TYPE_IP_STREAM_UPPERCASE:
                                delivery.setIsIPStream(true);
                                break;

                            case TRANSPORT_TYPE_QAM:
                                delivery.setIsQAM(true);
                                break;
                        }

                        break;
                    case FORMAT:
                        // The format goes into the delivery's list and is remembered so this
                        // entry's FileInfo can be placed once the object is fully read.
                        String format = reader.nextString();
                        delivery.addFormat(format);
                        transport.format = format;
                        break;
                    case FILE_INFO:
                        parseFileInfo(reader, transport);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }

            // Place the proper FileInfo based on format
            if(transport.fileInfos.isEmpty() == false) {
                if (transport.format.equals(TRANSPORT_FORMAT_HD)) {
                    delivery.setHqFileInfo(transport.getFileInfo());
                } else if (transport.format.equals(TRANSPORT_FORMAT_SD)) {
                    delivery.setSqFileInfo(transport.getFileInfo());
                }
            }

            reader.endObject();
        }

        reader.endArray();
    }

    private void parseFileInfo(final JsonReader reader, final Transport transport) throws IOException {
        // parseFileInfoObject never calls beginObject or endObject, so it relies on
        // processObjOrArray to open and close each object around this callback.
        processObjOrArray(reader, new MethodOperation() {
            @Override
            public void execute(JsonReader reader) throws IOException {
                FileInfo fileInfo = parseFileInfoObject(reader);
                transport.fileInfos.put(fileInfo.getFileSize(), fileInfo);
            }
        });
    }

    private void parseQualifiers(JsonReader reader) throws IOException {
        reader.beginArray();

        while(reader.hasNext()){
            // features
            String feature = reader.nextString();

            // Each recognised feature is stored as its own string on the matching setter; other
            // strings are read and ignored.
            switch(feature) {
                case CC:
                    delivery.setCC(feature);
                    break;
                case SAP:
                    delivery.setSAP(feature);
                    break;
                case DD:
                    delivery.setSurroundSound(feature);
                    break;
            }
        }

        reader.endArray();
    }

    /**
     * Reads the names of an already opened FileInfo object up to its end without consuming the
     * closing brace. Size and Bitrate default to 0 when absent, and other fields are skipped.
     */
    protected FileInfo parseFileInfoObject(JsonReader reader) throws IOException {
        long size = 0;
        long bitrate = 0;

        while(reader.hasNext()) {
            String variable = reader.nextName();

            switch (variable) {
                case SIZE:
                    size = reader.nextLong();
                    break;
                case BIT_RATE:
                    bitrate = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        return new FileInfo(size, bitrate);
    }

    private void parseProvider(JsonReader reader) {
        Provider provider = ProviderParser.parseProvider(reader);
        delivery.addProvider(provider);
    }

    public Delivery getResult() {
        return delivery;
    }
}
