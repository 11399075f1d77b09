/*
 * Builds one Retrofit instance on the first service request and hands out Retrofit-made
 * implementations of the v2 service interfaces. The context, config and credentials fields are
 * injected, so they must be set before any service accessor runs. Every request passes through an
 * interceptor that adds a JSON accept header, a user agent and the current token as authorization,
 * unless the request already sets that header. The base URL keeps only the scheme and host of the
 * configured URL and appends the API root.
 */
package ch.beekeeper.sdk.core.client.v2;

import android.content.Context;

import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.network.GsonUtil;
import ch.beekeeper.sdk.core.network.HttpHeaderBuilder;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.okhttp.StethoInterceptor;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit.BaseUrl;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class BeekeeperClient {

	@Inject
	Context context;

	@Inject
    BeekeeperConfig config;

	@Inject
	BeekeeperCredentials credentials;

	private Retrofit retrofit_2;

	private void init() {
		// Runs on every getService call; only the first call builds the client, and later calls
		// reuse retrofit_2.
		if (retrofit_2 == null) {
			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.interceptors().add(new DefaultHeaderInterceptor(context, credentials));
            if (config.isDebug()) {
                // Stetho network inspection is attached only when the config reports debug.
                okHttpClient.networkInterceptors().add(new StethoInterceptor());
            }

			okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);
			okHttpClient.setWriteTimeout(1, TimeUnit.MINUTES);
			okHttpClient.setConnectTimeout(1, TimeUnit.MINUTES);


			retrofit_2 = new Retrofit.Builder()
					.baseUrl(new BaseUrl() {
						@Override
						public HttpUrl url() {
							return HttpUrl.get(getApiUrl(config));
						}
					})
					.addConverterFactory(GsonConverterFactory.create(GsonUtil.createDefaultSerializer()))
					.client(okHttpClient)
					.build();
		}
	}

	public StreamService streams() {
		return getService(StreamService.class);
	}

	public PostService posts() {
		return getService(PostService.class);
	}

	public CommentService comments() {
		return getService(CommentService.class);
	}

	public ConversationService conversations() {
		return getService(ConversationService.class);
	}

	public FileService files() {
		return getService(FileService.class);
	}

	public ProfileService profiles() {
		return getService(ProfileService.class);
	}

	public UserService users() {
		return getService(UserService.class);
	}

	public AuthService auth() {
		return getService(AuthService.class);
	}

    public ConfigService config() {
        return getService(ConfigService.class);
    }

    public NotificationService notifications() {
        return getService(NotificationService.class);
    }

    public StatusService status() {
        return getService(StatusService.class);
    }

    public SyncService sync() {
        return getService(SyncService.class);
    }

    public PushNotificationService pushNotifications() {
        return getService(PushNotificationService.class);
    }

    public ExtensionService extensions() {
        return getService(ExtensionService.class);
    }

	private  <T> T getService(Class<T> clazz) {
		init();
		// Each accessor call creates a new service proxy, and all of them share the one Retrofit
		// and OkHttp client.
		return retrofit_2.create(clazz);
	}

	private URI getApiUrl(final BeekeeperConfig config) {
		final String url = config.getUrl();
		final URI parsed = URI.create(url);
		final URI uri = (parsed.getScheme() != null) ? parsed : URI.create("https://" + url);
		try {
			return new URI(
					(uri.getScheme() != null) ? uri.getScheme() : "https",
					uri.getHost(),
					BeekeeperServices.API_ROOT,
                    null);
		} catch (URISyntaxException e) {
			// On a malformed URI the exception is sent to Crashlytics and the method returns null.
			Crashlytics.logException(e);
		}
		return null;
	}

	/**
	 * An application interceptor that fills in default headers on each outgoing request.
	 */
	private static class DefaultHeaderInterceptor implements Interceptor {
		private final BeekeeperCredentials credentials;
		private final HttpHeaderBuilder headerBuilder;

		public DefaultHeaderInterceptor(Context context, BeekeeperCredentials credentials) {
			this.credentials = credentials;
			// acceptJson and userAgent are set once here; intercept sets authorization from the
			// current token on every request.
			this.headerBuilder = new HttpHeaderBuilder(context).acceptJson().userAgent();
		}

		@Override
		public Response intercept(Chain chain) throws IOException {
			// The token is read at request time, so a token set after the client was built is
			// still sent.
			headerBuilder.authorization(credentials.getToken());
			// The builder's headers are added where the request does not already set them.
			Request request = chain.request();
			Headers defaultHeaders = Headers.of(headerBuilder.build());
			Request.Builder requestBuilder = request.newBuilder();
			for (String name : defaultHeaders.names()) {
				// A header the caller set itself, such as the basic Authorization in
				// AuthService.login, wins over the default.
				if (request.header(name) == null) {
					requestBuilder.header(name, defaultHeaders.get(name));
				}
			}

			Request postProcessedrequest = requestBuilder.build();

			return chain.proceed(postProcessedrequest);
		}
	}
}
