/*
 * Stand-in for the platform's legacy android.net.http.AndroidHttpClient (removed after API 22,
 * absent from the SDK 35 jar): only the members NetUtil calls, delegating to Apache httpclient 4.5.
 * Plain http only: the SDK jar carries its own older copies of httpclient's SSL hostname
 * verifiers, which break httpclient's SSL socket factory, so the client registers no https.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public final class AndroidHttpClient {
	private final CloseableHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		delegate = HttpClients.custom().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(schemes)).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		try {
			delegate.close();
		} catch (IOException e) {
			// the platform client's close() reports nothing either
		}
	}
}
