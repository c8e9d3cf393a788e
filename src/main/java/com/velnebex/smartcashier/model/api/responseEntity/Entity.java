/*
 * Base of the response entities, giving each a readable JSON toString: Gson serializes the object,
 * keeping nulls, and org.json re-indents the result by 4 spaces.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;


public class Entity {
    /**
     * serializeNulls prints unset fields as "key": null instead of dropping them; one static
     * instance is shared by all subclasses.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    public static final Companion Companion = new Companion();

    @Override
    public String toString() {
        String result;
        try {
            // The Gson output is parsed back into a JSONObject only to pretty-print it.
            result = (new JSONObject(gson.toJson(this))).toString(4);
        } catch (JSONException e) {
            // Fall back to plain JSON when indenting fails
            result = (new Gson()).toJson(this);
        }

        return result;
    }

    /**
     * Private constructor and no members, so the single static Companion instance is the only one.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
