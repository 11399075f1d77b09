package ch.beekeeper.sdk.core.realmio;

import io.realm.Realm;

/**
 * Runs several transactions in order within one write, so observers see them as one change.
 */
public class CompositeTransaction implements Realm.Transaction {

    /**
     * Run in array order; an empty array writes nothing.
     */
    private final Realm.Transaction[] transactions;

    public CompositeTransaction(Realm.Transaction... transactions) {
        this.transactions = transactions;
    }

    @Override
    public void execute(Realm realm) {
        // A throwing plain transaction stops the loop and skips the later ones, while
        // SafeTransaction members log their own failures so the rest still run.
        for (Realm.Transaction transaction : transactions) {
            transaction.execute(realm);
        }
    }

}
