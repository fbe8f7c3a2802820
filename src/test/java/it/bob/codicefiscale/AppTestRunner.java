package it.bob.codicefiscale;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every Robolectric test here. android-all holds old org.apache.http classes that
 * clash with HttpClient 4.5.14: they are left to the test class path, where httpclient comes
 * before android-all. The classes listed are those both jars hold; naming them also keeps this
 * runner's sandbox apart from the stock runner's.
 */
public class AppTestRunner extends RobolectricTestRunner {

	/**
	 * The package rule below already covers these classes. They are still named one by one because
	 * the names make this runner's configuration differ, so Robolectric does not share a sandbox
	 * with the stock runner.
	 */
	private static final String[] CLASHING = {
		"org.apache.http.conn.ConnectTimeoutException",
		"org.apache.http.conn.scheme.HostNameResolver",
		"org.apache.http.conn.scheme.LayeredSocketFactory",
		"org.apache.http.conn.scheme.SocketFactory",
		"org.apache.http.conn.ssl.AbstractVerifier",
		"org.apache.http.conn.ssl.AllowAllHostnameVerifier",
		"org.apache.http.conn.ssl.BrowserCompatHostnameVerifier",
		"org.apache.http.conn.ssl.SSLSocketFactory",
		"org.apache.http.conn.ssl.StrictHostnameVerifier",
		"org.apache.http.conn.ssl.X509HostnameVerifier",
		"org.apache.http.params.CoreConnectionPNames",
		"org.apache.http.params.HttpConnectionParams",
		"org.apache.http.params.HttpParams",
	};

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// It starts from Robolectric's own configuration, so its rules stay. Only the
		// org.apache.http. package and the classes below are added.
		InstrumentationConfiguration.Builder builder =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
						.doNotAcquirePackage("org.apache.http.");
		for (String c : CLASHING) {
			builder.doNotAcquireClass(c);
		}
		return builder.build();
	}
}
