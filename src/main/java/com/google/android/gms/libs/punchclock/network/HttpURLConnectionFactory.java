/*
 * Process-wide factory for URLConnections. getInstance returns the shared instance, which by
 * default is a subclass whose openConnection ignores the string argument and just calls
 * url.openConnection().
 */
package com.google.android.gms.libs.punchclock.network;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public abstract class HttpURLConnectionFactory {
    private static HttpURLConnectionFactory instance = new DefaultHttpURLConnectionFactory();

    private static class DefaultHttpURLConnectionFactory extends HttpURLConnectionFactory {
        @Override
        public URLConnection openConnection(URL url, String str) throws IOException {
            // Returns the connection unconnected; the string argument plays no part here.
            return url.openConnection();
        }
    }

    public static synchronized HttpURLConnectionFactory getInstance() {
        HttpURLConnectionFactory httpURLConnectionFactory;
        // The static synchronized method and this block both lock the class monitor, so reads of
        // instance are serialized with any other code holding it.
        synchronized (HttpURLConnectionFactory.class) {
            httpURLConnectionFactory = instance;
        }
        return httpURLConnectionFactory;
    }

    public abstract URLConnection openConnection(URL url, String str) throws IOException;


}
