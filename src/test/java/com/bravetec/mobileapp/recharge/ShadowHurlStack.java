/*
 * Shadows Volley's HurlStack so that tests open each connection from a URL whose spaces are
 * percent-encoded.
 */
package com.bravetec.mobileapp.recharge;

import com.android.volley.toolbox.HurlStack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley's connection as a device opens it: the app builds GET queries with raw spaces
 * ("&operator=Tata Sky", "&cricle=Delhi NCR"); the device's URL stack sends them as %20, the JVM's
 * sends them raw and the request line breaks there.
 */
@Implements(HurlStack.class)
public class ShadowHurlStack {
    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Every space becomes %20 and no other character is touched, so escapes already in the
        // query are kept.
        return (HttpURLConnection) new URL(url.toString().replace(" ", "%20")).openConnection();
    }
}
