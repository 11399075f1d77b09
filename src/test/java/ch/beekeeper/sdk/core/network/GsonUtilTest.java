/*
 * Checks that GsonUtil's default serializer round-trips dates and accepts a Profile either bare or
 * wrapped in a user object.
 */
package ch.beekeeper.sdk.core.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ch.beekeeper.sdk.core.model.Comment;
import ch.beekeeper.sdk.core.model.Profile;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GsonUtilTest {

    private final Gson gson = GsonUtil.createDefaultSerializer();

    @Test
    public void datesParseAsUtcAndWriteBackTheSame() {
        Comment comment = gson.fromJson("{\"id\": 7, \"text\": \"Hi\", \"created\": \"2017-05-04T10:20:30\"}", Comment.class);

        // An exact millisecond value pins the time zone used for parsing; any other zone would
        // shift it by that zone's offset.
        assertEquals(1493893230000L, comment.getCreated().getTime());
        JsonObject written = gson.toJsonTree(comment).getAsJsonObject();
        // Writing back must give the same string, so parsing and formatting agree on zone and
        // pattern.
        assertEquals("2017-05-04T10:20:30", written.get("created").getAsString());
    }

    @Test
    public void profileIsReadBareOrWrappedInUser() {
        Profile bare = gson.fromJson("{\"id\": \"u1\", \"name\": \"ann\"}", Profile.class);
        Profile wrapped = gson.fromJson("{\"user\": {\"id\": \"u1\", \"name\": \"ann\"}}", Profile.class);

        assertEquals("u1", bare.getId());
        // Both shapes must give the same id, so the object under the user key is unwrapped.
        assertEquals("u1", wrapped.getId());
    }
}
