/*
 * Registers BeekeeperUiModule with the Dagger 1 runtime by handing it, as plain data, the module's
 * members-injection keys, its included core module and its flags, and then adding two provider
 * bindings. Each binding is keyed by a fully qualified type name and must be attached to a Linker
 * first, which resolves its BeekeeperPreferences dependency. It then reports that dependency for
 * graph validation and, on get(), calls the matching method on the module instance it was built
 * with. The keys, flags and includes here must stay in step with the @Module annotation and
 * @Provides methods of BeekeeperUiModule, or the graph will inject a different set of classes than
 * the annotation declares.
 */
package ch.beekeeper.sdk.ui.dagger;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class BeekeeperUiModule$$ModuleAdapter extends ModuleAdapter<BeekeeperUiModule> {
  /**
   * Members-injection keys, one per class in the module's injects attribute and in the same order.
   * The "members/" prefix marks a key for filling in fields of an existing instance, as opposed to
   * a plain type key that provides a new value. Dagger 1 rejects injecting an instance whose class
   * has no key here.
   */
  private static final String[] INJECTS = {
      "members/ch.beekeeper.sdk.ui.controllers.AuthController", 
      "members/ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity", 
      "members/ch.beekeeper.sdk.ui.authentication.AuthenticationFragment", 
      "members/ch.beekeeper.sdk.ui.adapters.CommentAdapter", 
      "members/ch.beekeeper.sdk.ui.controllers.CommentController", 
      "members/ch.beekeeper.sdk.ui.controllers.CommentLikesProfileController", 
      "members/ch.beekeeper.sdk.ui.controllers.ConfigController", 
      "members/ch.beekeeper.sdk.ui.fragments.ConnectivityFragment", 
      "members/ch.beekeeper.sdk.ui.activities.ConversationActivity", 
      "members/ch.beekeeper.sdk.ui.activities.ConversationActivity", 
      "members/ch.beekeeper.sdk.ui.controllers.ConversationController", 
      "members/ch.beekeeper.sdk.ui.activities.ConversationCreateActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.ConversationCreateFragment", 
      "members/ch.beekeeper.sdk.ui.fragments.ConversationFragment", 
      "members/ch.beekeeper.sdk.ui.activities.ConversationsArchiveActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.ConversationsFragment", 
      "members/ch.beekeeper.sdk.ui.activities.ConversationShareActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.ConversationsShareFragment", 
      "members/ch.beekeeper.sdk.ui.utils.DataLoader", 
      "members/ch.beekeeper.sdk.ui.fragments.DrawerFragment", 
      "members/ch.beekeeper.sdk.ui.controllers.ExtensionController", 
      "members/ch.beekeeper.sdk.ui.services.FileDownloadService", 
      "members/ch.beekeeper.sdk.ui.utils.FileDownloadUtils", 
      "members/ch.beekeeper.sdk.ui.customviews.FileView", 
      "members/ch.beekeeper.sdk.ui.activities.GroupConversationAddUserActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.GroupConversationAddUserFragment", 
      "members/ch.beekeeper.sdk.ui.activities.GroupConversationCreateActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.GroupConversationCreateFragment", 
      "members/ch.beekeeper.sdk.ui.activities.GroupConversationDetailsActivity", 
      "members/ch.beekeeper.sdk.ui.activities.HomeActivity", 
      "members/ch.beekeeper.sdk.ui.activities.HtmlActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.ImageFragment", 
      "members/ch.beekeeper.sdk.ui.activities.ImagesActivity", 
      "members/ch.beekeeper.sdk.ui.utils.intent.IntentHandler", 
      "members/ch.beekeeper.sdk.ui.adapters.LabelAdapter", 
      "members/ch.beekeeper.sdk.ui.adapters.LabelSuggestionAdapter", 
      "members/ch.beekeeper.sdk.ui.utils.LinkHandler", 
      "members/ch.beekeeper.sdk.ui.customviews.LinkView", 
      "members/ch.beekeeper.sdk.ui.customviews.MainBackgroundImageView", 
      "members/ch.beekeeper.sdk.ui.adapters.messages.MessagesAdapter", 
      "members/ch.beekeeper.sdk.ui.controllers.MessageController", 
      "members/ch.beekeeper.sdk.ui.controllers.MessagesController", 
      "members/ch.beekeeper.sdk.ui.services.MessageSendingService", 
      "members/ch.beekeeper.sdk.ui.pushnotifications.MessageService", 
      "members/ch.beekeeper.sdk.ui.adapters.NotificationAdapter", 
      "members/ch.beekeeper.sdk.ui.controllers.NotificationController", 
      "members/ch.beekeeper.sdk.ui.activities.NotificationSettingsActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.NotificationsFragment", 
      "members/ch.beekeeper.sdk.ui.customviews.PhotoView", 
      "members/ch.beekeeper.sdk.ui.pushnotifications.PlayStoreChecker", 
      "members/ch.beekeeper.sdk.ui.activities.PollEditorActivity", 
      "members/ch.beekeeper.sdk.ui.adapters.PostAdapter", 
      "members/ch.beekeeper.sdk.ui.controllers.PostLikesProfileController", 
      "members/ch.beekeeper.sdk.ui.customviews.PostPreviewView", 
      "members/ch.beekeeper.sdk.ui.controllers.PostController", 
      "members/ch.beekeeper.sdk.ui.customviews.PostView", 
      "members/ch.beekeeper.sdk.ui.activities.ProfileActivity", 
      "members/ch.beekeeper.sdk.ui.adapters.ProfileAdapter", 
      "members/ch.beekeeper.sdk.ui.controllers.ProfileController", 
      "members/ch.beekeeper.sdk.ui.activities.ProfileEditorActivity", 
      "members/ch.beekeeper.sdk.ui.customviews.ProfileFieldView", 
      "members/ch.beekeeper.sdk.ui.pushnotifications.PushNotificationDismissReceiver", 
      "members/ch.beekeeper.sdk.ui.pushnotifications.PushTokenService", 
      "members/ch.beekeeper.sdk.ui.activities.QrOnboardingActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.QrOnboardingFragment", 
      "members/ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateService", 
      "members/ch.beekeeper.sdk.ui.activities.SettingsActivity", 
      "members/ch.beekeeper.sdk.ui.customviews.SingleWordAutoCompleteTextView", 
      "members/ch.beekeeper.sdk.ui.controllers.StatusController", 
      "members/ch.beekeeper.sdk.ui.controllers.StreamController", 
      "members/ch.beekeeper.sdk.ui.activities.StreamCommentLikesActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.StreamCommentLikesFragment", 
      "members/ch.beekeeper.sdk.ui.activities.StreamDetailsActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.StreamDetailsFragment", 
      "members/ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.StreamFragment", 
      "members/ch.beekeeper.sdk.ui.activities.StreamPostActivity", 
      "members/ch.beekeeper.sdk.ui.activities.StreamPostEditorActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.StreamPostEditorFragment", 
      "members/ch.beekeeper.sdk.ui.activities.StreamPostLikesActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.StreamPostLikesFragment", 
      "members/ch.beekeeper.sdk.ui.activities.StreamSelectorActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.StreamSelectorFragment", 
      "members/ch.beekeeper.sdk.ui.fragments.StreamsFragment", 
      "members/ch.beekeeper.sdk.ui.activities.SupportActivity", 
      "members/ch.beekeeper.sdk.ui.controllers.SyncController", 
      "members/ch.beekeeper.sdk.ui.customviews.ThemedCircularProgressBar", 
      "members/ch.beekeeper.sdk.ui.customviews.ThemedFloatingActionButton", 
      "members/ch.beekeeper.sdk.ui.customviews.ThemedProgressBar", 
      "members/ch.beekeeper.sdk.ui.customviews.ThemedSearchView", 
      "members/ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar", 
      "members/ch.beekeeper.sdk.ui.customviews.ThemedTabView", 
      "members/ch.beekeeper.sdk.ui.controllers.UploadController", 
      "members/ch.beekeeper.sdk.ui.fragments.UploadFragment", 
      "members/ch.beekeeper.sdk.ui.controllers.UserController", 
      "members/ch.beekeeper.sdk.ui.activities.UserDirectoryActivity", 
      "members/ch.beekeeper.sdk.ui.fragments.UserDirectoryFragment", 
      "members/ch.beekeeper.sdk.ui.fragments.UsersShareFragment", 
      "members/ch.beekeeper.sdk.ui.adapters.UserSuggestionAdapter", 
  };

  /**
   * Empty, so the module asks for no static field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  /**
   * Modules that the graph loads together with this one whenever this module is used.
   */
  private static final Class<?>[] INCLUDES = {
      BeekeeperCoreDaggerModule.class, 
  };

  public BeekeeperUiModule$$ModuleAdapter() {
    // Arguments follow the Dagger 1 ModuleAdapter constructor: module class, inject keys, static
    // injections, overrides = false, includes, complete = false and library = true. With complete
    // = false, dependencies may be satisfied by other modules in the graph. With library = true,
    // unused bindings are not reported.
    super(BeekeeperUiModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map, BeekeeperUiModule object) {
    map.put("ch.beekeeper.sdk.core.config.BeekeeperColors", new ProvidesBeekeeperColorsProvidesAdapter(object));
    map.put("ch.beekeeper.sdk.core.model.ConfigObject", new ProvidesConfigProvidesAdapter(object));
  }

  /**
   * Provides BeekeeperColors by delegating to module.providesBeekeeperColors. It is both the
   * Binding the graph manages and the Provider that is handed out for that type.
   */
  public static final class ProvidesBeekeeperColorsProvidesAdapter extends Binding<BeekeeperColors> implements Provider<BeekeeperColors> {
    private final BeekeeperUiModule module;
    /**
     * Null until attach() runs, so get() is only valid after the graph has linked this binding.
     */
    private Binding<BeekeeperPreferences> preferences;

    public ProvidesBeekeeperColorsProvidesAdapter(BeekeeperUiModule module) {
      // Provide key, no members key, singleton = true to match @Singleton so the graph reuses the
      // first instance, and the method signature as the label that names the requester in linking
      // errors.
      super("ch.beekeeper.sdk.core.config.BeekeeperColors", null, true, "ch.beekeeper.sdk.ui.dagger.BeekeeperUiModule.providesBeekeeperColors()");
      this.module = module;
      // A library binding is not reported as unused when no injected class asks for
      // BeekeeperColors.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Looks up BeekeeperPreferences by type name, with this module as the requester and this
      // class's loader. The linker returns Binding<?>, so the cast is unchecked.
      this.preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", BeekeeperUiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Adds preferences as a provision dependency so validation can check that the key resolves.
      // Nothing is added to the members set because this binding injects no fields of its own.
      getBindings.add(preferences);
    }

    @Override public BeekeeperColors get() {
      // Gets preferences from its binding on each call and passes it to the module. Caching to a
      // single BeekeeperColors comes from the singleton flag, not from this method.
      return module.providesBeekeeperColors(preferences.get());
    }
  }

  /**
   * Same structure as the colors binding, but for ConfigObject and not a singleton. Each get()
   * therefore calls providesConfig again and returns the config as stored at that moment.
   */
  public static final class ProvidesConfigProvidesAdapter extends Binding<ConfigObject> implements Provider<ConfigObject> {
    private final BeekeeperUiModule module;
    private Binding<BeekeeperPreferences> preferences;

    public ProvidesConfigProvidesAdapter(BeekeeperUiModule module) {
      // singleton = false matches the missing @Singleton on providesConfig, so no result is
      // cached.
      super("ch.beekeeper.sdk.core.model.ConfigObject", null, false, "ch.beekeeper.sdk.ui.dagger.BeekeeperUiModule.providesConfig()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      this.preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", BeekeeperUiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferences);
    }

    @Override public ConfigObject get() {
      return module.providesConfig(preferences.get());
    }
  }
}
