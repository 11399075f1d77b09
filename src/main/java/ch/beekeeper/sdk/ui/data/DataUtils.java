/*
 * Scans a ListData for the earliest item date, starting from the current time. An empty list, or
 * one where every date is in the future, therefore returns now.
 */
package ch.beekeeper.sdk.ui.data;

import android.support.annotation.NonNull;

import ch.beekeeper.sdk.core.model.HasDate;

import io.realm.RealmObject;

import java.util.Date;

public class DataUtils {
	@NonNull
	public static Date getOldestCreationDate(ListData<? extends HasDate> data) {
		Date now = new Date();
		Date oldest = now;

		for (int i = 0; i < data.getCount(); i++) {
			HasDate item = data.getItem(i);

			// Invalid Realm objects are skipped before getDate is read on them.
			if (item instanceof RealmObject && !((RealmObject) item).isValid()) {
				continue;
			}

			Date date = item.getDate();
			if (date.before(oldest)) {
				oldest = date;
			}
		}

		return oldest;
	}
}
