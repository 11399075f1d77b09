/*
 * Routes each per-model persistence operation of the Realm library to the proxy class for one of
 * 29 model types. The operations are table creation and validation, field and table names, new
 * proxy objects, copying into a Realm, row inserts, JSON import and detached copies. Each public
 * method takes or derives a model Class, tests it with equals against the model classes in one
 * fixed sequence, and calls the static method of the same name on the proxy of the first match.
 * The only shared state is MODEL_CLASSES, built once at class load and handed out by
 * getModelClasses. A class that matches no branch ends in the exception from
 * getMissingProxyClassException, so a model type has to appear both in MODEL_CLASSES and in every
 * dispatch chain to work in every operation.
 */
package io.realm;

import android.util.JsonReader;

import ch.beekeeper.sdk.core.database.RealmString;
import ch.beekeeper.sdk.core.model.ChannelCredentials;
import ch.beekeeper.sdk.core.model.Comment;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.model.Draft;
import ch.beekeeper.sdk.core.model.DropdownOption;
import ch.beekeeper.sdk.core.model.Extension;
import ch.beekeeper.sdk.core.model.Field;
import ch.beekeeper.sdk.core.model.File;
import ch.beekeeper.sdk.core.model.FileDownload;
import ch.beekeeper.sdk.core.model.GroupConversationDetails;
import ch.beekeeper.sdk.core.model.GroupMember;
import ch.beekeeper.sdk.core.model.GroupMemberUser;
import ch.beekeeper.sdk.core.model.Link;
import ch.beekeeper.sdk.core.model.MentionDetail;
import ch.beekeeper.sdk.core.model.Message;
import ch.beekeeper.sdk.core.model.Notification;
import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.PhotoVersion;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.core.model.Status;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.model.StreamSelf;
import ch.beekeeper.sdk.core.model.Sync;
import ch.beekeeper.sdk.core.model.UnsavedMessage;
import ch.beekeeper.sdk.core.model.Update;
import ch.beekeeper.sdk.core.model.User;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation carries no arguments; the set of model types this mediator serves comes from
 * MODEL_CLASSES and from the equals chains in the overridden methods below.
 */
@RealmModule
class BeekeeperCoreRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the 29 model classes this mediator can route. It is filled once in the static block
     * and wrapped read-only, so every caller of getModelClasses gets this same instance, and an
     * add or remove on it throws UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A mutable HashSet is filled first because the read-only wrapper can't be added to.
        // HashSet iteration order is not this insertion order, so code that walks the returned set
        // must not rely on the sequence written here.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        // These adds follow the same order as the equals tests in each dispatch method below,
        // which makes it easy to check that every class listed here also has a branch in every
        // chain.
        modelClasses.add(Status.class);
        modelClasses.add(ChannelCredentials.class);
        modelClasses.add(Profile.class);
        modelClasses.add(Field.class);
        modelClasses.add(UnsavedMessage.class);
        modelClasses.add(MentionDetail.class);
        modelClasses.add(DropdownOption.class);
        modelClasses.add(Conversation.class);
        modelClasses.add(Update.class);
        modelClasses.add(GroupConversationDetails.class);
        modelClasses.add(Draft.class);
        modelClasses.add(Photo.class);
        modelClasses.add(FileDownload.class);
        modelClasses.add(Post.class);
        // A duplicate add would be ignored by the set and leave the count at 29. Dropping a line
        // here would remove that class from getModelClasses while its branches below stay in
        // place.
        modelClasses.add(User.class);
        modelClasses.add(Link.class);
        modelClasses.add(Option.class);
        modelClasses.add(GroupMember.class);
        modelClasses.add(Message.class);
        modelClasses.add(Sync.class);
        modelClasses.add(PhotoVersion.class);
        // RealmString comes from the core database package, while the other entries come from the
        // model package; it still needs its own entry here and its own branch in every chain, like
        // any other model type.
        modelClasses.add(RealmString.class);
        modelClasses.add(Stream.class);
        modelClasses.add(Notification.class);
        modelClasses.add(Comment.class);
        modelClasses.add(GroupMemberUser.class);
        modelClasses.add(StreamSelf.class);
        modelClasses.add(Extension.class);
        // File is the imported model class, not java.io.File, which this file doesn't import; the
        // same holds wherever File.class appears in the chains below.
        modelClasses.add(File.class);
        // The local set goes out of scope when the block ends, so nothing can change the contents
        // behind this read-only view.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the table for one model class inside the caller's implicit transaction by calling the
     * matching proxy's initTable, and returns that Table. Only an exact class match counts:
     * Class.equals compares the class itself, not assignability, so a subclass of a model class
     * such as Post passes every test and reaches the exception.
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, ImplicitTransaction transaction) {
        // The inherited class check runs before any comparison, so whatever it rejects never
        // reaches the chain below or any proxy.
        checkClass(clazz);

        // Assigned in exactly one branch; Java's definite-assignment rule is met because the final
        // else throws instead of assigning.
        Table table;

        // The tests run top to bottom, so File, the last class, costs 29 equals calls while Status
        // costs one. Reordering the branches changes only this cost and not the result, since each
        // class is tested once.
        if (clazz.equals(Status.class)) {
            // The caller's transaction is passed through unchanged; this method opens, commits and
            // ends nothing itself.
            table = StatusRealmProxy.initTable(transaction);
        } else if (clazz.equals(ChannelCredentials.class)) {
            // Each branch calls a static method, so no proxy object is created while tables are
            // built.
            table = ChannelCredentialsRealmProxy.initTable(transaction);
        } else if (clazz.equals(Profile.class)) {
            table = ProfileRealmProxy.initTable(transaction);
        } else if (clazz.equals(Field.class)) {
            table = FieldRealmProxy.initTable(transaction);
        } else if (clazz.equals(UnsavedMessage.class)) {
            table = UnsavedMessageRealmProxy.initTable(transaction);
        } else if (clazz.equals(MentionDetail.class)) {
            table = MentionDetailRealmProxy.initTable(transaction);
        } else if (clazz.equals(DropdownOption.class)) {
            table = DropdownOptionRealmProxy.initTable(transaction);
        } else if (clazz.equals(Conversation.class)) {
            table = ConversationRealmProxy.initTable(transaction);
        } else if (clazz.equals(Update.class)) {
            table = UpdateRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupConversationDetails.class)) {
            table = GroupConversationDetailsRealmProxy.initTable(transaction);
        } else if (clazz.equals(Draft.class)) {
            table = DraftRealmProxy.initTable(transaction);
        } else if (clazz.equals(Photo.class)) {
            table = PhotoRealmProxy.initTable(transaction);
        } else if (clazz.equals(FileDownload.class)) {
            table = FileDownloadRealmProxy.initTable(transaction);
        } else if (clazz.equals(Post.class)) {
            table = PostRealmProxy.initTable(transaction);
        } else if (clazz.equals(User.class)) {
            table = UserRealmProxy.initTable(transaction);
        } else if (clazz.equals(Link.class)) {
            table = LinkRealmProxy.initTable(transaction);
        } else if (clazz.equals(Option.class)) {
            table = OptionRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupMember.class)) {
            table = GroupMemberRealmProxy.initTable(transaction);
        } else if (clazz.equals(Message.class)) {
            table = MessageRealmProxy.initTable(transaction);
        } else if (clazz.equals(Sync.class)) {
            table = SyncRealmProxy.initTable(transaction);
        } else if (clazz.equals(PhotoVersion.class)) {
            table = PhotoVersionRealmProxy.initTable(transaction);
        } else if (clazz.equals(RealmString.class)) {
            table = RealmStringRealmProxy.initTable(transaction);
        } else if (clazz.equals(Stream.class)) {
            table = StreamRealmProxy.initTable(transaction);
        } else if (clazz.equals(Notification.class)) {
            table = NotificationRealmProxy.initTable(transaction);
        } else if (clazz.equals(Comment.class)) {
            table = CommentRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupMemberUser.class)) {
            table = GroupMemberUserRealmProxy.initTable(transaction);
        } else if (clazz.equals(StreamSelf.class)) {
            table = StreamSelfRealmProxy.initTable(transaction);
        } else if (clazz.equals(Extension.class)) {
            table = ExtensionRealmProxy.initTable(transaction);
        } else if (clazz.equals(File.class)) {
            // Last test in the chain; a File class argument is compared against all 28 earlier
            // classes before it matches here.
            table = FileRealmProxy.initTable(transaction);
        } else {
            // getMissingProxyClassException only builds the exception; this throw is what ends the
            // call, and it also keeps table definitely assigned on every path that reaches the
            // return.
            throw getMissingProxyClassException(clazz);
        }
        return table;
    }

    /**
     * Asks the matching proxy to check its table within the transaction and returns the ColumnInfo
     * the proxy produces. newInstance takes an argument of this same ColumnInfo type when it
     * builds a proxy object for a class.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, ImplicitTransaction transaction) {
        // Applied before routing, as in createTable, so the two methods accept and reject the same
        // class arguments at this step.
        checkClass(clazz);

        ColumnInfo columnInfo;

        // Same branch order as createTable. A class added to createTable but left out here would
        // get its table created and then fail validation with the missing-proxy exception.
        if (clazz.equals(Status.class)) {
            // The proxy's validateTable takes only the transaction; which table is checked is
            // fixed by which proxy is called, not by any argument.
            columnInfo = StatusRealmProxy.validateTable(transaction);
        } else if (clazz.equals(ChannelCredentials.class)) {
            columnInfo = ChannelCredentialsRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Profile.class)) {
            columnInfo = ProfileRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Field.class)) {
            columnInfo = FieldRealmProxy.validateTable(transaction);
        } else if (clazz.equals(UnsavedMessage.class)) {
            columnInfo = UnsavedMessageRealmProxy.validateTable(transaction);
        } else if (clazz.equals(MentionDetail.class)) {
            columnInfo = MentionDetailRealmProxy.validateTable(transaction);
        } else if (clazz.equals(DropdownOption.class)) {
            columnInfo = DropdownOptionRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Conversation.class)) {
            columnInfo = ConversationRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Update.class)) {
            columnInfo = UpdateRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupConversationDetails.class)) {
            columnInfo = GroupConversationDetailsRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Draft.class)) {
            columnInfo = DraftRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Photo.class)) {
            columnInfo = PhotoRealmProxy.validateTable(transaction);
        } else if (clazz.equals(FileDownload.class)) {
            columnInfo = FileDownloadRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Post.class)) {
            columnInfo = PostRealmProxy.validateTable(transaction);
        } else if (clazz.equals(User.class)) {
            columnInfo = UserRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Link.class)) {
            columnInfo = LinkRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Option.class)) {
            columnInfo = OptionRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupMember.class)) {
            columnInfo = GroupMemberRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Message.class)) {
            columnInfo = MessageRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Sync.class)) {
            columnInfo = SyncRealmProxy.validateTable(transaction);
        } else if (clazz.equals(PhotoVersion.class)) {
            columnInfo = PhotoVersionRealmProxy.validateTable(transaction);
        } else if (clazz.equals(RealmString.class)) {
            columnInfo = RealmStringRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Stream.class)) {
            columnInfo = StreamRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Notification.class)) {
            columnInfo = NotificationRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Comment.class)) {
            columnInfo = CommentRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupMemberUser.class)) {
            columnInfo = GroupMemberUserRealmProxy.validateTable(transaction);
        } else if (clazz.equals(StreamSelf.class)) {
            columnInfo = StreamSelfRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Extension.class)) {
            columnInfo = ExtensionRealmProxy.validateTable(transaction);
        } else if (clazz.equals(File.class)) {
            columnInfo = FileRealmProxy.validateTable(transaction);
        } else {
            // Reached for any class outside the 29 tested above, including subclasses of the model
            // classes.
            throw getMissingProxyClassException(clazz);
        }
        return columnInfo;
    }

    /**
     * Returns the field name list that the matching proxy reports for the class. No copy or
     * filtering is made here, so the caller gets whatever list object the proxy returns.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        List<String> fieldNames;

        // The branches take no Realm or transaction and only call static methods of the proxies,
        // so this lookup needs no open Realm as far as this code goes.
        if (clazz.equals(Status.class)) {
            // Whether the returned list may be changed is up to the proxy; this method passes it
            // back as is.
            fieldNames = StatusRealmProxy.getFieldNames();
        } else if (clazz.equals(ChannelCredentials.class)) {
            fieldNames = ChannelCredentialsRealmProxy.getFieldNames();
        } else if (clazz.equals(Profile.class)) {
            fieldNames = ProfileRealmProxy.getFieldNames();
        } else if (clazz.equals(Field.class)) {
            fieldNames = FieldRealmProxy.getFieldNames();
        } else if (clazz.equals(UnsavedMessage.class)) {
            fieldNames = UnsavedMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(MentionDetail.class)) {
            fieldNames = MentionDetailRealmProxy.getFieldNames();
        } else if (clazz.equals(DropdownOption.class)) {
            fieldNames = DropdownOptionRealmProxy.getFieldNames();
        } else if (clazz.equals(Conversation.class)) {
            fieldNames = ConversationRealmProxy.getFieldNames();
        } else if (clazz.equals(Update.class)) {
            fieldNames = UpdateRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupConversationDetails.class)) {
            fieldNames = GroupConversationDetailsRealmProxy.getFieldNames();
        } else if (clazz.equals(Draft.class)) {
            fieldNames = DraftRealmProxy.getFieldNames();
        } else if (clazz.equals(Photo.class)) {
            fieldNames = PhotoRealmProxy.getFieldNames();
        } else if (clazz.equals(FileDownload.class)) {
            fieldNames = FileDownloadRealmProxy.getFieldNames();
        } else if (clazz.equals(Post.class)) {
            fieldNames = PostRealmProxy.getFieldNames();
        } else if (clazz.equals(User.class)) {
            fieldNames = UserRealmProxy.getFieldNames();
        } else if (clazz.equals(Link.class)) {
            fieldNames = LinkRealmProxy.getFieldNames();
        } else if (clazz.equals(Option.class)) {
            fieldNames = OptionRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupMember.class)) {
            fieldNames = GroupMemberRealmProxy.getFieldNames();
        } else if (clazz.equals(Message.class)) {
            fieldNames = MessageRealmProxy.getFieldNames();
        } else if (clazz.equals(Sync.class)) {
            fieldNames = SyncRealmProxy.getFieldNames();
        } else if (clazz.equals(PhotoVersion.class)) {
            fieldNames = PhotoVersionRealmProxy.getFieldNames();
        } else if (clazz.equals(RealmString.class)) {
            fieldNames = RealmStringRealmProxy.getFieldNames();
        } else if (clazz.equals(Stream.class)) {
            fieldNames = StreamRealmProxy.getFieldNames();
        } else if (clazz.equals(Notification.class)) {
            fieldNames = NotificationRealmProxy.getFieldNames();
        } else if (clazz.equals(Comment.class)) {
            fieldNames = CommentRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupMemberUser.class)) {
            fieldNames = GroupMemberUserRealmProxy.getFieldNames();
        } else if (clazz.equals(StreamSelf.class)) {
            fieldNames = StreamSelfRealmProxy.getFieldNames();
        } else if (clazz.equals(Extension.class)) {
            fieldNames = ExtensionRealmProxy.getFieldNames();
        } else if (clazz.equals(File.class)) {
            fieldNames = FileRealmProxy.getFieldNames();
        } else {
            // Unknown classes fail here just as in the table methods, so a field lookup for an
            // unlisted class never yields an empty list.
            throw getMissingProxyClassException(clazz);
        }
        return fieldNames;
    }

    /**
     * Returns the table name that the matching proxy reports for the class. Names come from each
     * proxy's static getTableName, and nothing here checks that two model classes get distinct
     * names.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        String tableName;

        // Example: getTableName(Sync.class) fails the first nineteen tests, matches on the
        // twentieth and returns SyncRealmProxy.getTableName().
        if (clazz.equals(Status.class)) {
            tableName = StatusRealmProxy.getTableName();
        } else if (clazz.equals(ChannelCredentials.class)) {
            tableName = ChannelCredentialsRealmProxy.getTableName();
        } else if (clazz.equals(Profile.class)) {
            tableName = ProfileRealmProxy.getTableName();
        } else if (clazz.equals(Field.class)) {
            tableName = FieldRealmProxy.getTableName();
        } else if (clazz.equals(UnsavedMessage.class)) {
            tableName = UnsavedMessageRealmProxy.getTableName();
        } else if (clazz.equals(MentionDetail.class)) {
            tableName = MentionDetailRealmProxy.getTableName();
        } else if (clazz.equals(DropdownOption.class)) {
            tableName = DropdownOptionRealmProxy.getTableName();
        } else if (clazz.equals(Conversation.class)) {
            tableName = ConversationRealmProxy.getTableName();
        } else if (clazz.equals(Update.class)) {
            tableName = UpdateRealmProxy.getTableName();
        } else if (clazz.equals(GroupConversationDetails.class)) {
            tableName = GroupConversationDetailsRealmProxy.getTableName();
        } else if (clazz.equals(Draft.class)) {
            tableName = DraftRealmProxy.getTableName();
        } else if (clazz.equals(Photo.class)) {
            tableName = PhotoRealmProxy.getTableName();
        } else if (clazz.equals(FileDownload.class)) {
            tableName = FileDownloadRealmProxy.getTableName();
        } else if (clazz.equals(Post.class)) {
            tableName = PostRealmProxy.getTableName();
        } else if (clazz.equals(User.class)) {
            tableName = UserRealmProxy.getTableName();
        } else if (clazz.equals(Link.class)) {
            tableName = LinkRealmProxy.getTableName();
        } else if (clazz.equals(Option.class)) {
            tableName = OptionRealmProxy.getTableName();
        } else if (clazz.equals(GroupMember.class)) {
            tableName = GroupMemberRealmProxy.getTableName();
        } else if (clazz.equals(Message.class)) {
            tableName = MessageRealmProxy.getTableName();
        } else if (clazz.equals(Sync.class)) {
            tableName = SyncRealmProxy.getTableName();
        } else if (clazz.equals(PhotoVersion.class)) {
            tableName = PhotoVersionRealmProxy.getTableName();
        } else if (clazz.equals(RealmString.class)) {
            tableName = RealmStringRealmProxy.getTableName();
        } else if (clazz.equals(Stream.class)) {
            tableName = StreamRealmProxy.getTableName();
        } else if (clazz.equals(Notification.class)) {
            tableName = NotificationRealmProxy.getTableName();
        } else if (clazz.equals(Comment.class)) {
            tableName = CommentRealmProxy.getTableName();
        } else if (clazz.equals(GroupMemberUser.class)) {
            tableName = GroupMemberUserRealmProxy.getTableName();
        } else if (clazz.equals(StreamSelf.class)) {
            tableName = StreamSelfRealmProxy.getTableName();
        } else if (clazz.equals(Extension.class)) {
            tableName = ExtensionRealmProxy.getTableName();
        } else if (clazz.equals(File.class)) {
            tableName = FileRealmProxy.getTableName();
        } else {
            // Any class outside the chain ends here before a name is produced.
            throw getMissingProxyClassException(clazz);
        }
        return tableName;
    }

    /**
     * Creates a new proxy object for the class around the given ColumnInfo and returns it typed as
     * the model class. This method itself attaches no Realm, row or transaction to the object.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, ColumnInfo columnInfo) {
        // The inherited class check comes before any object is built, so a rejected class never
        // reaches a proxy constructor.
        checkClass(clazz);

        E instance;

        // clazz.cast checks at run time that the proxy is an instance of E. It succeeds only if
        // each proxy is a subtype of its model class, the same relation the getSuperclass lookups
        // in copyOrUpdate and insert rely on.
        if (clazz.equals(Status.class)) {
            // Example: newInstance(Status.class, info) builds a StatusRealmProxy holding info and
            // returns it as a Status.
            instance = clazz.cast(new StatusRealmProxy(columnInfo));
        } else if (clazz.equals(ChannelCredentials.class)) {
            instance = clazz.cast(new ChannelCredentialsRealmProxy(columnInfo));
        } else if (clazz.equals(Profile.class)) {
            instance = clazz.cast(new ProfileRealmProxy(columnInfo));
        } else if (clazz.equals(Field.class)) {
            instance = clazz.cast(new FieldRealmProxy(columnInfo));
        } else if (clazz.equals(UnsavedMessage.class)) {
            instance = clazz.cast(new UnsavedMessageRealmProxy(columnInfo));
        } else if (clazz.equals(MentionDetail.class)) {
            instance = clazz.cast(new MentionDetailRealmProxy(columnInfo));
        } else if (clazz.equals(DropdownOption.class)) {
            instance = clazz.cast(new DropdownOptionRealmProxy(columnInfo));
        } else if (clazz.equals(Conversation.class)) {
            instance = clazz.cast(new ConversationRealmProxy(columnInfo));
        } else if (clazz.equals(Update.class)) {
            instance = clazz.cast(new UpdateRealmProxy(columnInfo));
        } else if (clazz.equals(GroupConversationDetails.class)) {
            instance = clazz.cast(new GroupConversationDetailsRealmProxy(columnInfo));
        } else if (clazz.equals(Draft.class)) {
            instance = clazz.cast(new DraftRealmProxy(columnInfo));
        } else if (clazz.equals(Photo.class)) {
            instance = clazz.cast(new PhotoRealmProxy(columnInfo));
        } else if (clazz.equals(FileDownload.class)) {
            instance = clazz.cast(new FileDownloadRealmProxy(columnInfo));
        } else if (clazz.equals(Post.class)) {
            instance = clazz.cast(new PostRealmProxy(columnInfo));
        } else if (clazz.equals(User.class)) {
            instance = clazz.cast(new UserRealmProxy(columnInfo));
        } else if (clazz.equals(Link.class)) {
            instance = clazz.cast(new LinkRealmProxy(columnInfo));
        } else if (clazz.equals(Option.class)) {
            instance = clazz.cast(new OptionRealmProxy(columnInfo));
        } else if (clazz.equals(GroupMember.class)) {
            instance = clazz.cast(new GroupMemberRealmProxy(columnInfo));
        } else if (clazz.equals(Message.class)) {
            instance = clazz.cast(new MessageRealmProxy(columnInfo));
        } else if (clazz.equals(Sync.class)) {
            instance = clazz.cast(new SyncRealmProxy(columnInfo));
        } else if (clazz.equals(PhotoVersion.class)) {
            instance = clazz.cast(new PhotoVersionRealmProxy(columnInfo));
        } else if (clazz.equals(RealmString.class)) {
            instance = clazz.cast(new RealmStringRealmProxy(columnInfo));
        } else if (clazz.equals(Stream.class)) {
            instance = clazz.cast(new StreamRealmProxy(columnInfo));
        } else if (clazz.equals(Notification.class)) {
            instance = clazz.cast(new NotificationRealmProxy(columnInfo));
        } else if (clazz.equals(Comment.class)) {
            instance = clazz.cast(new CommentRealmProxy(columnInfo));
        } else if (clazz.equals(GroupMemberUser.class)) {
            instance = clazz.cast(new GroupMemberUserRealmProxy(columnInfo));
        } else if (clazz.equals(StreamSelf.class)) {
            instance = clazz.cast(new StreamSelfRealmProxy(columnInfo));
        } else if (clazz.equals(Extension.class)) {
            instance = clazz.cast(new ExtensionRealmProxy(columnInfo));
        } else if (clazz.equals(File.class)) {
            // As the last branch, File is reached only after all 28 earlier tests fail.
            instance = clazz.cast(new FileRealmProxy(columnInfo));
        } else {
            // Unreached for the 29 classes tested above; any other class throws before an object
            // is constructed.
            throw getMissingProxyClassException(clazz);
        }
        return instance;
    }

    /**
     * Returns the shared read-only set itself, not a copy, so every caller sees the same instance
     * holding the same 29 classes.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Hands an object to the matching proxy's copyOrUpdate, passing the update flag and the
     * caller's cache through unchanged, and returns the proxy's result as the same model type. The
     * cache maps source objects to proxies; one map shared across the whole call lets the proxy
     * reuse results for objects met more than once. There is no class check here: the class comes
     * from obj, so a null obj fails with NullPointerException at getClass.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Each branch returns directly, so no result variable is needed; the else throws, which
        // lets the method end without a trailing return.
        if (clazz.equals(Status.class)) {
            return clazz.cast(StatusRealmProxy.copyOrUpdate(realm, (Status) obj, update, cache));
        } else if (clazz.equals(ChannelCredentials.class)) {
            return clazz.cast(ChannelCredentialsRealmProxy.copyOrUpdate(realm, (ChannelCredentials) obj, update, cache));
        } else if (clazz.equals(Profile.class)) {
            return clazz.cast(ProfileRealmProxy.copyOrUpdate(realm, (Profile) obj, update, cache));
        } else if (clazz.equals(Field.class)) {
            return clazz.cast(FieldRealmProxy.copyOrUpdate(realm, (Field) obj, update, cache));
        } else if (clazz.equals(UnsavedMessage.class)) {
            return clazz.cast(UnsavedMessageRealmProxy.copyOrUpdate(realm, (UnsavedMessage) obj, update, cache));
        } else if (clazz.equals(MentionDetail.class)) {
            return clazz.cast(MentionDetailRealmProxy.copyOrUpdate(realm, (MentionDetail) obj, update, cache));
        } else if (clazz.equals(DropdownOption.class)) {
            return clazz.cast(DropdownOptionRealmProxy.copyOrUpdate(realm, (DropdownOption) obj, update, cache));
        } else if (clazz.equals(Conversation.class)) {
            return clazz.cast(ConversationRealmProxy.copyOrUpdate(realm, (Conversation) obj, update, cache));
        } else if (clazz.equals(Update.class)) {
            return clazz.cast(UpdateRealmProxy.copyOrUpdate(realm, (Update) obj, update, cache));
        } else if (clazz.equals(GroupConversationDetails.class)) {
            return clazz.cast(GroupConversationDetailsRealmProxy.copyOrUpdate(realm, (GroupConversationDetails) obj, update, cache));
        } else if (clazz.equals(Draft.class)) {
            return clazz.cast(DraftRealmProxy.copyOrUpdate(realm, (Draft) obj, update, cache));
        } else if (clazz.equals(Photo.class)) {
            return clazz.cast(PhotoRealmProxy.copyOrUpdate(realm, (Photo) obj, update, cache));
        } else if (clazz.equals(FileDownload.class)) {
            return clazz.cast(FileDownloadRealmProxy.copyOrUpdate(realm, (FileDownload) obj, update, cache));
        } else if (clazz.equals(Post.class)) {
            // Example: a plain Post made with new has class Post and matches by its own class; a
            // Post proxy is a RealmObjectProxy, so its superclass Post is used instead, and both
            // reach this branch.
            return clazz.cast(PostRealmProxy.copyOrUpdate(realm, (Post) obj, update, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.copyOrUpdate(realm, (User) obj, update, cache));
        } else if (clazz.equals(Link.class)) {
            return clazz.cast(LinkRealmProxy.copyOrUpdate(realm, (Link) obj, update, cache));
        } else if (clazz.equals(Option.class)) {
            return clazz.cast(OptionRealmProxy.copyOrUpdate(realm, (Option) obj, update, cache));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(GroupMemberRealmProxy.copyOrUpdate(realm, (GroupMember) obj, update, cache));
        } else if (clazz.equals(Message.class)) {
            return clazz.cast(MessageRealmProxy.copyOrUpdate(realm, (Message) obj, update, cache));
        } else if (clazz.equals(Sync.class)) {
            return clazz.cast(SyncRealmProxy.copyOrUpdate(realm, (Sync) obj, update, cache));
        } else if (clazz.equals(PhotoVersion.class)) {
            return clazz.cast(PhotoVersionRealmProxy.copyOrUpdate(realm, (PhotoVersion) obj, update, cache));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.copyOrUpdate(realm, (RealmString) obj, update, cache));
        } else if (clazz.equals(Stream.class)) {
            return clazz.cast(StreamRealmProxy.copyOrUpdate(realm, (Stream) obj, update, cache));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(NotificationRealmProxy.copyOrUpdate(realm, (Notification) obj, update, cache));
        } else if (clazz.equals(Comment.class)) {
            return clazz.cast(CommentRealmProxy.copyOrUpdate(realm, (Comment) obj, update, cache));
        } else if (clazz.equals(GroupMemberUser.class)) {
            return clazz.cast(GroupMemberUserRealmProxy.copyOrUpdate(realm, (GroupMemberUser) obj, update, cache));
        } else if (clazz.equals(StreamSelf.class)) {
            return clazz.cast(StreamSelfRealmProxy.copyOrUpdate(realm, (StreamSelf) obj, update, cache));
        } else if (clazz.equals(Extension.class)) {
            return clazz.cast(ExtensionRealmProxy.copyOrUpdate(realm, (Extension) obj, update, cache));
        } else if (clazz.equals(File.class)) {
            return clazz.cast(FileRealmProxy.copyOrUpdate(realm, (File) obj, update, cache));
        } else {
            // Also reached for a plain object whose class is a subclass of a model class, because
            // only its own class is compared and that class is not in the chain.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through the matching proxy's insert. The caller's cache, which maps each
     * model object to a Long, is passed through unchanged, so several insert calls that share one
     * map all see it.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Routing mirrors copyOrUpdate: a proxy goes by its superclass and a plain object by its
        // own class. No class check is applied first, so a null object fails at getClass with
        // NullPointerException.
        if (clazz.equals(Status.class)) {
            // The cast to the model type succeeds both for a plain instance and for its proxy
            // subtype, so either kind reaches the proxy's insert.
            StatusRealmProxy.insert(realm, (Status) object, cache);
        } else if (clazz.equals(ChannelCredentials.class)) {
            ChannelCredentialsRealmProxy.insert(realm, (ChannelCredentials) object, cache);
        } else if (clazz.equals(Profile.class)) {
            ProfileRealmProxy.insert(realm, (Profile) object, cache);
        } else if (clazz.equals(Field.class)) {
            FieldRealmProxy.insert(realm, (Field) object, cache);
        } else if (clazz.equals(UnsavedMessage.class)) {
            UnsavedMessageRealmProxy.insert(realm, (UnsavedMessage) object, cache);
        } else if (clazz.equals(MentionDetail.class)) {
            MentionDetailRealmProxy.insert(realm, (MentionDetail) object, cache);
        } else if (clazz.equals(DropdownOption.class)) {
            DropdownOptionRealmProxy.insert(realm, (DropdownOption) object, cache);
        } else if (clazz.equals(Conversation.class)) {
            ConversationRealmProxy.insert(realm, (Conversation) object, cache);
        } else if (clazz.equals(Update.class)) {
            UpdateRealmProxy.insert(realm, (Update) object, cache);
        } else if (clazz.equals(GroupConversationDetails.class)) {
            GroupConversationDetailsRealmProxy.insert(realm, (GroupConversationDetails) object, cache);
        } else if (clazz.equals(Draft.class)) {
            DraftRealmProxy.insert(realm, (Draft) object, cache);
        } else if (clazz.equals(Photo.class)) {
            PhotoRealmProxy.insert(realm, (Photo) object, cache);
        } else if (clazz.equals(FileDownload.class)) {
            FileDownloadRealmProxy.insert(realm, (FileDownload) object, cache);
        } else if (clazz.equals(Post.class)) {
            PostRealmProxy.insert(realm, (Post) object, cache);
        } else if (clazz.equals(User.class)) {
            UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(Link.class)) {
            LinkRealmProxy.insert(realm, (Link) object, cache);
        } else if (clazz.equals(Option.class)) {
            OptionRealmProxy.insert(realm, (Option) object, cache);
        } else if (clazz.equals(GroupMember.class)) {
            GroupMemberRealmProxy.insert(realm, (GroupMember) object, cache);
        } else if (clazz.equals(Message.class)) {
            MessageRealmProxy.insert(realm, (Message) object, cache);
        } else if (clazz.equals(Sync.class)) {
            SyncRealmProxy.insert(realm, (Sync) object, cache);
        } else if (clazz.equals(PhotoVersion.class)) {
            PhotoVersionRealmProxy.insert(realm, (PhotoVersion) object, cache);
        } else if (clazz.equals(RealmString.class)) {
            RealmStringRealmProxy.insert(realm, (RealmString) object, cache);
        } else if (clazz.equals(Stream.class)) {
            StreamRealmProxy.insert(realm, (Stream) object, cache);
        } else if (clazz.equals(Notification.class)) {
            NotificationRealmProxy.insert(realm, (Notification) object, cache);
        } else if (clazz.equals(Comment.class)) {
            CommentRealmProxy.insert(realm, (Comment) object, cache);
        } else if (clazz.equals(GroupMemberUser.class)) {
            GroupMemberUserRealmProxy.insert(realm, (GroupMemberUser) object, cache);
        } else if (clazz.equals(StreamSelf.class)) {
            StreamSelfRealmProxy.insert(realm, (StreamSelf) object, cache);
        } else if (clazz.equals(Extension.class)) {
            ExtensionRealmProxy.insert(realm, (Extension) object, cache);
        } else if (clazz.equals(File.class)) {
            FileRealmProxy.insert(realm, (File) object, cache);
        } else {
            // An object of an unlisted class throws here without any row being written by this
            // method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection with one cache, routing every element by the class of the first
     * one. The first element goes through the single-object proxy insert, and the rest, if any,
     * through the proxy's insert that takes the iterator. Example: for three Message objects, the
     * first is passed to MessageRealmProxy.insert with the object; the iterator then stands before
     * the second, and MessageRealmProxy.insert with the iterator receives the remaining two.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // Made once and shared by both phases; a fresh iterator for the second phase would hand
        // the first element to the proxy a second time.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // IdentityHashMap keys by reference, not equals, so two distinct objects that compare
        // equal still get separate entries; the size argument only sets an initial capacity
        // matching the element count.
        Map<RealmModel, Long> cache = new IdentityHashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no proxy is called and the new cache is dropped
        // unused.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Only the first element's class is tested; later elements are not inspected here, so
            // the collection is expected to hold one model class.
            if (clazz.equals(Status.class)) {
                // This single-object call and the iterator call below receive the same cache map,
                // so entries made during the first call are present for the second.
                StatusRealmProxy.insert(realm, (Status) object, cache);
            } else if (clazz.equals(ChannelCredentials.class)) {
                ChannelCredentialsRealmProxy.insert(realm, (ChannelCredentials) object, cache);
            } else if (clazz.equals(Profile.class)) {
                ProfileRealmProxy.insert(realm, (Profile) object, cache);
            } else if (clazz.equals(Field.class)) {
                FieldRealmProxy.insert(realm, (Field) object, cache);
            } else if (clazz.equals(UnsavedMessage.class)) {
                UnsavedMessageRealmProxy.insert(realm, (UnsavedMessage) object, cache);
            } else if (clazz.equals(MentionDetail.class)) {
                MentionDetailRealmProxy.insert(realm, (MentionDetail) object, cache);
            } else if (clazz.equals(DropdownOption.class)) {
                DropdownOptionRealmProxy.insert(realm, (DropdownOption) object, cache);
            } else if (clazz.equals(Conversation.class)) {
                ConversationRealmProxy.insert(realm, (Conversation) object, cache);
            } else if (clazz.equals(Update.class)) {
                UpdateRealmProxy.insert(realm, (Update) object, cache);
            } else if (clazz.equals(GroupConversationDetails.class)) {
                GroupConversationDetailsRealmProxy.insert(realm, (GroupConversationDetails) object, cache);
            } else if (clazz.equals(Draft.class)) {
                DraftRealmProxy.insert(realm, (Draft) object, cache);
            } else if (clazz.equals(Photo.class)) {
                PhotoRealmProxy.insert(realm, (Photo) object, cache);
            } else if (clazz.equals(FileDownload.class)) {
                FileDownloadRealmProxy.insert(realm, (FileDownload) object, cache);
            } else if (clazz.equals(Post.class)) {
                PostRealmProxy.insert(realm, (Post) object, cache);
            } else if (clazz.equals(User.class)) {
                UserRealmProxy.insert(realm, (User) object, cache);
            } else if (clazz.equals(Link.class)) {
                LinkRealmProxy.insert(realm, (Link) object, cache);
            } else if (clazz.equals(Option.class)) {
                OptionRealmProxy.insert(realm, (Option) object, cache);
            } else if (clazz.equals(GroupMember.class)) {
                GroupMemberRealmProxy.insert(realm, (GroupMember) object, cache);
            } else if (clazz.equals(Message.class)) {
                MessageRealmProxy.insert(realm, (Message) object, cache);
            } else if (clazz.equals(Sync.class)) {
                SyncRealmProxy.insert(realm, (Sync) object, cache);
            } else if (clazz.equals(PhotoVersion.class)) {
                PhotoVersionRealmProxy.insert(realm, (PhotoVersion) object, cache);
            } else if (clazz.equals(RealmString.class)) {
                RealmStringRealmProxy.insert(realm, (RealmString) object, cache);
            } else if (clazz.equals(Stream.class)) {
                StreamRealmProxy.insert(realm, (Stream) object, cache);
            } else if (clazz.equals(Notification.class)) {
                NotificationRealmProxy.insert(realm, (Notification) object, cache);
            } else if (clazz.equals(Comment.class)) {
                CommentRealmProxy.insert(realm, (Comment) object, cache);
            } else if (clazz.equals(GroupMemberUser.class)) {
                GroupMemberUserRealmProxy.insert(realm, (GroupMemberUser) object, cache);
            } else if (clazz.equals(StreamSelf.class)) {
                StreamSelfRealmProxy.insert(realm, (StreamSelf) object, cache);
            } else if (clazz.equals(Extension.class)) {
                ExtensionRealmProxy.insert(realm, (Extension) object, cache);
            } else if (clazz.equals(File.class)) {
                FileRealmProxy.insert(realm, (File) object, cache);
            } else {
                // An unknown first class throws before any proxy is called, so this method writes
                // none of the collection in that case.
                throw getMissingProxyClassException(clazz);
            }
            // False for a one-element collection, in which case the single-object call above did
            // all the work.
            if (iterator.hasNext()) {
                // The class is tested a second time because the iterator overloads are separate
                // static methods on each proxy; clazz still holds the first element's class.
                if (clazz.equals(Status.class)) {
                    // The proxy's iterator overload starts from the iterator's current position,
                    // which is just after the first element.
                    StatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ChannelCredentials.class)) {
                    ChannelCredentialsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Profile.class)) {
                    ProfileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Field.class)) {
                    FieldRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UnsavedMessage.class)) {
                    UnsavedMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MentionDetail.class)) {
                    MentionDetailRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DropdownOption.class)) {
                    DropdownOptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Conversation.class)) {
                    ConversationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Update.class)) {
                    UpdateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupConversationDetails.class)) {
                    GroupConversationDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Draft.class)) {
                    DraftRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Photo.class)) {
                    PhotoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FileDownload.class)) {
                    FileDownloadRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Post.class)) {
                    PostRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Link.class)) {
                    LinkRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Option.class)) {
                    OptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupMember.class)) {
                    GroupMemberRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Message.class)) {
                    MessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Sync.class)) {
                    SyncRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PhotoVersion.class)) {
                    PhotoVersionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmString.class)) {
                    RealmStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Stream.class)) {
                    StreamRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Notification.class)) {
                    NotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Comment.class)) {
                    CommentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupMemberUser.class)) {
                    GroupMemberUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(StreamSelf.class)) {
                    StreamSelfRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Extension.class)) {
                    ExtensionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(File.class)) {
                    FileRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but calls each proxy's insertOrUpdate instead of
     * insert; any difference in how rows are written lies in the proxies, not in this dispatch.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: an unmanaged User made with new reaches the User branch through its own class
        // and is handed to UserRealmProxy.insertOrUpdate together with the caller's cache.
        if (clazz.equals(Status.class)) {
            StatusRealmProxy.insertOrUpdate(realm, (Status) obj, cache);
        } else if (clazz.equals(ChannelCredentials.class)) {
            ChannelCredentialsRealmProxy.insertOrUpdate(realm, (ChannelCredentials) obj, cache);
        } else if (clazz.equals(Profile.class)) {
            ProfileRealmProxy.insertOrUpdate(realm, (Profile) obj, cache);
        } else if (clazz.equals(Field.class)) {
            FieldRealmProxy.insertOrUpdate(realm, (Field) obj, cache);
        } else if (clazz.equals(UnsavedMessage.class)) {
            UnsavedMessageRealmProxy.insertOrUpdate(realm, (UnsavedMessage) obj, cache);
        } else if (clazz.equals(MentionDetail.class)) {
            MentionDetailRealmProxy.insertOrUpdate(realm, (MentionDetail) obj, cache);
        } else if (clazz.equals(DropdownOption.class)) {
            DropdownOptionRealmProxy.insertOrUpdate(realm, (DropdownOption) obj, cache);
        } else if (clazz.equals(Conversation.class)) {
            ConversationRealmProxy.insertOrUpdate(realm, (Conversation) obj, cache);
        } else if (clazz.equals(Update.class)) {
            UpdateRealmProxy.insertOrUpdate(realm, (Update) obj, cache);
        } else if (clazz.equals(GroupConversationDetails.class)) {
            GroupConversationDetailsRealmProxy.insertOrUpdate(realm, (GroupConversationDetails) obj, cache);
        } else if (clazz.equals(Draft.class)) {
            DraftRealmProxy.insertOrUpdate(realm, (Draft) obj, cache);
        } else if (clazz.equals(Photo.class)) {
            PhotoRealmProxy.insertOrUpdate(realm, (Photo) obj, cache);
        } else if (clazz.equals(FileDownload.class)) {
            FileDownloadRealmProxy.insertOrUpdate(realm, (FileDownload) obj, cache);
        } else if (clazz.equals(Post.class)) {
            PostRealmProxy.insertOrUpdate(realm, (Post) obj, cache);
        } else if (clazz.equals(User.class)) {
            UserRealmProxy.insertOrUpdate(realm, (User) obj, cache);
        } else if (clazz.equals(Link.class)) {
            LinkRealmProxy.insertOrUpdate(realm, (Link) obj, cache);
        } else if (clazz.equals(Option.class)) {
            OptionRealmProxy.insertOrUpdate(realm, (Option) obj, cache);
        } else if (clazz.equals(GroupMember.class)) {
            GroupMemberRealmProxy.insertOrUpdate(realm, (GroupMember) obj, cache);
        } else if (clazz.equals(Message.class)) {
            MessageRealmProxy.insertOrUpdate(realm, (Message) obj, cache);
        } else if (clazz.equals(Sync.class)) {
            SyncRealmProxy.insertOrUpdate(realm, (Sync) obj, cache);
        } else if (clazz.equals(PhotoVersion.class)) {
            PhotoVersionRealmProxy.insertOrUpdate(realm, (PhotoVersion) obj, cache);
        } else if (clazz.equals(RealmString.class)) {
            RealmStringRealmProxy.insertOrUpdate(realm, (RealmString) obj, cache);
        } else if (clazz.equals(Stream.class)) {
            StreamRealmProxy.insertOrUpdate(realm, (Stream) obj, cache);
        } else if (clazz.equals(Notification.class)) {
            NotificationRealmProxy.insertOrUpdate(realm, (Notification) obj, cache);
        } else if (clazz.equals(Comment.class)) {
            CommentRealmProxy.insertOrUpdate(realm, (Comment) obj, cache);
        } else if (clazz.equals(GroupMemberUser.class)) {
            GroupMemberUserRealmProxy.insertOrUpdate(realm, (GroupMemberUser) obj, cache);
        } else if (clazz.equals(StreamSelf.class)) {
            StreamSelfRealmProxy.insertOrUpdate(realm, (StreamSelf) obj, cache);
        } else if (clazz.equals(Extension.class)) {
            ExtensionRealmProxy.insertOrUpdate(realm, (Extension) obj, cache);
        } else if (clazz.equals(File.class)) {
            FileRealmProxy.insertOrUpdate(realm, (File) obj, cache);
        } else {
            // An object of any class outside the chain throws here before any proxy sees it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert step for step, calling insertOrUpdate on the proxy for the
     * first element and then for the rest through the shared iterator and cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // As in insert, one iterator carries the position from the first call into the second, so
        // no element is passed to the proxy twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Identity-keyed, so each object instance gets at most one entry however its equals is
        // written.
        Map<RealmModel, Long> cache = new IdentityHashMap<RealmModel, Long>(objects.size());
        // Nothing happens for an empty collection: no class is resolved and no proxy is called.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Routing depends only on the first element's class; the remaining elements are never
            // tested against the chain.
            if (clazz.equals(Status.class)) {
                StatusRealmProxy.insertOrUpdate(realm, (Status) object, cache);
            } else if (clazz.equals(ChannelCredentials.class)) {
                ChannelCredentialsRealmProxy.insertOrUpdate(realm, (ChannelCredentials) object, cache);
            } else if (clazz.equals(Profile.class)) {
                ProfileRealmProxy.insertOrUpdate(realm, (Profile) object, cache);
            } else if (clazz.equals(Field.class)) {
                FieldRealmProxy.insertOrUpdate(realm, (Field) object, cache);
            } else if (clazz.equals(UnsavedMessage.class)) {
                UnsavedMessageRealmProxy.insertOrUpdate(realm, (UnsavedMessage) object, cache);
            } else if (clazz.equals(MentionDetail.class)) {
                MentionDetailRealmProxy.insertOrUpdate(realm, (MentionDetail) object, cache);
            } else if (clazz.equals(DropdownOption.class)) {
                DropdownOptionRealmProxy.insertOrUpdate(realm, (DropdownOption) object, cache);
            } else if (clazz.equals(Conversation.class)) {
                ConversationRealmProxy.insertOrUpdate(realm, (Conversation) object, cache);
            } else if (clazz.equals(Update.class)) {
                UpdateRealmProxy.insertOrUpdate(realm, (Update) object, cache);
            } else if (clazz.equals(GroupConversationDetails.class)) {
                GroupConversationDetailsRealmProxy.insertOrUpdate(realm, (GroupConversationDetails) object, cache);
            } else if (clazz.equals(Draft.class)) {
                DraftRealmProxy.insertOrUpdate(realm, (Draft) object, cache);
            } else if (clazz.equals(Photo.class)) {
                PhotoRealmProxy.insertOrUpdate(realm, (Photo) object, cache);
            } else if (clazz.equals(FileDownload.class)) {
                FileDownloadRealmProxy.insertOrUpdate(realm, (FileDownload) object, cache);
            } else if (clazz.equals(Post.class)) {
                PostRealmProxy.insertOrUpdate(realm, (Post) object, cache);
            } else if (clazz.equals(User.class)) {
                UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (clazz.equals(Link.class)) {
                LinkRealmProxy.insertOrUpdate(realm, (Link) object, cache);
            } else if (clazz.equals(Option.class)) {
                OptionRealmProxy.insertOrUpdate(realm, (Option) object, cache);
            } else if (clazz.equals(GroupMember.class)) {
                GroupMemberRealmProxy.insertOrUpdate(realm, (GroupMember) object, cache);
            } else if (clazz.equals(Message.class)) {
                MessageRealmProxy.insertOrUpdate(realm, (Message) object, cache);
            } else if (clazz.equals(Sync.class)) {
                SyncRealmProxy.insertOrUpdate(realm, (Sync) object, cache);
            } else if (clazz.equals(PhotoVersion.class)) {
                PhotoVersionRealmProxy.insertOrUpdate(realm, (PhotoVersion) object, cache);
            } else if (clazz.equals(RealmString.class)) {
                RealmStringRealmProxy.insertOrUpdate(realm, (RealmString) object, cache);
            } else if (clazz.equals(Stream.class)) {
                StreamRealmProxy.insertOrUpdate(realm, (Stream) object, cache);
            } else if (clazz.equals(Notification.class)) {
                // Example: for a list of two Notification objects, the first goes to
                // NotificationRealmProxy.insertOrUpdate with the object, and the second reaches
                // the iterator overload in the chain below.
                NotificationRealmProxy.insertOrUpdate(realm, (Notification) object, cache);
            } else if (clazz.equals(Comment.class)) {
                CommentRealmProxy.insertOrUpdate(realm, (Comment) object, cache);
            } else if (clazz.equals(GroupMemberUser.class)) {
                GroupMemberUserRealmProxy.insertOrUpdate(realm, (GroupMemberUser) object, cache);
            } else if (clazz.equals(StreamSelf.class)) {
                StreamSelfRealmProxy.insertOrUpdate(realm, (StreamSelf) object, cache);
            } else if (clazz.equals(Extension.class)) {
                ExtensionRealmProxy.insertOrUpdate(realm, (Extension) object, cache);
            } else if (clazz.equals(File.class)) {
                FileRealmProxy.insertOrUpdate(realm, (File) object, cache);
            } else {
                // An unknown first class throws before any element is handed to a proxy by this
                // method.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped when the collection held one element, since the first call above already
            // handled it.
            if (iterator.hasNext()) {
                // clazz is reused from the first element, so every remaining element goes to that
                // same proxy.
                if (clazz.equals(Status.class)) {
                    // The iterator overload continues from the second element, with the cache
                    // holding whatever the first call left in it.
                    StatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ChannelCredentials.class)) {
                    ChannelCredentialsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Profile.class)) {
                    ProfileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Field.class)) {
                    FieldRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UnsavedMessage.class)) {
                    UnsavedMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MentionDetail.class)) {
                    MentionDetailRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DropdownOption.class)) {
                    DropdownOptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Conversation.class)) {
                    ConversationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Update.class)) {
                    UpdateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupConversationDetails.class)) {
                    GroupConversationDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Draft.class)) {
                    DraftRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Photo.class)) {
                    PhotoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FileDownload.class)) {
                    FileDownloadRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Post.class)) {
                    PostRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Link.class)) {
                    LinkRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Option.class)) {
                    OptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupMember.class)) {
                    GroupMemberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Message.class)) {
                    MessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Sync.class)) {
                    SyncRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PhotoVersion.class)) {
                    PhotoVersionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmString.class)) {
                    RealmStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Stream.class)) {
                    StreamRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Notification.class)) {
                    NotificationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Comment.class)) {
                    CommentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupMemberUser.class)) {
                    GroupMemberUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(StreamSelf.class)) {
                    StreamSelfRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Extension.class)) {
                    ExtensionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(File.class)) {
                    FileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of the given class from a JSONObject through the proxy's method
     * of the same name, passing json and the update flag through unchanged; a JSONException from
     * the proxy propagates to the caller. The class comes from the argument rather than from an
     * object, so the inherited check runs first, as in the table methods.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        // Assigned by exactly one branch; clazz.cast checks at run time that the proxy's result is
        // an E.
        E obj;
        if (clazz.equals(Status.class)) {
            // Example: createOrUpdateUsingJsonObject(Status.class, realm, json, false) matches on
            // the first test and returns StatusRealmProxy's result cast to Status.
            obj = clazz.cast(StatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChannelCredentials.class)) {
            obj = clazz.cast(ChannelCredentialsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Profile.class)) {
            obj = clazz.cast(ProfileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Field.class)) {
            obj = clazz.cast(FieldRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UnsavedMessage.class)) {
            obj = clazz.cast(UnsavedMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MentionDetail.class)) {
            obj = clazz.cast(MentionDetailRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DropdownOption.class)) {
            obj = clazz.cast(DropdownOptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Conversation.class)) {
            obj = clazz.cast(ConversationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Update.class)) {
            obj = clazz.cast(UpdateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupConversationDetails.class)) {
            obj = clazz.cast(GroupConversationDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Draft.class)) {
            obj = clazz.cast(DraftRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Photo.class)) {
            obj = clazz.cast(PhotoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FileDownload.class)) {
            obj = clazz.cast(FileDownloadRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Post.class)) {
            obj = clazz.cast(PostRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            obj = clazz.cast(UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Link.class)) {
            obj = clazz.cast(LinkRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Option.class)) {
            obj = clazz.cast(OptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupMember.class)) {
            obj = clazz.cast(GroupMemberRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Message.class)) {
            obj = clazz.cast(MessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Sync.class)) {
            obj = clazz.cast(SyncRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PhotoVersion.class)) {
            obj = clazz.cast(PhotoVersionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmString.class)) {
            obj = clazz.cast(RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Stream.class)) {
            obj = clazz.cast(StreamRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Notification.class)) {
            obj = clazz.cast(NotificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Comment.class)) {
            obj = clazz.cast(CommentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupMemberUser.class)) {
            obj = clazz.cast(GroupMemberUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(StreamSelf.class)) {
            obj = clazz.cast(StreamSelfRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Extension.class)) {
            obj = clazz.cast(ExtensionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(File.class)) {
            obj = clazz.cast(FileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unlisted class throws here, before any proxy sees the JSON.
            throw getMissingProxyClassException(clazz);
        }
        return obj;
    }

    /**
     * Reads one object of the given class from an Android JsonReader through the proxy's
     * createUsingJsonStream. Unlike the JSONObject variant there is no update flag, and an
     * IOException from the proxy propagates to the caller.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Runs before the reader is handed on, so a rejected class leaves the reader untouched by
        // this method.
        checkClass(clazz);

        // This method neither closes nor advances the reader; only the chosen proxy consumes it.
        E obj;
        if (clazz.equals(Status.class)) {
            // Example: createUsingJsonStream(Status.class, realm, reader) matches on the first
            // test, and the object StatusRealmProxy reads is cast to Status.
            obj = clazz.cast(StatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ChannelCredentials.class)) {
            obj = clazz.cast(ChannelCredentialsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Profile.class)) {
            obj = clazz.cast(ProfileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Field.class)) {
            obj = clazz.cast(FieldRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UnsavedMessage.class)) {
            obj = clazz.cast(UnsavedMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MentionDetail.class)) {
            obj = clazz.cast(MentionDetailRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DropdownOption.class)) {
            obj = clazz.cast(DropdownOptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Conversation.class)) {
            obj = clazz.cast(ConversationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Update.class)) {
            obj = clazz.cast(UpdateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupConversationDetails.class)) {
            obj = clazz.cast(GroupConversationDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Draft.class)) {
            obj = clazz.cast(DraftRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Photo.class)) {
            obj = clazz.cast(PhotoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FileDownload.class)) {
            obj = clazz.cast(FileDownloadRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Post.class)) {
            obj = clazz.cast(PostRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            obj = clazz.cast(UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Link.class)) {
            obj = clazz.cast(LinkRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Option.class)) {
            obj = clazz.cast(OptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupMember.class)) {
            obj = clazz.cast(GroupMemberRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Message.class)) {
            obj = clazz.cast(MessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Sync.class)) {
            obj = clazz.cast(SyncRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PhotoVersion.class)) {
            obj = clazz.cast(PhotoVersionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmString.class)) {
            obj = clazz.cast(RealmStringRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Stream.class)) {
            obj = clazz.cast(StreamRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Notification.class)) {
            obj = clazz.cast(NotificationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Comment.class)) {
            obj = clazz.cast(CommentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupMemberUser.class)) {
            obj = clazz.cast(GroupMemberUserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(StreamSelf.class)) {
            obj = clazz.cast(StreamSelfRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Extension.class)) {
            obj = clazz.cast(ExtensionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(File.class)) {
            obj = clazz.cast(FileRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // An unknown class throws before any proxy reads from the stream, so the reader's
            // position is unchanged in that case.
            throw getMissingProxyClassException(clazz);
        }
        return obj;
    }

    /**
     * Makes an unmanaged copy of an object by calling the proxy's createDetachedCopy with the
     * caller's maxDepth and the shared cache of copies already made. The class here always comes
     * from getSuperclass, with no instanceof test as in copyOrUpdate, so the argument is expected
     * to be a proxy; a plain model object would be routed by its superclass rather than by its own
     * class.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Every branch passes 0 as the current depth, so this method always starts a copy at the
        // given object rather than partway through a graph.
        if (clazz.equals(Status.class)) {
            // Example: a Status built by newInstance is a StatusRealmProxy; its superclass Status
            // matches here, and the detached copy is cast back to Status.
            return clazz.cast(StatusRealmProxy.createDetachedCopy((Status) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChannelCredentials.class)) {
            return clazz.cast(ChannelCredentialsRealmProxy.createDetachedCopy((ChannelCredentials) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Profile.class)) {
            return clazz.cast(ProfileRealmProxy.createDetachedCopy((Profile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Field.class)) {
            return clazz.cast(FieldRealmProxy.createDetachedCopy((Field) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UnsavedMessage.class)) {
            return clazz.cast(UnsavedMessageRealmProxy.createDetachedCopy((UnsavedMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MentionDetail.class)) {
            return clazz.cast(MentionDetailRealmProxy.createDetachedCopy((MentionDetail) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DropdownOption.class)) {
            return clazz.cast(DropdownOptionRealmProxy.createDetachedCopy((DropdownOption) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Conversation.class)) {
            return clazz.cast(ConversationRealmProxy.createDetachedCopy((Conversation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Update.class)) {
            return clazz.cast(UpdateRealmProxy.createDetachedCopy((Update) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupConversationDetails.class)) {
            return clazz.cast(GroupConversationDetailsRealmProxy.createDetachedCopy((GroupConversationDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Draft.class)) {
            return clazz.cast(DraftRealmProxy.createDetachedCopy((Draft) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Photo.class)) {
            return clazz.cast(PhotoRealmProxy.createDetachedCopy((Photo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FileDownload.class)) {
            return clazz.cast(FileDownloadRealmProxy.createDetachedCopy((FileDownload) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Post.class)) {
            return clazz.cast(PostRealmProxy.createDetachedCopy((Post) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Link.class)) {
            return clazz.cast(LinkRealmProxy.createDetachedCopy((Link) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Option.class)) {
            return clazz.cast(OptionRealmProxy.createDetachedCopy((Option) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(GroupMemberRealmProxy.createDetachedCopy((GroupMember) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Message.class)) {
            return clazz.cast(MessageRealmProxy.createDetachedCopy((Message) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Sync.class)) {
            return clazz.cast(SyncRealmProxy.createDetachedCopy((Sync) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PhotoVersion.class)) {
            return clazz.cast(PhotoVersionRealmProxy.createDetachedCopy((PhotoVersion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.createDetachedCopy((RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Stream.class)) {
            return clazz.cast(StreamRealmProxy.createDetachedCopy((Stream) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(NotificationRealmProxy.createDetachedCopy((Notification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Comment.class)) {
            return clazz.cast(CommentRealmProxy.createDetachedCopy((Comment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupMemberUser.class)) {
            return clazz.cast(GroupMemberUserRealmProxy.createDetachedCopy((GroupMemberUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StreamSelf.class)) {
            return clazz.cast(StreamSelfRealmProxy.createDetachedCopy((StreamSelf) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Extension.class)) {
            return clazz.cast(ExtensionRealmProxy.createDetachedCopy((Extension) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(File.class)) {
            return clazz.cast(FileRealmProxy.createDetachedCopy((File) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the argument's superclass is not one of the 29 classes, for example for
            // a plain model object whose superclass is not a model class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true to whichever caller asks; nothing in this class ever changes that
     * answer.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
