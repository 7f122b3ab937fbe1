/*
 * Sends form-encoded parameters over one lazily opened HTTPS connection. getConnection opens and
 * caches the connection with the request method and a TLS socket factory, and writeParams reuses
 * it to set the form Content-Type and stream URL-encoded pairs through a buffered stream kept in a
 * field. Settings such as timeouts must be applied through getConnection before writeParams opens
 * that stream. Callers close outputStream themselves and track it in outputClosed, and failures
 * surface as RequestException.
 */
package camera.logo;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import support.outline.MessageBuilder;

public final class PingHttpClient {
    public final URL url;
    public final String method;
    public HttpsURLConnection connection = null;
    public OutputStream outputStream = null;
    public boolean outputClosed = false;

    public PingHttpClient(URL url, String method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Pairs follow the map's iteration order, joined by '&' with no leading separator, so {a=1,
     * b=x y} becomes a=1&b=x+y. A null key or value makes URLEncoder throw, which is wrapped in
     * RequestException.
     */
    public final void writeParams(Map<String, String> params) throws RequestException {
        String charset = "UTF-8";
        // charset lookup is only probed, its result is not used
        try {
            Charset.forName(charset);
        } catch (UnsupportedCharsetException e) {
        }
        String contentType = "application/x-www-form-urlencoded";
        String contentTypeHeader = MessageBuilder.concat(contentType, "; charset=".concat(charset));
        getConnection().setRequestProperty("Content-Type", contentTypeHeader);
        // Opened only once: setDoOutput must precede getOutputStream, and later calls append to
        // the same body.
        if (this.outputStream == null) {
            try {
                getConnection().setDoOutput(true);
                this.outputStream = new BufferedOutputStream(getConnection().getOutputStream(), 8192);
            } catch (Exception e) {
                throw new RequestException(e);
            }
        }
        OutputStream outputStream = this.outputStream;
        if (outputStream == null) {
            throw new RequestException(new NullPointerException("outputStream == null"));
        } else {
            boolean isFirst = true;
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> param = iterator.next();

                try {
                    if (!isFirst) {
                        outputStream.write("&".getBytes(charset));
                    }
                    outputStream.write(URLEncoder.encode(param.getKey(), charset).getBytes(charset));
                    outputStream.write("=".getBytes(charset));
                    outputStream.write(URLEncoder.encode(param.getValue(), charset).getBytes(charset));
                    isFirst = false;
                } catch (Exception e) {
                    throw new RequestException(e);
                }
            }

        }
    }

    /**
     * Cached after the first call, so the method, the TLS factory and the caller's settings all
     * apply to one connection. A non-https URL fails the cast, and that failure is wrapped in
     * RequestException.
     */
    public final HttpsURLConnection getConnection() throws RequestException {
        if (this.connection == null) {
            try {
                URLConnection openConnection = this.url.openConnection();
                this.connection = (HttpsURLConnection) openConnection;
                this.connection.setRequestMethod(this.method);

                SSLContext context = SSLContext.getInstance("TLS");
                // Null arguments select the default key managers, trust managers and random
                // source.
                context.init(null, null, null);
                this.connection.setSSLSocketFactory(context.getSocketFactory());
            } catch (Exception e) {
                throw new RequestException(e);
            }
        }
        return this.connection;
    }

    public static final class RequestException extends Exception {
        public RequestException(Exception cause) {
            super(cause);
        }
    }
}
