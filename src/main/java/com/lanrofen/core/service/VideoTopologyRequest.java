/*
 * Looks up a customer's headend id, headend code and channel lineup id with a GET keyed by account
 * number, and returns them in a VideoTopologyResult. execute prepares the shared service and lets
 * BaseRequest run the call through a VideoTopologyParser. On SUCCESS it replaces its own result
 * with the parser's.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class VideoTopologyRequest extends BaseRequest {

	private static final String HEADEND_ID = "HeadendId";
	private static final String HEADEND_CODE = "HeadendCode";
	private static final String CHANNEL_LINEUP_ID = "ChannelLineupId";
	private static Service sService;

	public VideoTopologyRequest(String baseUrl, String servicePath)
	{
		super(baseUrl, servicePath);
	}

	public VideoTopologyRequest(String url)
	{
		super(url);
	}


	public VideoTopologyResult execute(String customerId)
	{
        sService = init(sService, Service.class);
        // The placeholder starts as SUCCESS. If the base execute leaves it that way, the parser's
        // result is returned instead; otherwise this object carries the failure status.
        VideoTopologyResult result = new VideoTopologyResult(BaseResult.SUCCESS);
        VideoTopologyParser parser = new VideoTopologyParser();

        // customerId goes out as the accountNumber query parameter.
        Call<ResponseBody> request = sService.get(mUrl, customerId);
        execute(request, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            result = parser.getResult();
        }

        return result;
	}

	protected class VideoTopologyParser extends BaseParser {
		private final String LOG_TAG = VideoTopologyParser.class.getSimpleName();

		private VideoTopologyResult result = null;

		@Override
		protected void preprocess() {
			// A fresh SUCCESS result is made before parsing, so fields that never appear leave
			// their getters returning null.
			result = new VideoTopologyResult(BaseResult.SUCCESS);
		}

		@Override
		protected boolean handleFieldParsing(String fieldName, JsonReader reader) throws IOException {
			boolean handled = true;
			// Only fields the base parser does not handle reach the switch; unknown names return
			// false without consuming a value.
			if (!super.handleFieldParsing(fieldName, reader)) {
				switch (fieldName) {
					case HEADEND_ID:
						result.setHeadendId(reader.nextString());
						break;
					case HEADEND_CODE:
						result.setHeadendCode(reader.nextString());
						break;
					case CHANNEL_LINEUP_ID:
						result.setChannelLineupId(reader.nextString());
						break;
					default:
						handled = false;
						break;
				}
			}

			return handled;
		}

		public VideoTopologyResult getResult() {
			return result;
		}
	}

	/**
	 * Holds the three strings copied unchanged from the response.
	 */
	public class VideoTopologyResult extends BaseResult
	{
		private String mHeadendCode;
		private String mChannelLineupId;
		private String mHeadendId;


		public VideoTopologyResult(final int code) {
			super(code);
		}


		public String getHeadendCode() {
			return mHeadendCode;
		}

		public void setHeadendCode(String headendCode) {
			this.mHeadendCode = headendCode;
		}

		public String getChannelLineupId() {
			return mChannelLineupId;
		}

		public void setChannelLineupId(String channelLineupId) {
			this.mChannelLineupId = channelLineupId;
		}

		public String getHeadendId() {
			return mHeadendId;
		}

		public void setHeadendId(String headendId) {
			this.mHeadendId = headendId;
		}
	}

	interface Service {
		@GET
		Call<ResponseBody> get(@Url String url, @Query("accountNumber") String accountNumber);
	}

}
