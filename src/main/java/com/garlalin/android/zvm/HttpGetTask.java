/*
 * Runs HTTP GET requests one after another on an AsyncTask background thread. Each request carries
 * the cookie read from ZCookieManager, and every Set-Cookie header received is saved back after
 * the loop. The trimmed body of the last response that was read becomes the task result. When the
 * task is built with a ZedoVastParser, onPostExecute hands that body to parseVastXml on the UI
 * thread; otherwise the body is only logged, which suits fire-and-forget tracking requests.
 */
package com.garlalin.android.zvm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garlalin.android.util.ZCookieManager;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpGetTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "HttpGetTask";

    /**
     * Collects the Set-Cookie values from every URI in one run, so they can all be saved together
     * once the loop ends.
     */
    private List<String> cookies;
    /**
     * Starts non-null so the trim() in doInBackground is safe even when no response body was read.
     */
    private String result;
    private Context context;
    private boolean isVastXml;
    private ZedoVastParser zedoVastParser;
    private HttpClient client;
    private HttpGet request;

    public HttpGetTask(Context context) {
        this.cookies = new ArrayList<String>();
        this.result = "";
        this.context = context;
        this.isVastXml = false;
        this.zedoVastParser = null;
        // One client and one HttpGet are reused for every URI in a run. Because an AsyncTask
        // executes only once, each task instance serves a single run.
        this.client = new DefaultHttpClient();
        this.request = new HttpGet();
    }

    public HttpGetTask(Context context, ZedoVastParser zedoVastParser) {
        this(context);
        this.zedoVastParser = zedoVastParser;
        this.isVastXml = true;
    }

    @Override
    protected String doInBackground(String... uries) {

        try {
            // Each body overwrites result, so only the last one is returned. Any exception leaves
            // the loop, so the URIs after the failing one are never requested.
            for (String uri : uries) {
                this.request.setURI(new URI(uri));

				// Storage is read again for each URI. Cookies received earlier in this run are not
				// stored yet, because saving happens after the loop.
				String cookieFromStorage = new ZCookieManager(context).getCookie();
				if (!cookieFromStorage.isEmpty()) {
					this.request.setHeader("Cookie", cookieFromStorage);
				}

				HttpResponse response = this.client.execute(this.request);
                for (Header header : response.getHeaders("Set-Cookie")) {
                    Log.d(HttpGetTask.TAG, "Set-Cookie is '" + header.getValue() + "' ");
                    this.cookies.add(header.getValue().trim());
                }
                // BasicResponseHandler throws HttpResponseException, a ClientProtocolException,
                // for status codes of 300 or above. When that happens, result keeps the body of
                // the previous URI.
                this.result = new BasicResponseHandler().handleResponse(response);
            }
        } catch (URISyntaxException e) {
            Log.e(HttpGetTask.TAG, "URISyntaxException message is '" + e.getMessage() + "' ", e);
        } catch (ClientProtocolException e) {
            Log.e(HttpGetTask.TAG, "ClientProtocolException message is '" + e.getMessage() + "' ", e);
        } catch (IOException e) {
            Log.e(HttpGetTask.TAG, "IOException message is '" + e.getMessage() + "' ", e);
        }

        // Runs after any exception as well, so cookies from responses received before a failure
        // are still saved.
        if (!this.cookies.isEmpty()) {
			new ZCookieManager(this.context).saveCookie(this.cookies);
        }

        return this.result.trim();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(HttpGetTask.TAG, "onPostExecute called. Result is '" + result + "' ");
        super.onPostExecute(result);

        // Only tasks built with a parser forward the body; the flag is cleared once it has been
        // handed over.
        if (this.isVastXml) {
            this.zedoVastParser.parseVastXml(result);
            this.isVastXml = false;
        }
    }

}
