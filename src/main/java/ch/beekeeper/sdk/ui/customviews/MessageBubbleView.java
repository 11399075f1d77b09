/*
 * Renders one chat message as a bubble with text, sender, time and three lists of attachment views
 * for photos, files and links, each list reusing its child views across calls. Every attachment
 * setter goes through applyAttachmentsToContainer, which grows the container, binds or resets
 * children and records in attachmentTypesInUse which kinds are non-empty. That set, with the
 * message text, then decides the content's top padding and whether the bubble wraps its content or
 * fills the parent width. Gallery intents from photo views are forwarded into intentPipe, so
 * observers of getIntentSource receive them.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.File;
import ch.beekeeper.sdk.core.model.Link;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.util.EventPipe;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.attachments.AttachmentType;

import com.bumptech.glide.RequestManager;

import io.realm.RealmObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MessageBubbleView extends LinearLayout {
  private TextView timeTextView;
  private TextView timeDummyTextView;
  private TextView senderTextView;
  private int backgroundColor;
  private LinearLayout bubble;
  private LinkifyTextView messageTextView;
  private LinearLayout photoListView;
  private LinearLayout fileListView;
  private LinearLayout linkListView;
  private LinearLayout contentView;
  private int topPadding;
  private RequestManager glide;
  private final EventPipe<Intent> intentPipe = new EventPipe<>();
  /**
   * Holds the attachment kinds whose last list was non-empty; isContentOnlyImage and updateWidth
   * read it.
   */
  private Set<AttachmentType> attachmentTypesInUse = new HashSet<>();

  public static int TYPE_CENTER = 0;
  public static int TYPE_LEFT = 1;
  public static int TYPE_RIGHT = 2;

  public MessageBubbleView(Context context) {
    super(context);
    init();
  }

  public MessageBubbleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MessageBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.customviews_messagebubbleview, this);

    bubble = (LinearLayout) findViewById(R.id.beekeeper_message_bubble);
    messageTextView = (LinkifyTextView)findViewById(R.id.beekeeper_message_text_content);
    contentView = (LinearLayout)findViewById(R.id.beekeeper_message_content);
    photoListView = (LinearLayout) findViewById(R.id.beekeeper_message_photo_list);
    fileListView = (LinearLayout) findViewById(R.id.beekeeper_message_file_list);
    linkListView = (LinearLayout)findViewById(R.id.beekeeper_message_link_list);
    timeTextView = (TextView)findViewById(R.id.message_time);
    timeDummyTextView = (TextView)findViewById(R.id.message_dummy_time);
    senderTextView = (TextView)findViewById(R.id.message_sender);

    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    // Cached once, because updateTopPadding reapplies it after every attachment change.
    topPadding = getResources().getDimensionPixelSize(R.dimen.attachment_margin);
  }

  public void setGlide(RequestManager glide) {
    this.glide = glide;
  }

  public EventSource<Intent> getIntentSource() {
    return intentPipe;
  }

  public void setBaseUrl(String baseUrl) {
    messageTextView.setBaseUrl(baseUrl);
  }

  public void setMessageText(String text) {
    // Null and empty text both hide the view, and the text is still set, so isContentOnlyImage
    // sees length 0. Padding is recomputed only the next time an attachment setter runs.
    messageTextView.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);
    messageTextView.setText(text);
  }

  public void setPhotos(List<Photo> photos, final PhotoView.PhotoProvider photoProvider) {
    // Each bound PhotoView gets the shared provider, and after removeAll on its intent source,
    // this bubble's intentPipe as observer, so its gallery intents reach getIntentSource.
    applyAttachmentsToContainer(AttachmentType.PHOTO, photoListView, photos, new AttachmentOperation() {
      @Override
      public void performOn(AttachmentView view) {
        ((PhotoView) view).setAllPhotoProvider(photoProvider);
        ((PhotoView) view).getIntentSource().removeAll();
        ((PhotoView) view).getIntentSource().add(intentPipe);
      }
    });
  }

  public void setFiles(List<File> files) {
    applyAttachmentsToContainer(AttachmentType.FILE, fileListView, files, null);
  }

  public void setLinks(List<Link> links) {
    applyAttachmentsToContainer(AttachmentType.LINK, linkListView, links, null);
  }

  /**
   * A null list counts as empty. Children are never removed, only reset: with 3 children and 1
   * photo, child 0 is bound and children 1 and 2 are reset. With 4 photos and 3 children, one view
   * is created and all four are bound.
   */
  private <T extends RealmObject> void applyAttachmentsToContainer(
      AttachmentType attachmentType,
      ViewGroup container,
      List<T> attachments,
      @Nullable AttachmentOperation operation
  ) {
    if (attachments == null) {
      attachments = Collections.emptyList();
    }

    while (container.getChildCount() < attachments.size()) {
      // New views come from attachmentType with whatever RequestManager setGlide last stored.
      container.addView(attachmentType.createView(getContext(), glide));
    }

    final int childCount = container.getChildCount();
    final Iterator<T> iterator = attachments.iterator();
    for (int index = 0; index < childCount; index++) {
      // The cast holds because every child in this container was created by the same
      // attachmentType.
      AttachmentView<T> view = (AttachmentView) container.getChildAt(index);
      if (iterator.hasNext()) {
        T attachment = iterator.next();
        view.setAttachment(attachment);
        if (operation != null) {
          // The operation runs only on views that received an attachment, not on reset ones.
          operation.performOn(view);
        }
      } else {
        view.reset();
      }
    }

    // The set is updated before padding and width are recomputed, because both read it.
    if (!attachments.isEmpty()) {
      attachmentTypesInUse.add(attachmentType);
      container.setVisibility(VISIBLE);
    } else {
      attachmentTypesInUse.remove(attachmentType);
      container.setVisibility(GONE);
    }

    updateTopPadding();
    updateWidth();
  }

  private void updateTopPadding() {
    // With no top gap, a photo-only bubble starts its content at the top edge, and any other
    // content gets attachment_margin above it.
    if (isContentOnlyImage()) {
      contentView.setPadding(0, 0, 0, 0);
    } else {
      contentView.setPadding(0, topPadding, 0, 0);
    }
  }

  private boolean isContentOnlyImage() {
    // This is true only when the text is empty and photos are the single kind in use; for example,
    // photos plus a file keeps the padding.
    return messageTextView.getText().length() == 0 &&
        attachmentTypesInUse.size() == 1 &&
        attachmentTypesInUse.contains(AttachmentType.PHOTO);
  }

  private void updateWidth() {
    // An empty set makes the bubble, its background and the content wrap their content, and any
    // attachment makes all three fill the parent.
    final int width = attachmentTypesInUse.isEmpty() ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
    setWidth(this, width);
    setWidth(bubble, width);
    setWidth(contentView, width);
  }

  public void setTimeText(@Nullable String text) {
    // Both time views always receive the same text.
    timeTextView.setText(text);
    timeDummyTextView.setText(text);
  }

  public void setSenderText(@Nullable String text) {
    senderTextView.setText(text);
  }

  public void setSenderTextVisible(boolean visible) {
    senderTextView.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setBubbleColor(int textColor, int backgroundColor) {
    // The color is kept so setBubbleBackground can tint a newly swapped drawable the same way.
    this.backgroundColor = backgroundColor;

    messageTextView.setTextColor(textColor);
    messageTextView.setLinkTextColor(textColor);
    senderTextView.setTextColor(textColor);
    timeTextView.setTextColor(textColor);
    setBubbleBackgroundColor(backgroundColor);
  }

  public void setType(int type) {
    // Values other than TYPE_LEFT and TYPE_RIGHT fall back to the centered drawable.
    int id = R.drawable.message_bubble_center;

    if (type == TYPE_LEFT) {
      id = R.drawable.message_bubble_left;
    }

    if (type == TYPE_RIGHT) {
      id = R.drawable.message_bubble_right;
    }

    setBubbleBackground(ContextCompat.getDrawable(getContext(), id));
  }

  private void setBubbleBackground(Drawable drawable) {
    // Setting a background can replace the view's padding with the drawable's own, so the current
    // padding is saved and restored afterward.
    int paddingBottom = bubble.getPaddingBottom();
    int paddingTop = bubble.getPaddingTop();
    int paddingRight = bubble.getPaddingRight();
    int paddingLeft = bubble.getPaddingLeft();

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      bubble.setBackgroundDrawable(drawable);
    } else {
      bubble.setBackground(drawable);
    }

    bubble.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    // A freshly loaded drawable carries no color filter, so the last stored color is reapplied.
    setBubbleBackgroundColor(backgroundColor);
  }

  private void setBubbleBackgroundColor(int backgroundColor) {
    // MULTIPLY multiplies the drawable's pixels by the color, which tints the bubble shape while
    // keeping its shading. The bubble must already have a background.
    bubble.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
  }

  /**
   * The group must already have layout params, for example from inflation or from being added to a
   * parent.
   */
  private void setWidth(ViewGroup bubble, int width) {
    final ViewGroup.LayoutParams params = bubble.getLayoutParams();
    params.width = width;
    bubble.setLayoutParams(params);
  }

  /**
   * Passing null lists hides all three containers, resets their children and empties
   * attachmentTypesInUse, so the width returns to WRAP_CONTENT. Text, sender and time stay as they
   * were.
   */
  public void reset() {
    setPhotos(null, null);
    setFiles(null);
    setLinks(null);
  }

  /**
   * A hook run on each view right after it is bound to an attachment.
   */
  interface AttachmentOperation {
    void performOn(AttachmentView view);
  }
}
