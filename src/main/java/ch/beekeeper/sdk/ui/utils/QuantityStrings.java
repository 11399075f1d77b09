/*
 * Picks the plural form of a resource for a count, then formats that same count into the chosen
 * string.
 */
package ch.beekeeper.sdk.ui.utils;

import android.content.Context;
import android.support.annotation.PluralsRes;

import ch.beekeeper.sdk.core.utils.StringFormatter;

public class QuantityStrings {

    public static CharSequence get(Context context, @PluralsRes int res, int quantity) {
        final String formatString = context.getResources().getQuantityString(res, quantity);
        return StringFormatter.format(formatString, quantity);
    }
}
