/*
 * Lets the user pick members, and optionally a name and a picture, for a new group conversation,
 * on top of a profile list whose adapter tracks which users are checked. Tapping a profile toggles
 * it unless the group, counting the current user, has hit the configured cap; each toggle
 * refreshes the "x of y" subtitle and the menu. The create action shows only when at least one
 * other user is selected and no avatar upload is running. The avatar goes from a camera permission
 * request, through the file picker and image compression, to an upload whose photo id is sent with
 * the group; on success the new conversation id goes back to the caller.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindInt;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.FileDestroyer;
import ch.beekeeper.sdk.core.utils.ImageCompressor;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.controllers.ConversationController;
import ch.beekeeper.sdk.ui.controllers.UploadController;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.data.SimpleSingleItemWrapper;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.PermissionManager;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.intent.FilePickerIntent;

import java.io.File;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class GroupConversationCreateFragment extends BaseProfilesFragment {

    /**
     * Request code that ties the picker started in openPictureChangeDialog to its result in
     * onActivityResult.
     */
    private static final int RESULT_PICTURE_SELECTION = 21;

    RecyclerView list;
    View header;
    AvatarView avatarView;
    ProgressBar avatarProgress;
    EditText groupChatName;

    /**
     * Cap on group size including the current user; the subtitle and the limit message subtract
     * one so they count only the other members.
     */
    @BindInt(R.integer.max_members_per_group_chat)
    int maxMembers;

    /**
     * Id of the uploaded avatar photo, null until an upload succeeds; a group created before that
     * is created with a null avatar id.
     */
    private Integer avatarId = null;
    /**
     * Holds the compressed local picture; the listener attached in onCreate redraws the avatar
     * whenever it changes, falling back to the placeholder when it is empty.
     */
    private SimpleSingleItemWrapper<File> avatarFile = new SimpleSingleItemWrapper<>();

    private ConversationController conversationController;
    private UploadController uploadController;
    /**
     * Tracks the avatar upload promise; its change event drives the header progress bar and hides
     * the create action while an upload runs.
     */
    private final LoadingIndicator uploadLoadingIndicator = new LoadingIndicator();
    private final PermissionManager permissionManager = new PermissionManager();

    /**
     * Takes ownership of compressed picture files; it is itself owned by destroyer, so its
     * lifetime follows the fragment's.
     */
    private FileDestroyer fileDestroyer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both controllers are registered with destroyer so they are torn down along with the
        // fragment.
        conversationController = destroyer.own(new ConversationController(getContext()));
        uploadController = destroyer.own(new UploadController(getContext()));

        // The observer uses avatarProgress, which is only assigned in onCreateView.
        restarter.own(RestarterUtil.attach(uploadLoadingIndicator.onChanged, new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator loadingIndicator) {
                avatarProgress.setVisibility(loadingIndicator.isInProgress() ? View.VISIBLE : View.GONE);

                // Rebuilding the menu makes onCreateOptionsMenu re-check whether the create action
                // may show now that the upload state changed.
                invalidateOptionsMenu();
            }
        }));

        restarter.own(RestarterUtil.attach(avatarFile, new DataChangedListener() {
            @Override
            public void dataChanged() {
                if (avatarFile.hasItem()) {
                    avatarView.setAvatarFile(avatarFile.getItem(), getGlide());
                } else {
                    avatarView.setImageResource(ch.beekeeper.sdk.ui.R.drawable.group_avatar_placeholder);
                }
            }
        }));

        fileDestroyer = destroyer.own(new FileDestroyer());

        // The camera permission is requested from the avatar click; once it is granted, the picker
        // opens.
        permissionManager.granted.add(new EventSource.Observer<String>() {
            @Override
            public void on(String input) {
                openPictureChangeDialog();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout is cast to ViewGroup because it serves as the parent when the header is
        // inflated.
        ViewGroup baseView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        baseView.setBackgroundColor(getResources().getColor(ch.beekeeper.sdk.ui.R.color.cell_background));

        // Inflated without attaching it, because the adapter shows it as a header row; it is kept
        // in a field so onSearchFocusChanged can remove and restore it.
        header = getLayoutInflater(savedInstanceState).inflate(ch.beekeeper.sdk.ui.R.layout.group_conversation_create_header, baseView, false);
        adapter.setHeaderView(header);

        groupChatName = (EditText) header.findViewById(ch.beekeeper.sdk.ui.R.id.group_name_edittext);
        avatarView = (AvatarView) header.findViewById(ch.beekeeper.sdk.ui.R.id.group_avatar);
        avatarProgress = (ProgressBar) header.findViewById(ch.beekeeper.sdk.ui.R.id.group_avatar_progress);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once the fragment is detached, since requestCamera needs its
                // context.
                if (isAdded()) {
                    permissionManager.requestCamera(getContext(), GroupConversationCreateFragment.this);
                }
            }
        });

        // Sets the initial subtitle: with nothing selected and a cap of 10, the numbers passed are
        // 0 and 9.
        updateSubtitle();

        return baseView;
    }

    @NonNull
    @Override
    protected RecyclerView createList(View parent) {
        // Keeps the list so onSearchFocusChanged can read and reset its scroll position.
        list = super.createList(parent);

        return list;
    }

    @Override
    protected void setupAdapter() {
        adapter.showCheckboxes(true);
        adapter.showAlphabet(true);
    }

    @Override
    protected void setupClickListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener<Profile>() {
            @Override
            public void onItemClicked(final Profile user) {
                onUserClicked(user);
            }
        });
    }

    /**
     * Example with maxMembers 10: if 9 others are selected, the count is 10, so checking another
     * user is refused and the message shows 9. Unchecking is never refused, because the limit
     * applies only to users who are not yet selected.
     */
    private void onUserClicked(Profile user) {
        // Selection is keyed by the profile's name.
        boolean currentlySelected = adapter.isUserSelected(user.getName());

        if (!currentlySelected && (getNumberOfGroupMembersIncludingMe() >= maxMembers)) {
            analytics.logEvent(EventType.REACHED_USER_LIMIT_FOR_CREATING_GROUP_CHAT);

            int numberOfMembersExcludingMe = getNumberOfGroupMembersIncludingMe() - 1;
            CharSequence errorMessage = StringFormatter.format(
                    getString(ch.beekeeper.sdk.ui.R.string.error_max_group_members_reached), numberOfMembersExcludingMe);
            showSnackbar(errorMessage);
        } else {
            adapter.setUserSelected(user.getName(), !currentlySelected);

            // After each toggle, the name field loses focus and the search is cleared so the full
            // list shows again; the subtitle and menu then follow the new count.
            groupChatName.clearFocus();
            clearSearchQuery();
            updateSubtitle();

            invalidateOptionsMenu();
        }
    }

    /**
     * Both numbers leave out the current user: with 3 selected and a cap of 10, this gives 3 and
     * 9.
     */
    private void updateSubtitle() {
        int numberOfMembersExcludingMe = getNumberOfGroupMembersIncludingMe() - 1;
        int maxMembersExcludingMe = maxMembers - 1;

        CharSequence subtitle = StringFormatter.format(getString(ch.beekeeper.sdk.ui.R.string.label_x_of_y_group_members), numberOfMembersExcludingMe, maxMembersExcludingMe);
        setSubtitle(subtitle);
    }

    @Override
    protected void onSearchFocusChanged(boolean hasFocus) {
        super.onSearchFocusChanged(hasFocus);

        if (hasFocus) {
            // hide header if search is open
            adapter.setHeaderView(null);
        } else {
            // When search closes the header comes back; if the list sits at the very top, jumping
            // to position 0 brings the restored header row into view.
            adapter.setHeaderView(header);
            if (list.computeVerticalScrollOffset() == 0) {
                list.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        inflateMenu(menu, ch.beekeeper.sdk.ui.R.menu.group_conversation_create_activity);
        initSearchView(menu);

        // Create needs at least one other member (count above 1) and no running upload, so
        // avatarId is settled before the group is created.
        boolean showCreate = (getNumberOfGroupMembersIncludingMe() > 1) && !uploadLoadingIndicator.isInProgress();

        menu.findItem(ch.beekeeper.sdk.ui.R.id.action_create).setVisible(showCreate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == ch.beekeeper.sdk.ui.R.id.action_create) {
            analytics.logEvent(EventType.CREATE_GROUP_CHAT);

            createGroup();

            handled = true;
        } else {
            // Any other menu item goes to the base class.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private int getNumberOfGroupMembersIncludingMe() {
        // Selected names plus one for the current user, who is left out of the list by
        // isCurrentUserExcluded.
        return adapter.getSelectedUsers().length + 1;
    }

    private void createGroup() {
        // The name is sent exactly as typed and may be empty.
        String groupName = groupChatName.getText().toString();
        String[] usernames = adapter.getSelectedUsers();

        handleBlockingAction(conversationController.createGroupConversation(groupName, avatarId, usernames)
                .done(new DoneCallback<Conversation>() {
                    @Override
                    public void onDone(Conversation result) {
                        Intent intent = new Intent();
                        // Extra key under which the caller gets the id of the created
                        // conversation.
                        intent.putExtra("ch.beekeeper.sdk.ui.activities.GroupConversationCreateActivity.groupId", result.getId());
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    }
                })
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        errorHandler.handle(error, ch.beekeeper.sdk.ui.R.string.error_failed_to_create_group);
                    }
                }));
    }

    private void openPictureChangeDialog() {
        Intent intent = new FilePickerIntent.Builder(getContext())
                .mediaType("image/*")
                .title(ch.beekeeper.sdk.ui.R.string.title_select_picture)
                .includeCamera(true)
                .multiple(false)
                .build();
        // The picker allows one image only, and onActivityResult takes the first returned file.
        startActivityForResult(intent, RESULT_PICTURE_SELECTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for other request codes, and cancelled picks, are left to the superclass call
        // above.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == RESULT_PICTURE_SELECTION)) {
            FilePickerIntent.Parser parser = new FilePickerIntent.Parser();
            List<Uri> files = parser.getFiles(intent, getContext());

            // An empty file list is reported as an upload failure; otherwise only the first URI is
            // used.
            if (files.isEmpty()) {
                showSnackbar(ch.beekeeper.sdk.ui.R.string.error_group_chat_image_upload_failed);
            } else {
                compressAndUploadPicture(files.get(0));
            }
        }
    }

    private void compressAndUploadPicture(Uri pictureUri) {
        // The target pixel size for avatars comes from resources and is passed to the compressor.
        int pictureSize = getResources().getInteger(ch.beekeeper.sdk.ui.R.integer.avatar_compress_size_in_pixels);
        ImageCompressor imageCompressor = new ImageCompressor(getContext(), getGlide());
        imageCompressor.process(pictureUri, pictureSize)
                .done(new DoneCallback<File>() {
                    @Override
                    public void onDone(File file) {
                        // The local file is shown at once through the avatarFile listener and
                        // given to fileDestroyer; avatarId changes only when the upload below
                        // succeeds.
                        avatarFile.setData(fileDestroyer.own(file));
                        uploadPicture(file);
                    }
                })
                .fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable error) {
                        // Running out of memory gets its own message; any other error shows the
                        // generic photo upload message.
                        showSnackbar((error instanceof OutOfMemoryError)
                                ? ch.beekeeper.sdk.ui.R.string.error_failed_to_load_picture_out_of_memory
                                : ch.beekeeper.sdk.ui.R.string.error_photo_upload);
                    }
                });
    }

    private void uploadPicture(File file) {
        // Wrapping the promise in uploadLoadingIndicator shows the progress bar and hides the
        // create action until the upload settles.
        uploadLoadingIndicator.withPromise(uploadController.uploadGroupAvatar(Uri.fromFile(file))
                .done(new DoneCallback<Photo>() {
                    @Override
                    public void onDone(Photo photo) {
                        avatarId = photo.getId();
                    }
                })
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        // On failure avatarId keeps its earlier value; the error handler is told
                        // to ignore offline errors.
                        errorHandler.handle(new ErrorHandler.Builder(error)
                                .message(ch.beekeeper.sdk.ui.R.string.error_photo_upload)
                                .ignoreOffline());
                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to permissionManager, whose granted observers open the picker.
        permissionManager.handle(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean isSearchable() {
        return true;
    }

    @Override
    protected boolean isCurrentUserExcluded() {
        // The current user never appears in the list; the member counts add them back as one.
        return true;
    }

    public static GroupConversationCreateFragment newInstance() {
        return new GroupConversationCreateFragment();
    }
}
