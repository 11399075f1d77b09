/*
 * Exercises the REST client held by the signed-in app's authentication fragment, against the test
 * server. It lists the streams, creates a post in the "General" stream and reads it back by id. It
 * then swaps in a bad token and checks the rejection. Every call goes through answer, which turns
 * the asynchronous enqueue into a value by polling until the done or fail callback has stored one.
 */
package ch.beekeeper.sdk.ui.authentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServices;
import ch.beekeeper.sdk.core.client.v2.dto.CreatePost;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import retrofit.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first commit's client as the application's graph builds it, with the token from the sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class BeekeeperClientTest {

    @Test
    public void listsStreamsReadsBackACreatedPostAndReports401ForAWrongToken() {
        AuthenticationFragment auth = SignInTest.authentication(Host.launchSignedIn(HomeActivity.class, null));
        BeekeeperClient client = auth.client;

        @SuppressWarnings("unchecked")
        List<Stream> streams = (List<Stream>) answer(client.streams().getAll());
        Stream general = streams.stream().filter(s -> s.getName().equals("General")).findFirst().get();
        // A random suffix makes the text unique, so the read-back cannot match a post left by
        // another run.
        String text = "Read back " + UUID.randomUUID();
        Post created = (Post) answer(client.posts().create(general.getId(), new CreatePost("Client", text, null, null, null, null)));
        assertEquals(text, ((Post) answer(client.posts().get(created.getId()))).getText());

        // The token is changed on the shared credentials, and the expected 401 shows the client
        // sends the next call with the new token.
        auth.credentials.setToken("not-a-token");
        BeekeeperServiceException refused = (BeekeeperServiceException) answer(client.users().getCurrentUser());
        assertEquals(401, refused.getCode());
        assertTrue(refused.isAuthenticationError());
    }

    /** The body of the call's answer, or the exception it was rejected with. */
    private static Object answer(Call<?> call) {
        // A one-slot array lets the lambdas store the result. Either callback fills it, but a null
        // body would leave it empty and keep the wait polling.
        Object[] out = new Object[1];
        BeekeeperServices.enqueue(call).done(body -> out[0] = body).fail(error -> out[0] = error);
        Host.waitFor("the server's answer", () -> out[0] != null);
        return out[0];
    }
}
