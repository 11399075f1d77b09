/*
 * Marks every Realm model class for registration with the database as a library module.
 */
package ch.beekeeper.sdk.core.database;

import io.realm.annotations.RealmModule;

@RealmModule(allClasses = true, library = true)
public class BeekeeperCoreRealmModule {}
