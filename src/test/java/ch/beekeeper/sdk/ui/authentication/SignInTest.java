package ch.beekeeper.sdk.ui.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInStoresTheAccountAndLoadsUserAndConfig() {
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        Context context = RuntimeEnvironment.getApplication();
        Account[] accounts = AccountManager.get(context).getAccountsByType("ch.beekeeper.mitatalks");

        assertEquals(1, accounts.length);
        assertEquals("team.example", accounts[0].name);
        Host.waitFor("the home screen", () -> home.get().isLoginValid());
        assertTrue(home.get().isLoginValid());
    }
}
