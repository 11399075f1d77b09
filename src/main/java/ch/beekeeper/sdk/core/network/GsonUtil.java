/*
 * Builds Gson instances that share one set of custom parsers. These cover dates, mention lists,
 * string lists and String fields, plus a rule that skips fields declared in RealmObject itself.
 * createDefaultSerializer also adds the Profile parser. createExposeSerializer instead limits the
 * result to @Expose fields and returns the builder unfinished, so callers can add more before
 * create.
 */
package ch.beekeeper.sdk.core.network;

import ch.beekeeper.sdk.core.database.RealmString;
import ch.beekeeper.sdk.core.model.MentionDetail;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.core.utils.GsonDateDeserializer;
import ch.beekeeper.sdk.core.utils.GsonMentionDeserializer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtil {
    public static Gson createDefaultSerializer() {
        GsonBuilder builder = getDefaultGsonBuilder();
        builder.registerTypeAdapter(Profile.class, new RealmProfileDeserializer());
        return builder.create();
    }

    /**
     * Returns the builder rather than a Gson instance, and it does not include the Profile
     * deserializer.
     */
    public static GsonBuilder createExposeSerializer() {
        GsonBuilder builder = getDefaultGsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        return builder;
    }

    private static GsonBuilder getDefaultGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        // The String adapter applies to every String value parsed with these builders, not just to
        // selected fields.
        builder.registerTypeAdapter(Date.class, new GsonDateDeserializer())
                .registerTypeAdapter(new TypeToken<RealmList<MentionDetail>>() {
                }.getType(), new GsonMentionDeserializer())
                .registerTypeAdapter(new TypeToken<RealmList<RealmString>>() {
                }.getType(), new StringArrayDeserializer())
                .registerTypeAdapter(String.class, new ArrayToStringDeserializer())
                .setExclusionStrategies(new RealmIoExclusionStrategy());
        return builder;
    }

    private static class RealmIoExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Only fields declared in RealmObject itself are skipped. Fields declared in its
            // subclasses are still serialized.
            return f.getDeclaringClass().equals(RealmObject.class);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    public static class RealmProfileDeserializer implements JsonDeserializer<Profile> {

        @Override
        public Profile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Uses a fresh Gson built without this deserializer, so parsing Profile here does not
            // call back into this method.
            Gson gson = GsonUtil.getDefaultGsonBuilder().create();
            Profile profile;
            JsonObject userJsonObject = json.getAsJsonObject().getAsJsonObject("user");
            // If the object holds a "user" object, that inner object is parsed. Otherwise the
            // whole object is parsed. For example, {"user":{...}} yields the inner profile. The
            // input must be a JSON object, and a "user" value that is not an object makes
            // getAsJsonObject throw.
            if(userJsonObject == null ){
                profile = gson.fromJson(json, Profile.class);
            }else {
                profile = gson.fromJson(userJsonObject, Profile.class);
            }
            return profile;
        }

    }

    public static class StringArrayDeserializer implements JsonDeserializer<RealmList<RealmString>> {

        @Override
        public RealmList<RealmString> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            RealmList<RealmString> realmList = new RealmList<RealmString>();

            // A non-array input throws here. An empty array yields an empty list, and ["a","b"]
            // yields two RealmString entries.
            JsonArray jsonArray = json.getAsJsonArray();

            for (JsonElement e : jsonArray) {
                String sValue = e.getAsString();
                realmList.add(new RealmString(sValue));
            }

            return realmList;
        }

    }

    /**
     * Turns an array into one space-separated string, and any other value into its plain string
     * form.
     */
    public static class ArrayToStringDeserializer implements JsonDeserializer<String> {

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            String sJson = null;
            if (json.isJsonArray()) {
                // Starts with a space and appends each element followed by a space. For example,
                // ["a","b"] becomes " a b ", and an empty array becomes " ". Elements that are
                // objects or arrays make getAsString throw.
                sJson = " ";
                JsonArray jsonArray = json.getAsJsonArray();
                for (JsonElement e : jsonArray) {
                    String sTemp = e.getAsString();
                    sJson += sTemp + " ";
                }
            } else {
                // For a number, this gives its text form, for example 42 becomes "42".
                sJson = json.getAsString();
            }

            return sJson;
        }

    }
}
