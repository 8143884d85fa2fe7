/*
 * Converts Delivery objects to and from flat JSON objects, using the key constants in the nested
 * JSON class for both directions. serialize writes each field under its key; if a JSONException
 * occurs, it logs the error, drops the partly built object and returns null. deserialize reads
 * every key with org.json's opt* getters, so a missing key gives a default value instead of an
 * error. Dates travel as epoch milliseconds, and the two FileInfo objects are flattened into four
 * top-level numeric keys.
 */
package com.lanrofen.common.model.parsers;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.FileInfo;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes and deserializes delivery data
 * 
 */
public class DeliverySerializer {

    /**
     * Used as the tag for the error logged when serialization fails.
     */
    private static final String LOGGING_TAG = DeliverySerializer.class.getSimpleName();

    /**
     * Private JSON node keys used by this serializer implementation.
     */
    private static class JSON {

        /**
         * Both methods read these keys, so renaming one changes the stored format, and JSON
         * written earlier would then read back as default values for that field.
         */
        private static final String DELIVERY_ID = "DeliveryId";
        private static final String DELIVERY_TYPE = "DeliveryType";
        private static final String START_DATE = "StartDate";
        private static final String END_DATE = "EndDate";
        private static final String GUIDE_PERIOD_MINUTES = "GuidePeriodMinutes";
        private static final String NEW = "New";
        private static final String ENTITLED = "Entitled";
        public static final String PRICE = "Price";

        /**
         * These two keys contain text that looks like transport-type values, but each holds a
         * boolean flag, not a type string.
         */
        private static final String TRANSPORT_TYPE_IP_STREAM = "IP Stream";
        private static final String TRANSPORT_TYPE_DOWNLOAD = "Download";

        /**
         * Size and bitrate for the standard and high quality files become four separate keys, and
         * deserialize rebuilds them as (size, bitrate) pairs.
         */
        private static final String SQ_FILE_SIZE = "SqFileSize";
        private static final String HQ_FILE_SIZE = "HqFileSize";
        private static final String SQ_FILE_BITRATE = "SqFileBitrate";
        private static final String HQ_FILE_BITRATE = "HqFileBitrate";

        public static final String IS_ADULT = "IsAdult";
        private static final String DOWNLOAD_MAX_OFF_NET_SECONDS = "DownloadMaxOffNetSeconds";
        private static final String RENTAL_PERIOD = "RentalPeriod";
        public static final String TRICK_MODE_RESTRICTED = "TrickModeRestricted";
        private static final String NAME = "Name";
        private static final String CHANNEL_CHANNEL_ID = "ChannelId";

        public static final String PROVIDER_ID = "ProviderId";
        private static final String TITLE_ID = "TitleId";

    }

    /**
     * Serialize a Delivery to JSON
     * 
     * @param delivery Delivery to serialize
     * @return Json representation of the provided Delivery
     */
    public static JSONObject serialize(Delivery delivery) {
        JSONObject deliveryJSONObject = new JSONObject();

        try {
            deliveryJSONObject.put(JSON.DELIVERY_ID, delivery.getDeliveryId());
            deliveryJSONObject.put(JSON.CHANNEL_CHANNEL_ID, delivery.getChannelId());
            deliveryJSONObject.put(JSON.DELIVERY_TYPE, delivery.getDeliveryType());
            // getTitle(), both dates and both FileInfo objects are dereferenced without null
            // checks, so they must be set before calling; only JSONException is caught below.
            deliveryJSONObject.put(JSON.TITLE_ID, delivery.getTitle().getTitleId());

            // A Date becomes its millisecond count from getTime(); for example, a Date 1000 ms
            // after the epoch is stored as 1000, and deserialize rebuilds it with new Date(1000).
            deliveryJSONObject.put(JSON.START_DATE, delivery.getStartDate().getTime());
            deliveryJSONObject.put(JSON.END_DATE, delivery.getEndDate().getTime());
            deliveryJSONObject.put(JSON.GUIDE_PERIOD_MINUTES, delivery.getGuidePeriodMinutes());

            deliveryJSONObject.put(JSON.NEW, delivery.getIsNew());
            deliveryJSONObject.put(JSON.ENTITLED, delivery.getEntitledFlag());
            // Price is optional: its key is left out when it is null. It is stored as a double, so
            // BigDecimal scale is lost; 2.50 is written as 2.5 and read back as
            // BigDecimal.valueOf(2.5), which is 2.5.
            if (delivery.getPrice() != null) {
                deliveryJSONObject.put(JSON.PRICE, delivery.getPrice().doubleValue());
            }

            deliveryJSONObject.put(JSON.TRANSPORT_TYPE_IP_STREAM, delivery.getIsIPStream());
            deliveryJSONObject.put(JSON.TRANSPORT_TYPE_DOWNLOAD, delivery.getIsDownloadable());

            deliveryJSONObject.put(JSON.SQ_FILE_SIZE, delivery.getSqFileInfo().getFileSize());
            deliveryJSONObject.put(JSON.HQ_FILE_SIZE, delivery.getHqFileInfo().getFileSize());
            deliveryJSONObject.put(JSON.SQ_FILE_BITRATE, delivery.getSqFileInfo().getFileBitRate());
            deliveryJSONObject.put(JSON.HQ_FILE_BITRATE, delivery.getHqFileInfo().getFileBitRate());

            deliveryJSONObject.put(JSON.IS_ADULT, delivery.getIsAdult());
            deliveryJSONObject.put(JSON.DOWNLOAD_MAX_OFF_NET_SECONDS, delivery.getDownloadMaxOffNetSeconds());
            deliveryJSONObject.put(JSON.RENTAL_PERIOD, delivery.getRentalPeriod());
            deliveryJSONObject.put(JSON.TRICK_MODE_RESTRICTED, delivery.getTrickModeRestricted());
            deliveryJSONObject.put(JSON.PROVIDER_ID, delivery.getProviderId());
            deliveryJSONObject.put(JSON.NAME, delivery.getName());

        }
        catch (JSONException exception) {
            // Returning null instead of a partial object signals the failure, so callers must
            // check the result.
            Log.e(LOGGING_TAG, "Failed to convert delivery to json " + exception.toString());
            deliveryJSONObject = null;
        }

        return deliveryJSONObject;
    }

    /**
     * Deserialize a Delivery from JSON
     * 
     * @param deliveryJSONObject Json to deserialize
     * @return Delivery representation of the provided Json
     */
    public static Delivery deserialize(JSONObject deliveryJSONObject) throws JSONException {
        // None of the opt* calls below throw JSONException. Missing string keys give "", and
        // missing numeric and boolean keys give 0, 0L or false.
        Delivery delivery = new Delivery();

        delivery.setDeliveryId(deliveryJSONObject.optString(JSON.DELIVERY_ID));
        delivery.setChannelId(deliveryJSONObject.optInt(JSON.CHANNEL_CHANNEL_ID));
        delivery.setDeliveryType(deliveryJSONObject.optString(JSON.DELIVERY_TYPE));

        // A missing date key yields new Date(0), the epoch, not a null date.
        delivery.setStartDate(new Date(deliveryJSONObject.optLong(JSON.START_DATE)));
        delivery.setEndDate(new Date(deliveryJSONObject.optLong(JSON.END_DATE)));
        delivery.setGuidePeriodMinutes(deliveryJSONObject.optInt(JSON.GUIDE_PERIOD_MINUTES));
        delivery.setDownloadMaxOffNetSeconds(deliveryJSONObject.optLong(JSON.DOWNLOAD_MAX_OFF_NET_SECONDS));

        delivery.setIsNew(deliveryJSONObject.optBoolean(JSON.NEW));
        delivery.setIsEntitled(deliveryJSONObject.optBoolean(JSON.ENTITLED));
        delivery.setProviderId(deliveryJSONObject.optInt(JSON.PROVIDER_ID));

        // Checking has() keeps the price unset when the key is absent, rather than setting it to
        // 0. If the key is present but not numeric, optDouble returns NaN, and BigDecimal.valueOf
        // then throws NumberFormatException.
        if (deliveryJSONObject.has(JSON.PRICE)) {
            delivery.setPrice(BigDecimal.valueOf(deliveryJSONObject.optDouble(JSON.PRICE)));
        }

        // if the value in the IP Stream or Download field is not "true" (case is irrelevant),
        // then this is taken as false

        delivery.setIsIPStream(deliveryJSONObject.optBoolean(JSON.TRANSPORT_TYPE_IP_STREAM));
        delivery.setIsDownloadable(deliveryJSONObject.optBoolean(JSON.TRANSPORT_TYPE_DOWNLOAD));
        // FileInfo takes size first and bitrate second. Either value falls back to 0 when its key
        // is missing.
        delivery.setSqFileInfo(new FileInfo(deliveryJSONObject.optLong(JSON.SQ_FILE_SIZE), deliveryJSONObject
                .optLong(JSON.SQ_FILE_BITRATE)));

        delivery.setHqFileInfo(new FileInfo(deliveryJSONObject.optLong(JSON.HQ_FILE_SIZE), deliveryJSONObject
                .optLong(JSON.HQ_FILE_BITRATE)));

        delivery.setIsAdult(deliveryJSONObject.optBoolean(JSON.IS_ADULT));
        delivery.setRentalPeriod(deliveryJSONObject.optInt(JSON.RENTAL_PERIOD));

        delivery.setTrickModeRestricted(deliveryJSONObject.optString(JSON.TRICK_MODE_RESTRICTED));
        delivery.setName(deliveryJSONObject.optString(JSON.NAME));

        return delivery;
    }

}
