package ch.beekeeper.sdk.core.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes dates in the API's format, UTC to the second, e.g. "2017-05-04T10:20:30".
 * formatDate gives the same text for query parameters.
 */
public class GsonDateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * The text has no zone marker; createFormat reads and writes it as UTC.
     */
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * SimpleDateFormat is not thread-safe, so each call gets its own.
     */
    private static SimpleDateFormat createFormat() {
        // Locale.US keeps ASCII digits whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        return format;
    }

    /**
     * Null for a null date.
     */
    public static String formatDate(Date date) {
        // Milliseconds are dropped, so a formatted and reparsed date can be up to 999 ms earlier.
        return date == null ? null : createFormat().format(date);
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String text = json.getAsString();
        try {
            // DateFormat.parse ignores text after the seconds, such as a fraction or a zone.
            return createFormat().parse(text);
        } catch (ParseException e) {
            throw new JsonParseException("Unparseable date: " + text, e);
        }
    }

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(formatDate(date));
    }

}
