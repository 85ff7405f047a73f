/*
 * Builds a Ressort from a JSON object holding an id, a "ressortname" and a description. Absent
 * values, and values holding the literal text "null" in any case, are turned into nulls. Equality
 * and the hash code both come from the id alone, so two instances with the same id collapse into
 * one map key.
 */
package com.obnomex.app.content.model;

import java.util.Locale;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class Ressort {

    //region Instance Fields
    private int id;
    private String ressortName;
    private String description;
    //endregion

    public Ressort(JSONObject config) {
        // A missing id becomes -1, so all ressorts without an id are equal to each other.
        this.id = config.optInt("id", -1);
        // The JSON key is the all-lowercase "ressortname".
        this.ressortName = config.optString("ressortname", null);
        // Treats "null", "NULL" and similar spellings as a missing name.
        if(this.ressortName != null && this.ressortName.equalsIgnoreCase("null")) this.ressortName = null;

        this.description = config.optString("description", null);
        if(this.description != null && this.description.equalsIgnoreCase("null")) this.description = null;

        String url = config.optString("imageUrl");
        if(url != null && url.length() > 0 && !url.equalsIgnoreCase("null")) {

        }
    }

    //region Getters
    public int getId() {
        return this.id;
    }

    public String getRessortName() {
        return this.ressortName;
    }
    //endregion

    //region Override Methods
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Ressort)) return false;
        Ressort section = (Ressort) obj;
        // The name and description are ignored; only the numeric id decides equality.
        return section.id == this.id;
    }

    /** Follows equals: AudioIssue keys its items by ressort. */
    @Override
    public int hashCode() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        // A null name is formatted as the text "null".
        return String.format(Locale.getDefault(), "<Ressort: id=%d, name=%s>", this.id, this.ressortName);
    }
    //endregion

}
