/*
 * Serves conversations, group members and conversation actions to the UI by pairing live Realm
 * queries with server calls. Read methods return ListData or SingleItemData backed by a Realm
 * query, with an update handle attached. The handle's call fetches from the server and its
 * callback writes the response into Realm, so the live results refresh the views. Paged lists say
 * whether another page may exist by comparing the page size with the limit. Action methods send a
 * request and, on success, bring stored objects in line with the response; markAsRead and mute
 * also change the stored conversation before sending.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;
import android.text.TextUtils;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.dto.CreateConversation;
import ch.beekeeper.sdk.core.client.v2.dto.GroupConversationImageUpdate;
import ch.beekeeper.sdk.core.client.v2.dto.MutingOption;
import ch.beekeeper.sdk.core.client.v2.dto.RenamedConversation;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.model.GroupConversationDetails;
import ch.beekeeper.sdk.core.model.GroupMember;
import ch.beekeeper.sdk.core.realmio.CopyOrUpdateTransaction;
import ch.beekeeper.sdk.core.realmio.RemoveTransaction;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.core.utils.GsonDateDeserializer;
import ch.beekeeper.sdk.ui.data.DataUtils;
import ch.beekeeper.sdk.ui.data.DefaultListUpdateHandle;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmResultsData;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.Promise;

import retrofit.Call;

public class ConversationController extends AbstractController {

    /**
     * Page size for conversation lists; a full page of 40 is taken to mean more conversations may
     * remain.
     */
    private static final int CONVERSATIONS_LIMIT = 40;
    /**
     * Page size for group members, used both as the request limit and to decide whether to keep
     * paging.
     */
    private static final int GROUP_MEMBERS_LIMIT = 20;

    public ConversationController(Context context) {
        super(context);
    }

    public ListData<Conversation> getConversationsInInbox() {
        return getConversations(false);
    }

    public ListData<Conversation> getConversationsInArchive() {
        return getConversations(true);
    }

    /**
     * Inbox and archive share this method: archived selects "archive", otherwise "inbox", and the
     * same string filters the Realm query and is sent to the server.
     */
    private ListData<Conversation> getConversations(boolean archived) {
        final String folder = archived ? "archive" : "inbox";

        final Realm realm = getRealm();
        // The results are live and sorted newest-modified first, so writes made by the callbacks
        // below appear in the returned list without rebuilding it.
        final RealmResults<Conversation> conversations = realm.where(Conversation.class).equalTo("folder", folder).findAllSorted("modified", Sort.DESCENDING);
        final ListData<Conversation> result = new RealmResultsData<Conversation>(conversations);

        // The initial call loads the first page and the fetch-more call loads later ones; each
        // callback stores its page and returns whether another page may exist.
        result.setUpdateHandle(new DefaultListUpdateHandle<Conversation>() {

            @Override
            public Call<List<Conversation>> getInitialCall() {
                return client.conversations().getAll(folder, CONVERSATIONS_LIMIT);
            }

            @Override
            public DoneFilter<List<Conversation>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Conversation>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<Conversation> newConversations) {
                        // The first page is passed to replaceInRealm together with the current
                        // folder results, while later pages only go through appendInRealm.
                        replaceInRealm(realm, newConversations, conversations);
                        // Exactly 40 conversations means another page may follow; 25 means the
                        // folder is exhausted and paging stops.
                        return newConversations.size() == CONVERSATIONS_LIMIT;
                    }
                };
            }

            @Override
            public Call<List<Conversation>> getFetchMoreCall() {
                // The oldest creation date among the items now in the list becomes the paging
                // value, formatted as a string, so each fetch continues from where the shown list
                // ends.
                final Date beforeDate = DataUtils.getOldestCreationDate(result);
                final String dateString = GsonDateDeserializer.formatDate(beforeDate);

                return client.conversations().getAll(folder, CONVERSATIONS_LIMIT, dateString);
            }

            @Override
            public DoneFilter<List<Conversation>, Boolean> getFetchMoreCallback() {
                return new DoneFilter<List<Conversation>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<Conversation> newConversations) {
                        // Later pages are appended, so conversations already stored are kept.
                        appendInRealm(realm, newConversations);
                        return newConversations.size() == CONVERSATIONS_LIMIT;
                    }
                };
            }

        });
        return result;
    }

    /**
     * The query is live, so it starts empty when the conversation is not stored yet and picks up
     * the row once the callback writes it.
     */
    public SingleItemData<Conversation> getConversation(final int conversationId) {

        final Realm realm = getRealm();
        final RealmResults<Conversation> conversation = realm.where(Conversation.class).equalTo("id", conversationId).findAll();

        final SingleItemData<Conversation> result = new RealmResultsSingleItemData<Conversation>(conversation);
        result.setUpdateHandle(new UpdateHandle<Conversation>() {

            @Override
            public Call<Conversation> getCall() {
                return client.conversations().get(conversationId);
            }

            @Override
            public DoneFilter<Conversation, Boolean> getCallback() {
                return new DoneFilter<Conversation, Boolean>() {
                    @Override
                    public Boolean filterDone(Conversation newConversation) {
                        replaceInRealm(realm, newConversation);
                        return true;
                    }
                };
            }

        });

        return result;
    }

    /**
     * Finds the one-to-one conversation with a user: the stored profile field must equal the
     * username and campaign conversations are excluded, while the server is asked by username.
     */
    public SingleItemData<Conversation> getConversation(final String username) {

        final Realm realm = getRealm();
        final RealmResults<Conversation> conversation = realm.where(Conversation.class).equalTo("profile", username).equalTo("campaign", false).findAll();

        final SingleItemData<Conversation> result = new RealmResultsSingleItemData<Conversation>(conversation);
        result.setUpdateHandle(new UpdateHandle<Conversation>() {

            @Override
            public Call<Conversation> getCall() {
                return client.conversations().getByUsername(username);
            }

            @Override
            public DoneFilter<Conversation, Boolean> getCallback() {
                return new DoneFilter<Conversation, Boolean>() {
                    @Override
                    public Boolean filterDone(Conversation newConversation) {
                        replaceInRealm(realm, newConversation);
                        return true;
                    }
                };
            }

        });

        return result;
    }

    /**
     * Members are read from the member list of the stored GroupConversationDetails with this id,
     * not from a query on GroupMember, so all paging state lives in that one record.
     */
    public ListData<GroupMember> getGroupMembers(final int conversationId) {

        final Realm realm = getRealm();
        final RealmResults<GroupConversationDetails> groupConversationDetails = realm.where(GroupConversationDetails.class).equalTo("id", conversationId).findAll();
        // The anonymous ListData reads straight through to the first matching details record;
        // getCount reports 0 while none is stored.
        final ListData<GroupMember> result =  new ListData<GroupMember>() {

            @Override
            public GroupMember getItem(int position) {
                // Valid only for positions below getCount(), which implies a details record is
                // stored.
                return groupConversationDetails.first().getMembers().get(position);
            }

            @Override
            public int getCount() {
                return groupConversationDetails.isEmpty() ? 0 : groupConversationDetails.first().getMembers().size();
            }
        };

        // The details query is live, so any change to the stored record or its member list is
        // forwarded to the list's own listeners; without this the anonymous ListData would never
        // tell its observers to redraw.
        groupConversationDetails.addChangeListener(new RealmChangeListener<RealmResults<GroupConversationDetails>>() {
            @Override
            public void onChange(RealmResults<GroupConversationDetails> details) {
                result.notifyChangeListeners();
            }
        });

        result.setUpdateHandle(new DefaultListUpdateHandle<GroupMember>() {

            @Override
            public Call<List<GroupMember>> getInitialCall() {
                return client.conversations().getGroupMembers(conversationId, 0, GROUP_MEMBERS_LIMIT);
            }

            @Override
            public DoneFilter<List<GroupMember>, Boolean> getInitialCallback() {
                return new DoneFilter<List<GroupMember>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<GroupMember> newMembers) {
                        // The page is wrapped in a new details record carrying only this id and
                        // these members before it is passed to replaceInRealm.
                        RealmList<GroupMember> members = new RealmList<GroupMember>();
                        members.addAll(newMembers);

                        GroupConversationDetails details = new GroupConversationDetails();
                        details.setId(conversationId);
                        details.setMembers(members);

                        replaceInRealm(realm, details);

                        // For example, 20 members returned means another page may exist; 13 means
                        // the group is fully loaded.
                        return newMembers.size() == GROUP_MEMBERS_LIMIT;
                    }
                };
            }

            @Override
            public Call<List<GroupMember>> getFetchMoreCall() {
                // The offset is the number of members already stored: after one full page it is
                // 20, so the next request asks for members 20 to 39.
                return client.conversations().getGroupMembers(conversationId, result.getCount(), GROUP_MEMBERS_LIMIT);
            }

            @Override
            public DoneFilter<List<GroupMember>, Boolean> getFetchMoreCallback() {
                return new DoneFilter<List<GroupMember>, Boolean>() {
                    @Override
                    public Boolean filterDone(final List<GroupMember> newMembers) {
                        // With no stored details record there is nothing to append to, so the page
                        // is dropped, though the size check below still decides paging.
                        if (!groupConversationDetails.isEmpty()) {
                            // Writes happen inside a transaction because the details record and
                            // its list are managed Realm objects.
                            realm.executeTransaction(new SafeTransaction() {
                                @Override
                                public void executeSafely(Realm realm) {
                                    // Timestamps on the record and on each new member are updated
                                    // before the members are copied into Realm and appended, so
                                    // the stored copies carry them.
                                    updateTimestamp(groupConversationDetails.first());
                                    updateTimestamps(newMembers);
                                    groupConversationDetails.first().getMembers().addAll(realm.copyToRealm(newMembers));
                                }
                            });
                        }
                        return newMembers.size() == GROUP_MEMBERS_LIMIT;
                    }
                };
            }

        });

        return result;
    }

    /**
     * The unread state is cleared locally at once, so the UI changes before the request finishes,
     * and the same local update is applied again once the server confirms.
     */
    public Promise<Void, BeekeeperServiceException, Void> markAsRead(final int conversationId) {
        markAsReadInRealm(conversationId);
        Call<Void> call = client.conversations().markAsRead(conversationId);
        return call(call).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                markAsReadInRealm(conversationId);
            }
        });
    }

    /**
     * Sets both unread count and timestamp to 0 on the stored conversation; nothing is written
     * when it is not stored locally.
     */
    public void markAsReadInRealm(final int conversationId) {
        final Conversation conversation = getRealm().where(Conversation.class).equalTo("id", conversationId).findFirst();

        if (conversation != null) {
            getRealm().executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    conversation.setUnread(0);
                    conversation.setTimestamp(0L);
                }
            });
        }
    }

    /**
     * The conversation is written to Realm only after the server returns it, by copy-or-update of
     * the returned object.
     */
    public Promise<Conversation, BeekeeperServiceException, Void> createGroupConversation(String groupName, Integer groupImage, String[] usernames) {
        CreateConversation createConversation = new CreateConversation();
        createConversation.name = groupName;
        createConversation.usernames = usernames;
        createConversation.groupImage = groupImage;

        Call<Conversation> call = client.conversations().create(createConversation);
        return call(call).then(new DoneCallback<Conversation>() {
            @Override
            public void onDone(Conversation result) {
                getRealm().executeTransaction(new CopyOrUpdateTransaction<Conversation>(result));
            }
        });
    }

    /**
     * The stored conversation is removed only after the server confirms leaving; if it is not
     * stored, no write happens.
     */
    public Promise<Void, BeekeeperServiceException, Void> leave(final int conversationId) {
        Call<Void> call = client.conversations().leave(conversationId);

        return call(call).then(new DoneFilter<Void, Void>() {
            @Override
            public Void filterDone(Void result) {
                Conversation conversation = getRealm().where(Conversation.class).equalTo("id", conversationId).findFirst();
                if (conversation != null) {
                    getRealm().executeTransaction(new RemoveTransaction<Conversation>(conversation));
                }
                return null;
            }
        });
    }

    /**
     * On success the returned member is not stored; the stored details record is passed to
     * invalidateTimestamp instead.
     */
    public Promise<Void, BeekeeperServiceException, Void> addGroupMember(final int conversationId, String userId) {
        Call<GroupMember> call = client.conversations().addGroupMember(conversationId, userId);

        return call(call).then(new DoneFilter<GroupMember, Void>() {
            @Override
            public Void filterDone(GroupMember result) {
                Realm realm = getRealm();
                GroupConversationDetails groupConversationDetails = realm.where(GroupConversationDetails.class).equalTo("id", conversationId).findFirst();
                invalidateTimestamp(realm, groupConversationDetails);
                return null;
            }
        });
    }

    /**
     * The requested role is sent in a GroupMember carrying only that role, through makeAdmin with
     * the member's user id; the local member's role changes inside a transaction only after the
     * server confirms.
     */
    public Promise<Void, BeekeeperServiceException, Void> setGroupMemberRole(final int conversationId, final GroupMember groupMember, final String role) {
        GroupMember changes = new GroupMember();
        changes.setRole(role);
        Call<Void> call = client.conversations().makeAdmin(conversationId, groupMember.getUser().getId(), changes);

        return call(call).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                getRealm().executeTransaction(new SafeTransaction() {
                    @Override
                    public void executeSafely(Realm realm) {
                        groupMember.setRole(role);
                    }
                });
            }
        });
    }

    /**
     * On success the member is removed from the stored details record's member list, if that
     * record exists; the conversation itself stays.
     */
    public Promise<Void, BeekeeperServiceException, Void> removeFromGroup(final int conversationId, final GroupMember groupMember) {
        GroupMember changes = new GroupMember();
        changes.setRole("admin");
        Call<Void> call = client.conversations().removeFromGroup(conversationId, groupMember.getUser().getId());

        return call(call).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                GroupConversationDetails groupConversationDetails = getRealm().where(GroupConversationDetails.class).equalTo("id", conversationId).findFirst();
                if (groupConversationDetails != null) {
                    final List<GroupMember> groupMembers = groupConversationDetails.getMembers();
                    getRealm().executeTransaction(new SafeTransaction() {
                        @Override
                        public void executeSafely(Realm realm) {
                            groupMembers.remove(groupMember);
                        }
                    });
                }
            }
        });
    }

    /**
     * Zero hours means unmute: locally the mute flag is cleared with no end time and the unmute
     * endpoint is called. Any other value mutes until now plus that many hours, e.g. 8 hours adds
     * 8 × 3,600,000 = 28,800,000 ms.
     */
    public Promise<Void, BeekeeperServiceException, Void> mute(final int conversationId, final int hours) {
        Realm realm = getRealm();
        final Conversation conversation = realm.where(Conversation.class).equalTo("id", conversationId).findFirst();

        // The stored conversation changes before the request so the UI shows the new state at
        // once; the server's returned conversation then replaces it.
        if (conversation != null) {
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    if (hours == 0) {
                        conversation.setMuted(false);
                        conversation.setMutedUntil(null);
                    } else {
                        Date mutedUntil = new Date();
                        // The 60L makes the product a long, since milliseconds for large hour
                        // counts exceed int: 1000 hours is 3,600,000,000 ms, above 2,147,483,647.
                        mutedUntil.setTime(mutedUntil.getTime() + (hours * 60L * 60 * 1000));
                        conversation.setMuted(true);
                        conversation.setMutedUntil(mutedUntil);
                    }
                }
            });
        }

        Call<Conversation> call;
        if (hours == 0) {
            call = client.conversations().unmute(conversationId);
        } else {
            MutingOption mutingOption = new MutingOption();
            mutingOption.hours = hours;
            call = client.conversations().mute(conversationId, mutingOption);
        }

        return call(call).then(new DoneFilter<Conversation, Void>() {
            @Override
            public Void filterDone(Conversation newConversation) {
                replaceInRealm(getRealm(), newConversation);
                return null;
            }
        });
    }

    /**
     * Stores the conversation the server returns, so the local name is whatever the server reports
     * rather than the requested value.
     */
    public Promise<Void, BeekeeperServiceException, Void> rename(int conversationId, String newName) {
        RenamedConversation renamedConversation = new RenamedConversation();
        renamedConversation.id = conversationId;
        renamedConversation.name = newName;
        Call<Conversation> call = client.conversations().rename(conversationId, renamedConversation);

        return call(call).then(new DoneFilter<Conversation, Void>() {
            @Override
            public Void filterDone(Conversation newConversation) {
                replaceInRealm(getRealm(), newConversation);
                return null;
            }
        });
    }

    /**
     * The image is referenced by id, and the conversation id goes both in the path and in the
     * request body; the server's returned conversation replaces the stored one.
     */
    public Promise<Void, BeekeeperServiceException, Void> changeGroupImage(int conversationId, int imageId) {
        GroupConversationImageUpdate updatedConversation = new GroupConversationImageUpdate();
        updatedConversation.id = conversationId;
        updatedConversation.groupImage = imageId;
        Call<Conversation> call = client.conversations().updateGroupImage(conversationId, updatedConversation);

        return call(call).then(new DoneFilter<Conversation, Void>() {
            @Override
            public Void filterDone(Conversation newConversation) {
                replaceInRealm(getRealm(), newConversation);
                return null;
            }
        });
    }

    /**
     * true calls the archive endpoint and false unarchive; the folder stored afterwards comes from
     * the returned conversation.
     */
    public Promise<Void, BeekeeperServiceException, Void> archive(int conversationId, boolean archive) {
        Call<Conversation> call = archive ? client.conversations().archive(conversationId) : client.conversations().unarchive(conversationId);

        return call(call).then(new DoneFilter<Conversation, Void>() {
            @Override
            public Void filterDone(Conversation newConversation) {
                replaceInRealm(getRealm(), newConversation);
                return null;
            }
        });
    }

    /**
     * Ids are joined with commas, e.g. [3, 7] becomes "3,7". The calls return no body, so after
     * success each stored conversation among the ids gets its folder set to "archive" or "inbox"
     * in one transaction, and ids not stored locally are skipped.
     */
    public Promise<Void, BeekeeperServiceException, Void> archiveAll(final Collection<Integer> conversationIds, boolean archive) {

        final String ids = TextUtils.join(",", conversationIds);
        final String folder = archive ? "archive" : "inbox";
        Call<Void> call = archive ? client.conversations().archiveAll(ids) : client.conversations().unarchiveAll(ids);

        return call(call).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                Realm realm = getRealm();
                realm.executeTransaction(new SafeTransaction() {
                    @Override
                    public void executeSafely(Realm realm) {
                        for (Integer id : conversationIds) {
                            Conversation conversation = realm.where(Conversation.class).equalTo("id", id).findFirst();
                            if (conversation != null) {
                                conversation.setFolder(folder);
                            }
                        }
                    }
                });
            }
        });
    }

}
