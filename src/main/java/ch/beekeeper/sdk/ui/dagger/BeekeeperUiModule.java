/*
 * Declares the Dagger 1 module for the UI layer. It lists the UI classes whose fields the object
 * graph may inject, pulls in the core module, and adds two providers built from the application
 * and from BeekeeperPreferences. BeekeeperPreferences is requested but not provided here, which is
 * why the module is marked incomplete: that binding has to come from another module in the same
 * graph. The application passed to the constructor is the only source of color resources and is
 * kept as long as the module is. The injects list, the includes and both provider methods are
 * mirrored one for one in BeekeeperUiModule$$ModuleAdapter, so any change here has to appear there
 * too.
 */
package ch.beekeeper.sdk.ui.dagger;

import android.content.res.Resources;

import ch.beekeeper.sdk.core.application.BeekeeperCoreApplication;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.ConversationCreateActivity;
import ch.beekeeper.sdk.ui.activities.ConversationShareActivity;
import ch.beekeeper.sdk.ui.activities.ConversationsArchiveActivity;
import ch.beekeeper.sdk.ui.activities.GroupConversationAddUserActivity;
import ch.beekeeper.sdk.ui.activities.GroupConversationCreateActivity;
import ch.beekeeper.sdk.ui.activities.GroupConversationDetailsActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.HtmlActivity;
import ch.beekeeper.sdk.ui.activities.ImagesActivity;
import ch.beekeeper.sdk.ui.activities.NotificationSettingsActivity;
import ch.beekeeper.sdk.ui.activities.PollEditorActivity;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.activities.ProfileEditorActivity;
import ch.beekeeper.sdk.ui.activities.QrOnboardingActivity;
import ch.beekeeper.sdk.ui.activities.SettingsActivity;
import ch.beekeeper.sdk.ui.activities.StreamCommentLikesActivity;
import ch.beekeeper.sdk.ui.activities.StreamDetailsActivity;
import ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostEditorActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostLikesActivity;
import ch.beekeeper.sdk.ui.activities.StreamSelectorActivity;
import ch.beekeeper.sdk.ui.activities.SupportActivity;
import ch.beekeeper.sdk.ui.activities.UserDirectoryActivity;
import ch.beekeeper.sdk.ui.adapters.CommentAdapter;
import ch.beekeeper.sdk.ui.adapters.LabelAdapter;
import ch.beekeeper.sdk.ui.adapters.LabelSuggestionAdapter;
import ch.beekeeper.sdk.ui.adapters.NotificationAdapter;
import ch.beekeeper.sdk.ui.adapters.PostAdapter;
import ch.beekeeper.sdk.ui.adapters.ProfileAdapter;
import ch.beekeeper.sdk.ui.adapters.UserSuggestionAdapter;
import ch.beekeeper.sdk.ui.adapters.messages.MessagesAdapter;
import ch.beekeeper.sdk.ui.authentication.AuthenticationFragment;
import ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity;
import ch.beekeeper.sdk.ui.controllers.AuthController;
import ch.beekeeper.sdk.ui.controllers.CommentController;
import ch.beekeeper.sdk.ui.controllers.CommentLikesProfileController;
import ch.beekeeper.sdk.ui.controllers.ConfigController;
import ch.beekeeper.sdk.ui.controllers.ConversationController;
import ch.beekeeper.sdk.ui.controllers.ExtensionController;
import ch.beekeeper.sdk.ui.controllers.MessageController;
import ch.beekeeper.sdk.ui.controllers.MessagesController;
import ch.beekeeper.sdk.ui.controllers.NotificationController;
import ch.beekeeper.sdk.ui.controllers.PostController;
import ch.beekeeper.sdk.ui.controllers.PostLikesProfileController;
import ch.beekeeper.sdk.ui.controllers.ProfileController;
import ch.beekeeper.sdk.ui.controllers.StatusController;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.controllers.SyncController;
import ch.beekeeper.sdk.ui.controllers.UploadController;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.customviews.FileView;
import ch.beekeeper.sdk.ui.customviews.LinkView;
import ch.beekeeper.sdk.ui.customviews.MainBackgroundImageView;
import ch.beekeeper.sdk.ui.customviews.PhotoView;
import ch.beekeeper.sdk.ui.customviews.PostPreviewView;
import ch.beekeeper.sdk.ui.customviews.PostView;
import ch.beekeeper.sdk.ui.customviews.ProfileFieldView;
import ch.beekeeper.sdk.ui.customviews.SingleWordAutoCompleteTextView;
import ch.beekeeper.sdk.ui.customviews.ThemedCircularProgressBar;
import ch.beekeeper.sdk.ui.customviews.ThemedFloatingActionButton;
import ch.beekeeper.sdk.ui.customviews.ThemedProgressBar;
import ch.beekeeper.sdk.ui.customviews.ThemedSearchView;
import ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar;
import ch.beekeeper.sdk.ui.customviews.ThemedTabView;
import ch.beekeeper.sdk.ui.fragments.ConnectivityFragment;
import ch.beekeeper.sdk.ui.fragments.ConversationCreateFragment;
import ch.beekeeper.sdk.ui.fragments.ConversationFragment;
import ch.beekeeper.sdk.ui.fragments.ConversationsFragment;
import ch.beekeeper.sdk.ui.fragments.ConversationsShareFragment;
import ch.beekeeper.sdk.ui.fragments.DrawerFragment;
import ch.beekeeper.sdk.ui.fragments.GroupConversationAddUserFragment;
import ch.beekeeper.sdk.ui.fragments.GroupConversationCreateFragment;
import ch.beekeeper.sdk.ui.fragments.ImageFragment;
import ch.beekeeper.sdk.ui.fragments.NotificationsFragment;
import ch.beekeeper.sdk.ui.fragments.QrOnboardingFragment;
import ch.beekeeper.sdk.ui.fragments.StreamCommentLikesFragment;
import ch.beekeeper.sdk.ui.fragments.StreamDetailsFragment;
import ch.beekeeper.sdk.ui.fragments.StreamFragment;
import ch.beekeeper.sdk.ui.fragments.StreamPostEditorFragment;
import ch.beekeeper.sdk.ui.fragments.StreamPostLikesFragment;
import ch.beekeeper.sdk.ui.fragments.StreamSelectorFragment;
import ch.beekeeper.sdk.ui.fragments.StreamsFragment;
import ch.beekeeper.sdk.ui.fragments.UploadFragment;
import ch.beekeeper.sdk.ui.fragments.UserDirectoryFragment;
import ch.beekeeper.sdk.ui.fragments.UsersShareFragment;
import ch.beekeeper.sdk.ui.pushnotifications.MessageService;
import ch.beekeeper.sdk.ui.pushnotifications.PlayStoreChecker;
import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationDismissReceiver;
import ch.beekeeper.sdk.ui.pushnotifications.PushTokenService;
import ch.beekeeper.sdk.ui.services.FileDownloadService;
import ch.beekeeper.sdk.ui.services.MessageSendingService;
import ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateService;
import ch.beekeeper.sdk.ui.utils.DataLoader;
import ch.beekeeper.sdk.ui.utils.FileDownloadUtils;
import ch.beekeeper.sdk.ui.utils.LinkHandler;
import ch.beekeeper.sdk.ui.utils.intent.IntentHandler;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * library = true keeps Dagger from flagging provider methods that no injected class uses. complete
 * = false lets this module leave dependencies such as BeekeeperPreferences to other modules.
 * includes adds BeekeeperCoreDaggerModule to every graph built with this module. Each class in
 * injects may be passed to the graph for members injection. Injecting an instance of a class that
 * is not listed fails at runtime, so a new injectable UI class must be added here.
 */
@dagger.Module(
        library = true,
        complete = false,
        includes = { BeekeeperCoreDaggerModule.class },
        injects = {
                AuthController.class,
                AuthenticatorActivity.class,
                AuthenticationFragment.class,
                CommentAdapter.class,
                CommentController.class,
                CommentLikesProfileController.class,
                ConfigController.class,
                ConnectivityFragment.class,
                ConversationActivity.class,
                ConversationActivity.class,
                ConversationController.class,
                ConversationCreateActivity.class,
                ConversationCreateFragment.class,
                ConversationFragment.class,
                ConversationsArchiveActivity.class,
                ConversationsFragment.class,
                ConversationShareActivity.class,
                ConversationsShareFragment.class,
                DataLoader.class,
                DrawerFragment.class,
                ExtensionController.class,
                FileDownloadService.class,
                FileDownloadUtils.class,
                FileView.class,
                GroupConversationAddUserActivity.class,
                GroupConversationAddUserFragment.class,
                GroupConversationCreateActivity.class,
                GroupConversationCreateFragment.class,
                GroupConversationDetailsActivity.class,
                HomeActivity.class,
                HtmlActivity.class,
                ImageFragment.class,
                ImagesActivity.class,
                IntentHandler.class,
                LabelAdapter.class,
                LabelSuggestionAdapter.class,
                LinkHandler.class,
                LinkView.class,
                MainBackgroundImageView.class,
                MessagesAdapter.class,
                MessageController.class,
                MessagesController.class,
                MessageSendingService.class,
                MessageService.class,
                NotificationAdapter.class,
                NotificationController.class,
                NotificationSettingsActivity.class,
                NotificationsFragment.class,
                PhotoView.class,
                PlayStoreChecker.class,
                PollEditorActivity.class,
                PostAdapter.class,
                PostLikesProfileController.class,
                PostPreviewView.class,
                PostController.class,
                PostView.class,
                ProfileActivity.class,
                ProfileAdapter.class,
                ProfileController.class,
                ProfileEditorActivity.class,
                ProfileFieldView.class,
                PushNotificationDismissReceiver.class,
                PushTokenService.class,
                QrOnboardingActivity.class,
                QrOnboardingFragment.class,
                RealTimeUpdateService.class,
                SettingsActivity.class,
                SingleWordAutoCompleteTextView.class,
                StatusController.class,
                StreamController.class,
                StreamCommentLikesActivity.class,
                StreamCommentLikesFragment.class,
                StreamDetailsActivity.class,
                StreamDetailsFragment.class,
                StreamFilteredByLabelActivity.class,
                StreamFragment.class,
                StreamPostActivity.class,
                StreamPostEditorActivity.class,
                StreamPostEditorFragment.class,
                StreamPostLikesActivity.class,
                StreamPostLikesFragment.class,
                StreamSelectorActivity.class,
                StreamSelectorFragment.class,
                StreamsFragment.class,
                SupportActivity.class,
                SyncController.class,
                ThemedCircularProgressBar.class,
                ThemedFloatingActionButton.class,
                ThemedProgressBar.class,
                ThemedSearchView.class,
                ThemedSmoothProgressBar.class,
                ThemedTabView.class,
                UploadController.class,
                UploadFragment.class,
                UserController.class,
                UserDirectoryActivity.class,
                UserDirectoryFragment.class,
                UsersShareFragment.class,
                UserSuggestionAdapter.class,
        }
)
public class BeekeeperUiModule {

    // Used only by providesBeekeeperColors to reach Resources. It is held for as long as the graph
    // holds this module.
    private final BeekeeperCoreApplication application;

    // The argument is stored without a check. A null application would only surface when
    // providesBeekeeperColors calls getResources() on it.
    public BeekeeperUiModule(BeekeeperCoreApplication application) {
        this.application = application;
    }

    // Builds the theme colors from four color resources and passes the preferences through as the
    // last constructor argument. Because of @Singleton, the graph calls this once and hands the
    // same BeekeeperColors to every injection point. As a result, the resource colors are read
    // only at that first call. The preferences argument comes from whichever module provides
    // BeekeeperPreferences, since this module does not.
    @Provides
    @Singleton
    public BeekeeperColors providesBeekeeperColors(BeekeeperPreferences preferences) {
        // Resources come from the application object, so the colors do not depend on which
        // activity or view first triggers the injection.
        Resources res = application.getResources();
        // The order is main, main_text, background, background_text, then preferences. All four
        // colors are ints, so swapping two of them would still compile but would switch the colors
        // silently.
        return new BeekeeperColors(res.getColor(R.color.main), res.getColor(R.color.main_text),
                res.getColor(R.color.background), res.getColor(R.color.background_text), preferences);
    }

    // Not a singleton, so every injection or Provider.get() calls this again. A ConfigObject
    // injected later reflects what preferences hold at that time, while objects injected earlier
    // keep the one they received.
    @Provides
    public ConfigObject providesConfig(BeekeeperPreferences preferences) {
        // Adds no logic of its own. Whether the result can be null or stale depends entirely on
        // BeekeeperPreferences.getConfig().
        return preferences.getConfig();
    }

}
