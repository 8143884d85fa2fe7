/*
 * Answers HTTP calls from bundled raw resources instead of the network, looking up each request by
 * a resource name built from its URI and a few of its parameters. When no resource exists and the
 * device is connected, the call goes to the real client, and any 200 body is saved under the cache
 * directory; when offline, the caller gets the mock_404 resource with status 404. Text bodies have
 * their date and time fields shifted by offsetDates so canned timestamps land near the present.
 * Every public request method funnels into performRequest.
 */
package com.lanrofen.common.services;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MockSymphonyClient extends SymphonyJsonHttpClient {
    private static final String LOGGING_TAG = MockSymphonyClient.class.getSimpleName();

    private static final boolean WRITE_JSON_RESPONSES_TO_FILE = true;
    private static final String JSON_RESPONSE_FILE_PREFIX = "json_response/";
    private static final int MAX_JSON_NAME_LENGTH = 100;

    public final static long ONE_DAY = 1000L * 60L * 60L * 24L;
    private final static long ONE_HOUR = 1000L * 60L * 60L;

    /**
     * Only these parameters are folded into the lookup name, so requests that differ only in other
     * parameters map to the same resource.
     */
    private static final Set<String> INCLUDED_PARAMS = new HashSet<String>(Arrays.asList("depth", "folderId"));

    /**
     * Group 1 is a quoted key ending in Date or Time plus the colon and opening quote, group 2 is
     * a 13-digit millisecond value, and group 3 is its closing quote.
     */
    private Pattern datePattern = Pattern.compile("(\"[a-zA-Z]+(?:Date|Time)\"\\s*[:]\\s*\")(\\d{13})(\")");
    private final Resources mResources;
    private final Context mContext;

    public MockSymphonyClient(Context context) throws MalformedURLException {
        mResources = context.getResources();
        mContext = context;
    }

    private String offsetDates(String in, final long TIME_UNIT) {
        String out = in;
        long t_0 = System.currentTimeMillis();
        Matcher matcher = datePattern.matcher(in);
        if (!matcher.find()) {
            Log.d(LOGGING_TAG, "offsetDates no dates to replace");
        } else {
            // The shift is computed from the first matching value only and then applied to every
            // match, so the gaps between dates in the file are preserved.
            long cannedDate = Long.parseLong(matcher.group(2));
            // The shift is rounded to whole units by integer division. Example with TIME_UNIT of
            // one hour (3,600,000 ms), cannedDate 0 and a current time of 10,000,000: now is
            // 9,100,000, and 12,700,000 / 3,600,000 = 3, so delta is 10,800,000 and the first date
            // lands 800,000 ms after the current time.
            long now = System.currentTimeMillis()  - (TIME_UNIT >> 2); // conservatively a quarter unit before now

            // offset all dates by the same whole number of units
            long delta = (((now - cannedDate + TIME_UNIT)/TIME_UNIT)*TIME_UNIT);
            Log.d(LOGGING_TAG, "offsetDates shift " + delta/TIME_UNIT + " units");

            StringBuffer sb = new StringBuffer(in.length());
            do {
                String before = matcher.group(1);
                String after = matcher.group(3);
                long offset = Long.parseLong(matcher.group(2)) + delta;
                // The groups hold only letters, digits, whitespace, colons and quotes, so no $ or
                // backslash reaches appendReplacement's replacement syntax.
                matcher.appendReplacement(sb, String.format("%s%d%s", before, offset, after));
            } while(matcher.find());
            matcher.appendTail(sb);
            long dt = System.currentTimeMillis() - t_0;
            if (dt > 100) {
                Log.w(LOGGING_TAG, "offsetDates duration:" + dt + " ms");
            }
            out = sb.toString();
        }
        return out;
    }

    protected String getResourceNameFromUri(Uri fileUri, ParameterMap params) {
        // params are likely to alter the output, examine the text of each param and include
        // some of them in the resource name.
        if (params != null) {
            // Appending the selected parameters as a query means, for example, that depth=2 and
            // depth=3 resolve to different resources.
            Uri.Builder uriBuilder = fileUri.buildUpon();
            for (Map.Entry<String, String> queryParameter : params.entrySet()) {
                String key = queryParameter.getKey();
                if (INCLUDED_PARAMS.contains(key)) {
                    uriBuilder.appendQueryParameter(key, queryParameter.getValue());
                }
            }
            fileUri = uriBuilder.build();
        }

        // The scheme-specific part drops the scheme but keeps the "//" authority prefix and the
        // query.
        String resourceName = fileUri.getSchemeSpecificPart();

        // For guide requests, we want to add an "_h" to the file name where h is the hour of the
        // guide request. The hour can be deduced from the "startDate" parameter.
        String guideUri = Inject.get(SymphonyManager.class).buildUri(mResources.getString(R.string.uri_guide));
        if(resourceName.equals(guideUri)){
            // This branch requires params to be non-null and to contain a numeric startDate,
            // otherwise it throws. Example: a startDate of one day plus 5.5 hours yields hour 5
            // and the suffix "_05"; the hour is taken in UTC, since the remainder is computed on
            // epoch milliseconds.
            long start = Long.parseLong(params.get("startDate"));
            // number of milliseconds since the beginning of the day divided by one hour.
            int hours = (int)((start % MockSymphonyClient.ONE_DAY)/MockSymphonyClient.ONE_HOUR);
            Log.d(LOGGING_TAG, String.format("calculated hour: %d", hours));
            resourceName += String.format("_%02d",hours);
        }
        // Remove some of the extraneous URI elements - the entire thing is too long but we still
        // want to be semi-identifiable. We'll keep some of the trailing part of the URI.
        if (resourceName.length() > MAX_JSON_NAME_LENGTH) {
            // Keeps the last 100 characters and drops the start of the name.
            resourceName = resourceName.substring(resourceName.length() - MAX_JSON_NAME_LENGTH);
        }

        // drop leading slashes before turning the rest into underscores
        if (resourceName.startsWith("//")) {
            resourceName = resourceName.replaceFirst("//", "");
        } else if (resourceName.startsWith("/")) {
            resourceName = resourceName.replaceFirst("/", "");
        }
        // Raw resource names may hold only lowercase letters, digits and underscores, hence the
        // replacement and lowercasing. Example: "//a.b/c?depth=2" becomes "a_b_c_depth_2".
        return resourceName.replaceAll("[/=.?&-]", "_").toLowerCase();
    }

    protected int getResourceId(Uri fileUri, ParameterMap params) {
        String resourceName = getResourceNameFromUri(fileUri, params);
        // getIdentifier returns 0 when no raw resource has that name, which performRequest treats
        // as having no mock data.
        int resourceId = mResources.getIdentifier(resourceName, "raw", mContext.getPackageName());
        if (resourceId == 0) {
            Log.d(LOGGING_TAG, String.format("Json Resource not found: %s", resourceName));
        }
        return resourceId;
    }

    @Override
    public HttpResponse getImage(String resource) {
        int paramsIndex = resource.indexOf('?');
        // The query is removed only from the lookup name; the full resource still goes to a live
        // request, and passing isText as false leaves image bytes unshifted.
        String name = paramsIndex >= 0 ? resource.substring(0, paramsIndex) : resource;
        return performRequest(name, resource, null, HttpMethod.GET, false);
    }

    @Override
    public HttpResponse get(String resource, final ParameterMap params) {
        return performRequest(resource, resource, params, HttpMethod.GET, true);
    }

    @Override
    public HttpResponse post(String resource, final ParameterMap params) {
        return performRequest(resource, resource, params, HttpMethod.POST, true);
    }

    @Override
    public HttpResponse put(String resource, ParameterMap params) {
        return performRequest(resource, resource, params, HttpMethod.PUT, true);
    }

    @Override
    public HttpResponse delete(String resource, final ParameterMap params) {
        return performRequest(resource, resource, params, HttpMethod.DELETE, true);
    }

    protected HttpResponse performRequest(String name, String resource, final ParameterMap params, HttpMethod type, boolean isText) {
        Log.d(LOGGING_TAG, "get " + resource + (params == null ? "" : "?" + params.urlEncode()));
        try {
            // name selects the mock resource, while resource is used by a live request and by the
            // fake connection's URL; only getImage passes different values for the two.
            Uri fileUri = Uri.parse(name);
            int resourceId = getResourceId(fileUri, params);

            if (resourceId == 0) {
                // No mock data for this request: pass through to the server when online,
                // otherwise answer with a mock 404.
                if (hasInternetConnection()) {
                    HttpResponse response = null;
                    switch (type) {
                        case GET:
                            response = super.get(resource, params);
                            break;
                        case PUT:
                            response = super.put(resource, params);
                            break;
                        case POST:
                            response = super.post(resource, params);
                            break;
                        // Any method other than GET, PUT and POST, including DELETE, is sent as a
                        // delete.
                        case DELETE:
                        default:
                            response = super.delete(resource, params);
                    }

                    // write the JSON result out to a file so it could possibly become mock data
                    if (response != null && response.getStatus() == 200) {
                        // The saved file is named exactly as the lookup name, so it matches what
                        // getResourceId searches for.
                        String fileName = getResourceNameFromUri(fileUri, params);
                        final File jsonFile = new File(mContext.getCacheDir(), JSON_RESPONSE_FILE_PREFIX + fileName);
                        jsonFile.getParentFile().mkdirs();
                        try {
                            final FileOutputStream jsonOutputStream = new FileOutputStream(jsonFile);
                            try {
                                jsonOutputStream.write(response.getBody());
                            } finally {
                                jsonOutputStream.close();
                            }
                        } catch (IOException e) {
                            Log.e(LOGGING_TAG, "get failed to write json response", e);
                        }
                    }

                    // Live responses are returned without date shifting.
                    return response;
                } else {
                    resourceId = R.raw.mock_404;
                }
            }

            InputStream inputStream = mResources.openRawResource(resourceId);
            // The buffer is sized from available(). The loop repeats read because a single call
            // may return fewer bytes, and it stops at end of stream (-1).
            byte fileData[] = new byte[inputStream.available()];
            int num = 0;
            int offset = 0;
            while (offset < fileData.length && (num = inputStream.read(fileData, offset, fileData.length-offset)) >= 0) {
                offset += num;
            }
            inputStream.close();
            if (isText) {
                String source = new String(fileData);
                // The two channel catalog resources shift dates by whole hours; all other text
                // resources shift by whole days.
                final long TIME_UNIT =
                        (resourceId == R.raw.symphony_charter_com_symphony_services_v1_catalog_video_streamablechannels
                                || resourceId == R.raw.symphony_charter_com_symphony_services_v1_catalog_video_kid_zone)
                        ? ONE_HOUR : ONE_DAY;
                source = offsetDates(source, TIME_UNIT);
                fileData = source.getBytes();
            }
            // A final copy is needed because resourceId is reassigned above and the anonymous
            // connection class reads it.
            final int myResourceId = resourceId;
            return new HttpResponse(
                new HttpURLConnection(new URL(null,resource)) {
                    @Override
                    public void connect() throws IOException {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public int getResponseCode() throws IOException {
                        return myResourceId == R.raw.mock_404 ? 404 : 200;
                    }
                },
                fileData
            );
        } catch (MalformedURLException e) {
            Log.e(LOGGING_TAG, "get failed to make mock HttpResponse", e);
        } catch (FileNotFoundException e) {
            Log.e(LOGGING_TAG, "get no such file", e);
        } catch (IOException e) {
            Log.e(LOGGING_TAG, "get io", e);
        }
        // Callers receive null after any caught failure, including a missing resource file or an
        // unparseable URL.
        return null;
    }

    private boolean hasInternetConnection() {
        final NetworkConnectivityChecker networkChecker = NetworkConnectivityChecker.getInstance();
        return networkChecker.getNetworkStatus().equals(NetworkStatus.AVAILABLE);
    }

}
