/*
 * Shows and edits a group conversation. The header and buttons follow a live conversation record
 * through updateViews, while a paged member list loads through a data iterator as the user
 * scrolls. Every server action, from rename and mute to role changes, removal and leaving, goes
 * through runAction with the promise the conversation controller returns. A new picture takes
 * several steps: a camera permission request, the file picker, compression, upload by the upload
 * fragment, and finally changeGroupImage with the uploaded photo's ID. The member iterator is
 * reset on each resume and after a successful add-member result.
 */
package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.model.GroupMember;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.FileDestroyer;
import ch.beekeeper.sdk.core.utils.ImageCompressor;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.GroupMemberAdapter;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.adapters.scrolllisteners.EndlessScrollListener;
import ch.beekeeper.sdk.ui.controllers.ConversationController;
import ch.beekeeper.sdk.ui.controllers.DataIterator;
import ch.beekeeper.sdk.ui.controllers.NewDefaultDataIterator;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.fragments.UploadFragment;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;
import ch.beekeeper.sdk.ui.utils.PermissionManager;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.dialog.MenuDialogBuilder;
import ch.beekeeper.sdk.ui.utils.intent.FilePickerIntent;

import java.io.File;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * A group conversation's details: its picture, name and members. Every member can mute the group
 * or leave it; admins also rename it, change its picture, add and remove members and set roles.
 * Leaving ends with RESULT_LEFT_GROUP, which closes the conversation behind it too.
 */
public class GroupConversationDetailsActivity extends BaseActivity implements UploadFragment.UploadResponseListener {

    /**
     * Result code set just before finishing after a successful leave; callers compare the result
     * they receive against this value.
     */
    public static final int RESULT_LEFT_GROUP = 32;

    /**
     * The extra name is prefixed with the class name so it cannot clash with other extras;
     * onCreate falls back to 0 when it is absent.
     */
    private static final String EXTRA_CONVERSATION_ID = "ch.beekeeper.sdk.ui.activities.GroupConversationDetailsActivity.conversationId";
    /**
     * Request codes that onActivityResult uses to tell the add-member screen's result from the
     * picture picker's, so they must differ.
     */
    private static final int REQUEST_ADD_MEMBER = 1;
    private static final int REQUEST_PICTURE = 2;
    private static final int MEMBER_FETCH_MORE_THRESHOLD = 10;
    /**
     * Mute durations offered in the menu, in hours; each becomes one entry, e.g. 168 hours is a
     * week.
     */
    private static final int[] MUTE_HOURS = {1, 8, 24, 168};

    /**
     * Role values compared with GroupMember.getRole and sent to setGroupMemberRole.
     */
    private static final String ROLE_ADMIN = "admin";
    private static final String ROLE_MEMBER = "member";

    @BindView(R.id.group_details_avatar) AvatarView avatar;
    @BindView(R.id.group_details_name) TextView name;
    @BindView(R.id.group_details_rename) View renameButton;
    @BindView(R.id.group_details_mute) TextView muteButton;
    @BindView(R.id.group_details_add_member) View addMemberButton;
    @BindView(R.id.group_details_leave) View leaveButton;
    @BindView(R.id.group_details_members) RecyclerView membersList;

    /**
     * Fires its granted and denied events from onRequestPermissionsResult; setupButtons opens the
     * picker on either one.
     */
    private final PermissionManager permissionManager = new PermissionManager();
    /**
     * Handed to the inherited destroyer at construction; compressAndUpload registers each
     * compressed picture file with it.
     */
    private final FileDestroyer fileDestroyer = destroyer.own(new FileDestroyer());

    private int conversationId;
    private ConversationController conversationController;
    /**
     * Live conversation record read by updateViews and isAdmin; both treat a conversation that has
     * not loaded as having nothing to show and no admin rights.
     */
    private SingleItemData<Conversation> conversation;
    /**
     * Loaded group members, shared by the adapter, the iterator that fills them page by page, and
     * openAddMember.
     */
    private ListData<GroupMember> members;
    private SingleItemData<User> user;
    /**
     * Pages members in through the conversation controller; it is reset on each resume and after
     * members were added.
     */
    private DataIterator membersIterator;
    private GroupMemberAdapter adapter;
    /**
     * Obtained by attachOrRestoreFragment under its tag; it reports back through onUploadSuccess
     * and onUploadFailure.
     */
    private UploadFragment uploadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_conversation_details);

        // An intent without the extra yields 0, which is then passed to the controller like any
        // other ID.
        conversationId = getIntent().getIntExtra(EXTRA_CONVERSATION_ID, 0);
        conversationController = destroyer.own(new ConversationController(this));
        conversation = conversationController.getConversation(conversationId);
        members = conversationController.getGroupMembers(conversationId);
        user = destroyer.own(new UserController(this)).getCurrentUser();
        uploadFragment = attachOrRestoreFragment(UploadFragment.FRAGMENT_TAG, new UploadFragment.Builder());

        // Both setups use the controller, the member data and the upload fragment created above,
        // so they must run after them.
        setupMembers();
        setupButtons();

        // Refreshes the header and buttons on each change of the conversation record; the
        // restarter owns this attachment.
        restarter.own(RestarterUtil.attach(conversation, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateViews();
            }
        }));
    }

    private void setupMembers() {
        // The adapter shares the members list with the iterator created below.
        adapter = restarter.own(new GroupMemberAdapter(getGlide()));
        adapter.setItems(members);
        adapter.setOnItemClickListener(new OnItemClickListener<GroupMember>() {
            @Override
            public void onItemClicked(GroupMember member) {
                showMemberActions(member);
            }
        });

        membersIterator = new NewDefaultDataIterator<>(conversationController, members);
        // A failed load of any page is reported with a member-specific error message.
        membersIterator.onError(new DataIterator.ErrorCallback() {
            @Override
            public void error(BeekeeperServiceException error) {
                errorHandler.handle(error, R.string.error_failed_to_load_group_members);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        membersList.setLayoutManager(layoutManager);
        membersList.setAdapter(adapter);
        // Asks the iterator for the next page whenever the scroll listener decides to load more;
        // MEMBER_FETCH_MORE_THRESHOLD and the layout manager feed that decision.
        membersList.addOnScrollListener(destroyer.own(new EndlessScrollListener(membersIterator, layoutManager, MEMBER_FETCH_MORE_THRESHOLD) {
            @Override
            public void onLoadMore() {
                membersIterator.next();
            }
        }));
    }

    private void setupButtons() {
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
        addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddMember();
            }
        });
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only admins may change the picture, and not while an upload is running, so a
                // second upload cannot start. The camera permission is asked for first, and the
                // picker opens from the permission result.
                if (isAdmin() && !uploadFragment.isUploadInProgress()) {
                    permissionManager.requestCamera(GroupConversationDetailsActivity.this);
                }
            }
        });
        // The picker also works without the camera, so a refusal opens it too.
        EventSource.Observer<String> openPicker = new EventSource.Observer<String>() {
            @Override
            public void on(String permission) {
                openPicturePicker();
            }
        };
        // The same observer listens to both events; both subscriptions are handed to the destroyer
        // like the other listeners.
        destroyer.own(permissionManager.granted.add(openPicker));
        destroyer.own(permissionManager.denied.add(openPicker));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The conversation is fetched again only when the controller judges it stale.
        if (conversationController.shouldUpdate(conversation)) {
            conversationController.update(conversation);
        }
        // Resets paging on every resume, including the first one right after onCreate.
        membersIterator.reset();
    }

    private boolean isAdmin() {
        // False until the conversation has loaded, so admin actions stay hidden or ignored until
        // then.
        return conversation.hasItem() && conversation.getItem().isAdmin();
    }

    private void updateViews() {
        // Nothing is shown until the conversation has loaded; a later change runs this again.
        if (!conversation.hasItem()) {
            return;
        }
        final Conversation item = conversation.getItem();
        setTitle(item.getName());
        name.setText(item.getName());
        avatar.setAvatarUrl(item.getAvatar(), getGlide());
        // The mute button doubles as unmute; toggleMute reads the same isMuted flag to decide what
        // to do.
        muteButton.setText(item.isMuted() ? R.string.btn_unmute_group : R.string.btn_mute_group);

        // Non-admins get GONE rather than INVISIBLE, so these buttons take no space; the leave and
        // mute buttons stay visible for everyone.
        final int adminVisibility = item.isAdmin() ? View.VISIBLE : View.GONE;
        renameButton.setVisibility(adminVisibility);
        addMemberButton.setVisibility(adminVisibility);
    }

    private void showRenameDialog() {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        // Prefilled with the current name, or left empty if the conversation has not loaded yet.
        input.setText(conversation.hasItem() ? conversation.getItem().getName() : "");

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_rename_group)
                .setView(input)
                .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed and a blank one is ignored, e.g. "  Team " becomes
                        // "Team" while "   " sends nothing.
                        String newName = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(newName)) {
                            runAction(conversationController.rename(conversationId, newName));
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void toggleMute() {
        // Ignored until the conversation has loaded, since the muted state is not known before
        // then.
        if (!conversation.hasItem()) {
            return;
        }
        if (conversation.getItem().isMuted()) {
            // When already muted, a duration of 0 hours is sent, matching the unmute label that
            // updateViews shows.
            runAction(conversationController.mute(conversationId, 0));
            return;
        }

        MenuDialogBuilder builder = new MenuDialogBuilder(this);
        for (final int hours : MUTE_HOURS) {
            // The plural form is chosen by hours, and hours also fills in the text, e.g. 1 picks
            // the singular and 24 the plural.
            builder.addEntry(getResources().getQuantityString(R.plurals.label_mute_hours, hours, hours), new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    runAction(conversationController.mute(conversationId, hours));
                }
            });
        }
        builder.setTitle(R.string.btn_mute_group);
        builder.create().show();
    }

    private void openAddMember() {
        // Names of the members loaded so far, passed as already selected; members not yet paged in
        // are not included.
        String[] memberNames = new String[members.getCount()];
        for (int i = 0; i < memberNames.length; i++) {
            memberNames[i] = members.getItem(i).getUser().getName();
        }
        Intent intent = new GroupConversationAddUserActivity.IntentBuilder(this, conversationId)
                .selected(memberNames)
                .build();
        // An OK result resets the member iterator in onActivityResult.
        startActivityForResult(intent, REQUEST_ADD_MEMBER);
    }

    private void confirmLeave() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.warning_confirm_leave_group)
                .setPositiveButton(R.string.btn_leave_group, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only after the leave succeeds does the activity set RESULT_LEFT_GROUP
                        // and finish.
                        Promise<Void, BeekeeperServiceException, Void> promise = conversationController.leave(conversationId)
                                .done(new DoneCallback<Void>() {
                                    @Override
                                    public void onDone(Void result) {
                                        setResult(RESULT_LEFT_GROUP);
                                        finish();
                                    }
                                });
                        runAction(promise);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void showMemberActions(final GroupMember member) {
        // Compares user IDs with TextUtils.equals, which accepts nulls; while the current user has
        // not loaded, no row counts as self.
        final boolean isSelf = user.hasItem() && TextUtils.equals(user.getItem().getId(), member.getUser().getId());

        MenuDialogBuilder builder = new MenuDialogBuilder(this);
        builder.addEntry(R.string.btn_view_profile, new MenuDialogBuilder.Action() {
            @Override
            public void execute() {
                startActivity(new ProfileActivity.IntentBuilder(getContext(), member.getUser().getProfile()).build());
            }
        });
        // Role and removal entries need admin rights and never appear on the viewer's own row, so
        // an admin cannot demote or remove themselves here; the profile entry is always shown.
        if (isAdmin() && !isSelf) {
            // Any role other than admin counts as member, so that entry offers make admin and
            // sends ROLE_ADMIN.
            final boolean memberIsAdmin = ROLE_ADMIN.equals(member.getRole());
            builder.addEntry(memberIsAdmin ? R.string.btn_remove_admin : R.string.btn_make_admin, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    runAction(conversationController.setGroupMemberRole(conversationId, member,
                            memberIsAdmin ? ROLE_MEMBER : ROLE_ADMIN));
                }
            });
            builder.addEntry(R.string.btn_remove_from_group, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    runAction(conversationController.removeFromGroup(conversationId, member));
                }
            });
        }
        builder.create().show();
    }

    private void runAction(Promise<Void, BeekeeperServiceException, Void> promise) {
        // Every server action passes through here, with the same promise handed to both base-class
        // handlers.
        handleBlockingAction(promise);
        handleActionPromise(promise);
    }

    private void openPicturePicker() {
        // Offers a single image only, with a camera option; the picker opens after either
        // permission outcome.
        Intent intent = new FilePickerIntent.Builder(this)
                .mediaType(FilePickerIntent.ALL_IMAGES_MEDIA_TYPE)
                .title(R.string.title_select_picture)
                .includeCamera(true)
                .multiple(false)
                .build();
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of either request are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD_MEMBER) {
            membersIterator.reset();
        } else if (requestCode == REQUEST_PICTURE) {
            List<Uri> files = new FilePickerIntent.Parser().getFiles(data, this);
            // An OK result with no file counts as a failed upload; when there are several, only
            // the first is used.
            if (files.isEmpty()) {
                showSnackbar(R.string.error_group_chat_image_upload_failed);
            } else {
                compressAndUpload(files.get(0));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding fires the permission manager's granted or denied event, and so opens the
        // picker.
        permissionManager.handle(requestCode, permissions, grantResults);
    }

    private void compressAndUpload(Uri picture) {
        int size = getResources().getInteger(R.integer.avatar_compress_size_in_pixels);
        Promise<File, Throwable, Void> compression = new ImageCompressor(this, getGlide()).process(picture, size)
                .done(new DoneCallback<File>() {
                    @Override
                    public void onDone(File file) {
                        // The compressed file is shown at once as a preview and handed to
                        // fileDestroyer, then uploaded; the group picture changes only once
                        // onUploadSuccess runs.
                        avatar.setAvatarFile(fileDestroyer.own(file), getGlide());
                        uploadFragment.uploadGroupAvatar(file);
                    }
                })
                .fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable error) {
                        // Running out of memory gets its own message; every other failure shows
                        // the generic upload error.
                        showSnackbar(error instanceof OutOfMemoryError
                                ? R.string.error_failed_to_load_picture_out_of_memory
                                : R.string.error_group_chat_image_upload_failed);
                    }
                });
        // Only blocking handling is applied here; the upload's own outcome arrives through the
        // listener methods below.
        handleBlockingAction(compression);
    }

    @Override
    public void onUploadSuccess(Photo photo) {
        // Last step of a picture change: the uploaded photo's ID becomes the group image.
        runAction(conversationController.changeGroupImage(conversationId, photo.getId()));
    }

    @Override
    public void onUploadFailure(Exception exception) {
        // Redrawing from the stored conversation replaces the local preview set in
        // compressAndUpload with the current picture.
        updateViews();
        errorHandler.handle(new ErrorHandler.Builder(exception).message(R.string.error_group_chat_image_upload_failed));
    }

    /**
     * Static so callers can apply the enter animation when starting this screen; getTransitionOut
     * gives the matching exit.
     */
    public static int getTransitionIn() {
        return R.anim.slide_in_right;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_right;
    }

    /**
     * Builds the intent this activity reads, carrying the conversation ID that onCreate looks up.
     */
    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context, final int conversationId) {
            intent = new Intent(context, GroupConversationDetailsActivity.class);
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        }

        public Intent build() {
            return intent;
        }
    }
}
