/*
 * Lets the user write a new stream post or edit an existing one, with title and body text that
 * support mentions, plus labels, photos and, for new posts only, a poll. onCreate reads the
 * arguments and, for a nonzero post id, loads a detached copy of the post. onCreateView wires the
 * views, and loadPostDataIntoViews fills them once, from that post or from shared text and files.
 * Each picked photo is compressed, shown as a thumbnail, uploaded, then swapped for the uploaded
 * Photo, while uploadLoadingIndicator tracks these promises and disables the photo button. Saving
 * dispatches createPost or editPost, and back press compares the current input with the original
 * post to decide whether to warn.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.UploadPhoto;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.FileDestroyer;
import ch.beekeeper.sdk.core.utils.FileUtils;
import ch.beekeeper.sdk.core.utils.ImageCompressor;
import ch.beekeeper.sdk.core.utils.RealmUtils;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.PollEditorActivity;
import ch.beekeeper.sdk.ui.adapters.LabelAdapter;
import ch.beekeeper.sdk.ui.adapters.LabelSuggestionAdapter;
import ch.beekeeper.sdk.ui.adapters.ThumbnailAdapter;
import ch.beekeeper.sdk.ui.adapters.UserSuggestionAdapter;
import ch.beekeeper.sdk.ui.controllers.PostController;
import ch.beekeeper.sdk.ui.controllers.UploadController;
import ch.beekeeper.sdk.ui.customviews.FlowLayout;
import ch.beekeeper.sdk.ui.customviews.LabelEditText;
import ch.beekeeper.sdk.ui.customviews.MentionsTextMarker;
import ch.beekeeper.sdk.ui.customviews.PollView;
import ch.beekeeper.sdk.ui.customviews.SingleWordAutoCompleteTextView;
import ch.beekeeper.sdk.ui.customviews.ThemedProgressBar;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.MentionUtils;
import ch.beekeeper.sdk.ui.utils.PermissionManager;
import ch.beekeeper.sdk.ui.utils.PollUtils;
import ch.beekeeper.sdk.ui.utils.dialog.DialogBuilder;
import ch.beekeeper.sdk.ui.utils.intent.FilePickerIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Created through newInstance, whose bundle carries the stream id, post id, shared text and shared
 * file URIs that onCreate reads back.
 */
public class StreamPostEditorFragment extends BaseFragment {

    private static final String ARG_STREAM_ID = "stream_id";
    private static final String ARG_POST_ID = "post_id";
    private static final String ARG_TEXT = "text";
    private static final String ARG_FILE_URIS = "file_uris";
    /**
     * Request codes that onActivityResult uses to tell the file picker result from the poll editor
     * result, so the two must differ.
     */
    private static final int RESULT_PICTURE_SELECTION = 83;
    private static final int RESULT_POLL_EDITOR = 84;
    /**
     * Passed as the last argument of PollView.setOptions in updatePolls.
     */
    private static final int MAX_POLL_OPTIONS_VISIBLE = 3;

    /**
     * Taken from the arguments: streamId picks the target stream for createPost and label
     * suggestions, and text and fileUris are shared content applied only to a new post.
     */
    private int streamId;
    private ArrayList<Uri> fileUris;
    private String text;

    private UploadController uploadController;
    private PostController postController;

    /**
     * Null while composing a new post; otherwise a detached copy of the edited post, which also
     * serves as the baseline in hasChanges.
     */
    @Nullable
    private Post post;
    private SingleWordAutoCompleteTextView editTitle;
    private SingleWordAutoCompleteTextView editText;
    private ImageView addPhotoButton;
    private ImageButton addPollButton;
    private ThumbnailAdapter thumbnailAdapter;
    private LabelAdapter labelAdapter;
    private LabelEditText labelInput;
    private LabelSuggestionAdapter labelSuggestionAdapter;
    private PollView pollPreview;
    private View pollPreviewContainer;
    private UserSuggestionAdapter userSuggestionAdapter;
    /**
     * maxPictures caps the thumbnail count, and pictureSize is the size handed to ImageCompressor;
     * both come from integer resources.
     */
    private int maxPictures;
    private int pictureSize;
    private ThemedProgressBar loadingView;
    /**
     * Compressed files are handed to this object, which is itself owned by destroyer.
     */
    private FileDestroyer fileDestroyer;
    /**
     * Guards loadPostDataIntoViews so the views are filled from the post or arguments only once
     * per fragment instance, even if onCreateView runs again.
     */
    private boolean postLoaded = false;
    /**
     * Poll options for the post; an empty list means no poll. Replaced by the poll editor result,
     * or copied from the edited post.
     */
    private List<Option> options = new ArrayList<>();

    /**
     * Every compression and upload promise is registered here; its change observer toggles the
     * progress view and photo button, and save refuses to run while it reports progress.
     */
    private LoadingIndicator uploadLoadingIndicator = new LoadingIndicator();

    /**
     * Its granted observer, added in onCreate, opens the image picker, so the picker only appears
     * after a grant is reported.
     */
    private final PermissionManager permissionManager = new PermissionManager();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Zero means create mode. newInstance always stores a post id, so a caller passing 0 gets
        // a new post.
        int postId = 0;
        fileUris = null;
        if (args != null) {
            streamId = args.getInt(ARG_STREAM_ID);
            if (args.containsKey(ARG_POST_ID)) {
                postId = args.getInt(ARG_POST_ID);
            }
            text = args.getString(ARG_TEXT);
            fileUris = args.getParcelableArrayList(ARG_FILE_URIS);
        }

        uploadController = destroyer.own(new UploadController(getContext()));
        postController = destroyer.own(new PostController(getContext()));

        // A post id that no longer resolves to a stored post closes the editor, and the remaining
        // setup is skipped.
        if (postId != 0) {
            SingleItemData<Post> postResult = postController.getPost(postId);
            if (!postResult.hasItem()) {
                finish();
                return;
            }
            post = postController.getDetachedPost(postResult.getItem());
        }

        thumbnailAdapter = new ThumbnailAdapter(getContext(), getGlide());
        labelAdapter = new LabelAdapter(getContext(), colors, true);
        userSuggestionAdapter = new UserSuggestionAdapter(getContext(), getGlide());

        // Read once here, before any picture processing, because processPictures and
        // compressAndUploadPicture depend on both values.
        maxPictures = getResources().getInteger(R.integer.max_photos_per_post);
        pictureSize = getResources().getInteger(R.integer.post_photo_compress_size_in_pixels);

        fileDestroyer = destroyer.own(new FileDestroyer());
        // Permission results arrive through onRequestPermissionsResult, which forwards them to
        // permissionManager; a grant ends here and opens the picker.
        permissionManager.granted.add(new EventSource.Observer<String>() {
            @Override
            public void on(String scope) {
                showImagePicker();
            }
        });
        setupUploadLoadingIndicator();
    }

    /**
     * Binds the indicator to the UI: in progress shows the spinner and disables the photo button,
     * otherwise the reverse.
     */
    private void setupUploadLoadingIndicator() {
        uploadLoadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator indication) {
                if (indication.isInProgress()) {
                    showUploadingProgress();
                } else {
                    hideUploadingProgress();
                }
            }
        });
    }

    /**
     * On first attach the adapters do not exist yet, because onAttach runs before onCreate, hence
     * the null checks. On a later attach the adapters built in onCreate get the new context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (thumbnailAdapter != null) {
            thumbnailAdapter.setContext(context);
        }
        if (userSuggestionAdapter != null) {
            userSuggestionAdapter.setContext(context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.stream_post_editor_fragment, container, false);

        addPhotoButton = (ImageView) layout.findViewById(R.id.beekeeper_stream_addpost_addpicture);
        ImageView addUserButton = (ImageView) layout.findViewById(R.id.beekeeper_stream_addpost_adduser);
        ImageView addLabelButton = (ImageView) layout.findViewById(R.id.beekeeper_stream_addpost_addlabel);
        addPollButton = (ImageButton) layout.findViewById(R.id.beekeeper_stream_addpost_addpoll);
        pollPreview = (PollView) layout.findViewById(R.id.beekekeper_stream_addpost_poll_preview);
        pollPreviewContainer = layout.findViewById(R.id.beekekeper_stream_addpost_poll_preview_container);
        editTitle = (SingleWordAutoCompleteTextView) layout.findViewById(R.id.beekeeper_stream_addpost_title);
        editText = (SingleWordAutoCompleteTextView) layout.findViewById(R.id.beekeeper_stream_addpost_text);
        labelInput = (LabelEditText) layout.findViewById(R.id.beekeeper_stream_label_input);
        FlowLayout labels = (FlowLayout) layout.findViewById(R.id.beekeeper_stream_addpost_labels);

        // A threshold of 1 shows user suggestions after one typed character, and the marker
        // colours mentions with the link colour. The same setup is applied to the body below.
        editTitle.setAdapter(userSuggestionAdapter);
        editTitle.setThreshold(1);
        editTitle.setTextMarker(new MentionsTextMarker(colors.getLink()));

        editText.setAdapter(userSuggestionAdapter);
        editText.setThreshold(1);
        editText.setTextMarker(new MentionsTextMarker(colors.getLink()));

        labels.setAdapter(labelAdapter);
        labels.childrenAsBubble(true);
        labels.setItemPadding(
                getResources().getDimensionPixelSize(R.dimen.label_spacing_horizontal),
                getResources().getDimensionPixelSize(R.dimen.label_spacing_vertical));

        // Suggestions are scoped to the stream and share labelAdapter, so a chosen suggestion can
        // join the label bubbles.
        labelSuggestionAdapter = new LabelSuggestionAdapter(getContext(), streamId, labelAdapter);
        labelInput.setAdapter(labelSuggestionAdapter);
        labelInput.setLabelAdapter(labelAdapter);
        // The label input sits after the last label bubble and stretches to fill the rest of that
        // row.
        labels.setTailView(labelInput);
        labels.setStretchTailView(true);

        // Runs before loadingView is looked up. Shared pictures reach compressAndUploadPictures,
        // which defers through the handler while getView is still null, so the spinner exists by
        // the time uploads start.
        loadPostDataIntoViews();

        FlowLayout thumbnails = (FlowLayout) layout.findViewById(R.id.beekeeper_stream_addpost_thumbnails);
        loadingView = (ThemedProgressBar) layout.findViewById(R.id.beekeeper_stream_addpost_thumbnail_loading);

        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.COMPOSE_MENTION_BUTTON);
                // The mention goes into the title only if the title has focus; otherwise it goes
                // into the body.
                SingleWordAutoCompleteTextView currentFocus = editTitle;
                if (!editTitle.hasFocus()) {
                    currentFocus = editText;
                }
                int start = currentFocus.getSelectionStart();
                int end = currentFocus.getSelectionEnd();
                // A start of -1 means no selection, so the indicator is appended at the end of the
                // current text.
                if (start == -1) {
                    start = end = currentFocus.getText().length();
                }

                // The returned offset moves the cursor just past what was inserted, relative to
                // the old selection start.
                int selectionOffset = MentionUtils.insertMentionIndicator(currentFocus.getText(), start, end);
                currentFocus.setSelection(start + selectionOffset);

                showSoftKeyboard(currentFocus);
            }
        });

        addLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.COMPOSE_LABEL_BUTTON);
                labelInput.requestFocus();
                showSoftKeyboard(labelInput);
            }
        });

        // Polls can only be attached to a new post; when editing, tapping the preview just shows a
        // warning.
        if (post == null) {
            View.OnClickListener openPollEditor = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent(EventType.COMPOSE_ADD_POLL_BUTTON);
                    // The current options are passed along so the poll editor opens with the poll
                    // as it stands.
                    Intent intent = new PollEditorActivity.IntentBuilder(getContext(), options).build();
                    startActivityForResult(intent, RESULT_POLL_EDITOR);
                }
            };
            addPollButton.setOnClickListener(openPollEditor);
            pollPreview.setOnClickListener(openPollEditor);

        } else {
            pollPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSnackbar(R.string.warning_poll_editing_not_possible);
                }
            });
        }

        // Without the photo feature flag the button is removed entirely and no picker can be
        // opened.
        if (config.getFeatureFlags().allowsPhotoUpload()) {
            addPhotoButton.setVisibility(View.VISIBLE);
            addPhotoButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void onClick(View v) {
                    // At the limit only a snackbar is shown. Otherwise the camera permission is
                    // requested, and the picker opens from the granted observer.
                    if (thumbnailAdapter.getCount() >= maxPictures) {
                        analytics.logEvent(EventType.COMPOSE_ADD_PHOTO_BUTTON_TOO_MANY_PHOTOS);
                        showSnackbar(StringFormatter.format(getString(R.string.error_img_selection), maxPictures));
                    } else if (isAdded()) {
                        permissionManager.requestCamera(getContext(), StreamPostEditorFragment.this);
                    }
                }
            });
        } else {
            addPhotoButton.setVisibility(View.GONE);
        }

        thumbnails.setAdapter(thumbnailAdapter);
        thumbnails.setItemPadding(
                getResources().getDimensionPixelSize(R.dimen.label_spacing_horizontal),
                getResources().getDimensionPixelSize(R.dimen.label_spacing_horizontal));

        // Sets the poll button visibility and tint and the preview from options, which may already
        // come from the edited post.
        updatePolls();

        return layout;
    }

    /**
     * The selected files come back in onActivityResult under RESULT_PICTURE_SELECTION.
     */
    private void showImagePicker() {
        analytics.logEvent(EventType.COMPOSE_ADD_PHOTO_BUTTON);
        Intent intent = new FilePickerIntent.Builder(getContext()).title(R.string.title_select_picture).build();
        startActivityForResult(intent, RESULT_PICTURE_SELECTION);
    }

    /**
     * For an existing post, fills title and body with mentions rendered for editing, then labels,
     * already uploaded photos and a copy of its poll options. Otherwise applies the shared text
     * and images from the arguments.
     */
    private void loadPostDataIntoViews() {
        if ((post != null) && !postLoaded) {
            postLoaded = true;
            CharSequence titleText = MentionUtils.getTextForEditor(post.getTitle(), post.getMentionDetails(), colors.getLink());
            CharSequence bodyText = MentionUtils.getTextForEditor(post.getText(), post.getMentionDetails(), colors.getLink());

            editTitle.setText(titleText);
            editText.setText(bodyText);

            List<String> labels = RealmUtils.toStringList(post.getLabels());
            for (String label : labels) {
                labelAdapter.addLabel(label);
            }

            List<Photo> photos = post.getPhotos();
            thumbnailAdapter.addPreviouslyUploadedPhotos(photos);

            // A fresh list, so replacing options later never alters the post's own list used as
            // the baseline in hasChanges.
            options = new ArrayList<Option>(post.getOptions());
        } else if (!postLoaded) {
            postLoaded = true;
            // With no existing post, shared text and files from the arguments are applied. This
            // happens only once, so a recreated view keeps the edits and existing thumbnails.
            if (text != null) {
                editText.setText(text);
                analytics.logEvent(EventType.COMPOSE_SHARE_TEXT_INTO_POST);
            }

            // Only URIs the content resolver reports as images are kept; other shared files are
            // dropped without notice.
            if (fileUris != null && isAdded()) {
                ContentResolver contentResolver = getContext().getContentResolver();
                List<Uri> imageUris = new ArrayList<>();
                for (Uri fileUri : fileUris) {
                    if (FileUtils.isImage(fileUri, contentResolver)) {
                        imageUris.add(fileUri);
                    }
                }
                if (!imageUris.isEmpty()) {
                    analytics.logEvent(EventType.COMPOSE_SHARE_IMAGES_INTO_POST);
                    processPictures(imageUris);
                }
            }
        }
    }

    /**
     * Shown while the indicator reports work; the photo button is disabled and dimmed so no new
     * picks start meanwhile.
     */
    private void showUploadingProgress() {
        loadingView.setVisibility(View.VISIBLE);
        addPhotoButton.setClickable(false);
        addPhotoButton.setAlpha(0.4f);
    }

    private void hideUploadingProgress() {
        loadingView.setVisibility(View.INVISIBLE);
        addPhotoButton.setClickable(true);
        addPhotoButton.setAlpha(1.0f);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        inflateMenu(menu, R.menu.stream_post_editor_fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        if (item.getItemId() == R.id.menubtn_save_post) {
            analytics.logEvent(EventType.COMPOSE_SAVE_POST);
            save();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Gathers the current input and creates or edits the post, closing the editor on success and
     * offering a retry dialog on failure.
     */
    private void save() {
        // A save already running blocks a second one, whether from the menu, the discard dialog or
        // a retry.
        if (isBlockingActionInProgress()) {
            return;
        }

        // The post only lists uploaded photos, so saving waits until no compression or upload is
        // pending.
        if (uploadLoadingIndicator.isInProgress()) {
            showSnackbar(R.string.error_ing_still_uploading);
            return;
        }

        hideSoftKeyboard();
        labelInput.clearFocus();

        final String title = getPostTitle();
        final String text = getPostText();
        final Photo[] photos = thumbnailAdapter.getUploadedPhotos();

        // A title alone is not enough. For example, title "Hello" with an empty body, no poll and
        // no photos stops here with the error snackbar.
        if (text.isEmpty() && options.isEmpty() && photos.length == 0) {
            editText.requestFocus();
            showSnackbar(R.string.error_post_text_must_not_be_empty);
            return;
        }

        // Only createPost receives options, so editing leaves any existing poll as it was.
        final Promise<Post, BeekeeperServiceException, Void> promise;
        if (post == null) {
            promise = postController
                    .createPost(streamId, title, text, labelAdapter.getAllLabels(), photos, options);
        } else {
            promise = postController
                    .editPost(post.getId(), title, text, labelAdapter.getAllLabels(), photos);
        }

        // Retrying calls save again, which re-reads title, text, labels and photos instead of
        // reusing the values captured here.
        promise.done(new DoneCallback<Post>() {
            @Override
            public void onDone(Post result) {
                finish();
            }
        }).fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException error) {
                analytics.logEvent(EventType.COMPOSE_SAVING_POST_FAILED);

                errorHandler.handle(new ErrorHandler.Builder(error)
                        .dialog()
                        .message(R.string.error_failed_to_save_post)
                        .retry(new ErrorHandler.RetryAction() {
                            @Override
                            public void retry() {
                                analytics.logEvent(EventType.COMPOSE_RETRY_SAVE_POST);
                                save();
                            }
                        })
                );
            }
        });

        // Registers the save promise with the base class; isBlockingActionInProgress is what save
        // and back press check.
        handleBlockingAction(promise);
    }

    /**
     * Returning true consumes the back press: always while a save is running, and when unsaved
     * changes trigger the discard dialog.
     */
    @Override
    public boolean handleBackPressed() {
        if (isBlockingActionInProgress()) {
            return true;
        }

        if (hasChanges()) {
            analytics.logEvent(EventType.COMPOSE_SHOW_DISCARD_POST_WARNING);
            Dialog d = DialogBuilder.createDiscardWarning(getContext(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    analytics.logEvent(EventType.COMPOSE_SAVE_POST_AFTER_DISCARD_WARNING);
                    save();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    analytics.logEvent(EventType.COMPOSE_DISCARD_POST);
                    finish();
                }
            });
            d.show();
            return true;
        }

        return false;
    }

    /**
     * A new post is compared with a blank Post. For example, a new draft with only the label
     * "news" differs in its labels array, so back press shows the warning.
     */
    private boolean hasChanges() {
        Post oldPost = post != null ? post : new Post();

        String newTitle = getPostTitle();
        String newText = getPostText();

        if (!TextUtils.equals(oldPost.getTitle(), newTitle)
                || !TextUtils.equals(oldPost.getText(), newText)
                || !Arrays.deepEquals(labelAdapter.getAllLabels(), RealmUtils.toStringList(oldPost.getLabels()).toArray())
                || photosHaveChanges(oldPost.getPhotos())
                || !PollUtils.equals(oldPost.getOptions(), options)) {
            return true;
        }
        return false;
    }

    private String getPostTitle() {
        return MentionUtils.getTextForSaving(editTitle.getText());
    }

    private String getPostText() {
        return MentionUtils.getTextForSaving(editText.getText());
    }

    /**
     * Compares count first, then ids pairwise in order. For example, old ids [7, 9] against new
     * [9, 7] have equal length, but 7 differs from 9 at index 0, so it returns true.
     */
    private boolean photosHaveChanges(List<Photo> oldPhotos) {
        Photo[] newPhotos = thumbnailAdapter.getUploadedPhotos();
        if (newPhotos.length != oldPhotos.size()) {
            return true;
        }

        Iterator<Photo> oldPhotosIterator = oldPhotos.iterator();
        for (int i = 0; i < newPhotos.length && oldPhotosIterator.hasNext(); i++) {
            Photo oldPhoto = oldPhotosIterator.next();
            Photo newPhoto = newPhotos[i];
            if (oldPhoto.getId() != newPhoto.getId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (post != null) {
            setTitle(R.string.title_edit_post);
        } else {
            setTitle(R.string.title_new_post);
        }

        // With nothing focused, an empty title gets the keyboard, otherwise the body; if a view
        // already has focus, the keyboard goes to that view.
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() == null) {
                if (editTitle.getText().length() == 0) {
                    showSoftKeyboard(editTitle);
                } else {
                    showSoftKeyboard(editText);
                }
            } else {
                showSoftKeyboard(getActivity().getCurrentFocus());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open once the fragment is paused.
        hideSoftKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_PICTURE_SELECTION) {
                ArrayList<Uri> pictureUris = new ArrayList<>();

                FilePickerIntent.Parser intentParser = new FilePickerIntent.Parser();
                List<Uri> uris = intentParser.getFiles(data, getContext());
                pictureUris.addAll(uris);

                // A picker result that yields no file URIs counts as an upload error.
                if (pictureUris.isEmpty()) {
                    showSnackbar(R.string.error_photo_upload);
                } else {
                    processPictures(pictureUris);
                }
            } else if (requestCode == RESULT_POLL_EDITOR) {
                // The options are read from the bundle extra under this key and replace the
                // current list entirely, then the poll button and preview are refreshed.
                options = PollUtils.fromBundle(data.getBundleExtra("ch.beekeeper.sdk.ui.activities.PollEditorActivity.options"));
                updatePolls();
            }
        }
    }

    /**
     * Trims the selection to fit the limit and warns. For example, with maxPictures 10, 8
     * thumbnails and 5 picked, 13 exceeds 10, so only the first 2 are kept.
     */
    private void processPictures(List<Uri> pictureUris) {
        if (thumbnailAdapter.getCount() + pictureUris.size() > maxPictures) {
            showSnackbar(StringFormatter.format(getString(R.string.error_img_selection), maxPictures));
            pictureUris = pictureUris.subList(0, maxPictures - thumbnailAdapter.getCount());
        }

        compressAndUploadPictures(pictureUris);
    }

    /**
     * When called before the view exists, as from onCreateView, it re-posts itself to the handler
     * until getView is non-null.
     */
    private void compressAndUploadPictures(final List<Uri> pictureUris) {
        // The thumbnails need a view; retry once it has been created
        if (getView() == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    compressAndUploadPictures(pictureUris);
                }
            });
            return;
        }

        for (Uri pictureUri : pictureUris) {
            compressAndUploadPicture(pictureUri);
        }
    }

    /**
     * Compresses one picture, then adds its thumbnail and starts its upload. Both the compression
     * promise and the later upload promise are registered with uploadLoadingIndicator, so the
     * spinner covers each stage.
     */
    private void compressAndUploadPicture(Uri pictureUri) {
        final ImageCompressor imageCompressor = new ImageCompressor(getContext(), getGlide());
        final Promise<File, Throwable, Void> compression = imageCompressor.process(pictureUri, pictureSize);
        final Uri originalImageUri = pictureUri;

        uploadLoadingIndicator.withPromise(compression
                .done(new DoneCallback<File>() {
                    @Override
                    public void onDone(File compressedFile) {
                        // The compressed file is kept for the thumbnail and for any retried
                        // upload, and it is owned by fileDestroyer.
                        fileDestroyer.own(compressedFile);
                        thumbnailAdapter.add(compressedFile, originalImageUri);
                        uploadPicture(compressedFile);
                    }
                })
                .fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable e) {
                        // An OutOfMemoryError gets its own message; any other failure shows the
                        // generic upload error. No thumbnail is added in either case.
                        showSnackbar(e instanceof OutOfMemoryError ? R.string.error_failed_to_load_picture_out_of_memory : R.string.error_photo_upload);
                    }
                }));
    }

    /**
     * Uploads a compressed file. Success swaps the thumbnail entry for the returned Photo, and
     * failure asks to retry or cancel. A retry calls this again with the same file.
     */
    private void uploadPicture(final File picture) {
        uploadLoadingIndicator.withPromise(uploadController.uploadPhoto(Uri.fromFile(picture))
                .done(new DoneCallback<Photo>() {
                    @Override
                    public void onDone(Photo result) {
                        handleUploadPhoto(result, picture);
                    }
                })
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        showUploadFailedDialog(picture);
                    }
                }));
    }

    /**
     * The poll button appears only when the poll feature flag is on and no existing post is being
     * edited. It takes the link colour once a poll exists, and the preview is hidden while options
     * is empty.
     */
    private void updatePolls() {
        int defaultButtonTint = getResources().getColor(R.color.default_button);

        boolean canPostPolls = config.getFeatureFlags().canPostPolls() && post == null;
        addPollButton.setVisibility(canPostPolls ? View.VISIBLE : View.GONE);
        addPollButton.setColorFilter(options.isEmpty() ? defaultButtonTint : colors.getLink(), PorterDuff.Mode.SRC_IN);

        pollPreviewContainer.setVisibility(options.isEmpty() ? View.GONE : View.VISIBLE);
        pollPreview.setOptions(options, false, 0, colors.getMain(), false, MAX_POLL_OPTIONS_VISIBLE);
    }

    private void handleUploadPhoto(Photo result, File picture) {
        thumbnailAdapter.update(picture, result);
    }

    /**
     * Skipped when the fragment is detached, since the dialog needs a context. Shows the remote
     * image if the entry already has an uploaded photo, otherwise the local URI.
     */
    private void showUploadFailedDialog(final File photo) {
        if (!isAdded()) {
            return;
        }
        final UploadPhoto uploadPhoto = thumbnailAdapter.getUploadPhoto(photo);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ImageView thumbnail = new ImageView(getContext());
        thumbnail.setBackgroundColor(getResources().getColor(R.color.thumbnail_background));
        if (uploadPhoto.getUploadedPhoto() != null) {
            getGlide().load(uploadPhoto.getUploadedPhoto().getUrl()).dontAnimate().into(thumbnail);
        } else {
            getGlide().load(uploadPhoto.getUri()).dontAnimate().into(thumbnail);
        }
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        analytics.logEvent(EventType.COMPOSE_PHOTO_UPLOAD_FAILED);
        builder.setView(thumbnail)
                .setMessage(getString(R.string.error_photo_upload))
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        analytics.logEvent(EventType.COMPOSE_RETRY_PHOTO_UPLOAD);
                        uploadPicture(photo);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        analytics.logEvent(EventType.COMPOSE_CANCEL_PHOTO_UPLOAD);
                        // Cancel drops the thumbnail, so the photo is left out of the post.
                        thumbnailAdapter.remove(uploadPhoto);
                    }
                })
                .create().show();

        // Read only after show, once the dialog has placed the view in its frame, and sized to
        // twice the thumbnail dimensions.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
        params.height = thumbnailAdapter.getThumbnailHeight() * 2;
        params.width = thumbnailAdapter.getThumbnailWidth() * 2;
        params.gravity = Gravity.CENTER;
        thumbnail.setLayoutParams(params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Feeds results to permissionManager, which fires the granted observer that opens the
        // picker.
        permissionManager.handle(requestCode, permissions, grantResults);
    }

    /**
     * A postId of 0 opens an empty editor; text and fileUris are used only in that case and may be
     * null.
     */
    public static StreamPostEditorFragment newInstance(int streamId, int postId, String text, ArrayList<Uri> fileUris) {
        StreamPostEditorFragment fragment = new StreamPostEditorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STREAM_ID, streamId);
        args.putInt(ARG_POST_ID, postId);
        args.putString(ARG_TEXT, text);
        args.putParcelableArrayList(ARG_FILE_URIS, fileUris);
        fragment.setArguments(args);
        return fragment;
    }
}
