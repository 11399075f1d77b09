/*
 * Each test gets a fresh DraftsDatabase, built from the Realm configuration that the core Dagger
 * module provides for the Robolectric application, and destroys it afterwards.
 */
package ch.beekeeper.sdk.core.database;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DraftsDatabaseTest {

    private DraftsDatabase drafts;

    @Before
    public void open() {
        BeekeeperCoreDaggerModule module = new BeekeeperCoreDaggerModule(RuntimeEnvironment.getApplication());
        drafts = new DraftsDatabase(module.provideRealmConfiguration());
    }

    @After
    public void close() {
        drafts.destroy();
    }

    @Test
    public void draftIsReadBackByKeyAndReplacedOnSecondSave() {
        drafts.setDraft("conversation", 12, "Hello");
        // A second key under the same type lets the later checks show that a save touches only its
        // own key.
        drafts.setDraft("conversation", 13, "Other");

        assertEquals("Hello", drafts.getDraft("conversation", 12));

        // Saving to an existing key must replace its text rather than keep the old one.
        drafts.setDraft("conversation", 12, "Hello again");
        assertEquals("Hello again", drafts.getDraft("conversation", 12));
        assertEquals("Other", drafts.getDraft("conversation", 13));
    }

    @Test
    public void emptyTextDeletesTheDraft() {
        drafts.setDraft("conversation", 12, "Hello");
        drafts.setDraft("conversation", 12, "");

        // After the empty save, the read must give the empty string, not null.
        assertEquals("", drafts.getDraft("conversation", 12));
    }
}
