package it.bob.codicefiscale.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Network helpers for the Agenzia delle Entrate verification site.
 * One HTTP client with one cookie store is shared by all calls, so the session cookie given with
 * the captcha GET goes back with the check POST.
 * When the system property {@code verificacf.url} is set (e.g. http://127.0.0.1:PORT), requests
 * for the real site's origin go to that origin instead, with the same path and query.
 */
public final class Connection {

    /** the real verification site's origin */
    private static final String SITE_ORIGIN = "https://telematici.agenziaentrate.gov.it";

    /** system property naming an origin that replaces SITE_ORIGIN */
    private static final String SITE_PROPERTY = "verificacf.url";

    /**
     * Created on first use by getClient and kept for the life of the process.
     */
    private static CloseableHttpClient client;

    private Connection() {
    }

    /** True when the active network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isConnectionActive(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GET of the given url: the response with its body read in, or null for an answer without a
     * body.
     */
    public static HttpResponse openConnection(String url, Context context) throws IOException {
        return execute(new HttpGet(siteUrl(url)));
    }

    /**
     * Form POST of the pairs to the given url: the response with its body read in, or null on
     * failure.
     */
    public static HttpResponse postData(String url, List<NameValuePair> pairs) {
        try {
            HttpPost post = new HttpPost(siteUrl(url));
            // The pairs are sent URL-encoded as UTF-8.
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            return execute(post);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // runs the request on the shared client; the body is buffered so the connection goes back
    // to the pool at once, whatever the caller does with the response
    private static HttpResponse execute(HttpUriRequest request) throws IOException {
        // The cookie store is shared, so cookies from earlier calls go with this request.
        CloseableHttpResponse response = getClient().execute(request);
        try {
            HttpEntity entity = response.getEntity();
            // A response without a body is not handed to the caller; it is closed and null is
            // returned.
            if (entity == null) {
                return null;
            }
            // The body is read fully into memory here, so it can still be read after close below.
            response.setEntity(new BufferedHttpEntity(entity));
            return response;
        } finally {
            response.close();
        }
    }

    /**
     * Synchronized so that two first calls at the same time still create only one client.
     */
    private static synchronized CloseableHttpClient getClient() {
        if (client == null) {
            client = HttpClientBuilder.create()
                    .setDefaultCookieStore(new BasicCookieStore())
                    .build();
        }
        return client;
    }

    // sends requests for the real site to the origin in verificacf.url, when that is set
    private static String siteUrl(String url) {
        String origin = System.getProperty(SITE_PROPERTY);
        // The url must not be null. Only urls on SITE_ORIGIN are rewritten; others go out
        // unchanged.
        if (origin == null || !url.startsWith(SITE_ORIGIN)) {
            return url;
        }
        // SITE_ORIGIN + "/p?q=1" becomes the property's value + "/p?q=1".
        return origin + url.substring(SITE_ORIGIN.length());
    }
}
