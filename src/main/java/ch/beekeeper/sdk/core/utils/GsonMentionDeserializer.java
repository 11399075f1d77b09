/*
 * Gson adapter that reads a JSON object into a RealmList of MentionDetail, with one entry for each
 * key.
 */
package ch.beekeeper.sdk.core.utils;

import ch.beekeeper.sdk.core.model.MentionDetail;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonMentionDeserializer implements JsonDeserializer<RealmList<MentionDetail>>, JsonSerializer<RealmList<MentionDetail>> {

    @Override
    public RealmList<MentionDetail> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        final RealmList<MentionDetail> detailsMap = new RealmList<>();
        // getAsJsonObject throws IllegalStateException if the element is not an object, for
        // example an array.
        final JsonObject jsonObject = json.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // For example, {"a":"x"} yields one MentionDetail built from "a" and "x". Entries keep
            // the object's key order. getAsString throws if a value is a nested object.
            detailsMap.add(new MentionDetail(entry.getKey(), entry.getValue().getAsString()));
        }
        return detailsMap;
    }

    @Override
    public JsonElement serialize(final RealmList<MentionDetail> mentionDetailRealmList, final Type typeOfSrc, final JsonSerializationContext context) {
        return null;
    }

}
