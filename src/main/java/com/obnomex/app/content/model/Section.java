/*
 * Builds a section from a JSON object: it reads an id, a name, a subtitle, a description and an
 * image URL, then resolves the "items" array into AudioItem objects taken from a collection the
 * caller supplies, matching by id. Absent text, or text that is literally "null" in any case,
 * becomes null. Equality depends only on the id, and containsItem looks items up by their id
 * string.
 */
package com.obnomex.app.content.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public class Section {

    //region Instance Fields
    private int id;
    private String name;
    private String subtitle;
    private String description;
    private String imageUrl;
    private List<AudioItem> items;
    //endregion

    public Section(JSONObject config, Collection<AudioItem> allItems) {
        // A missing id defaults to -1, which every section without an id shares.
        this.id = config.optInt("id", -1);
        this.name = config.optString("name", null);
        // The literal text "null", in any letter case, counts as no name.
        if(this.name != null && this.name.equalsIgnoreCase("null")) this.name = null;

        this.subtitle = config.optString("subtitle", null);
        if(this.subtitle != null && this.subtitle.equalsIgnoreCase("null")) this.subtitle = null;

        this.description = config.optString("description", null);
        if(this.description != null && this.description.equalsIgnoreCase("null")) this.description = null;

        String url = config.optString("imageUrl");
        // optString without a fallback returns "" for a missing key, so imageUrl stays null when
        // the value is missing, empty or "null".
        if(url != null && url.length() > 0 && !url.equalsIgnoreCase("null")) this.imageUrl = url;

        config.optInt("homeScreen", 0);

        // Starts empty, so getItems never returns null, even when the "items" array is absent.
        this.items = new ArrayList<>();

        //Add the given items with given id
        JSONArray itemsJson = config.optJSONArray("items");
        if (itemsJson != null && itemsJson.length() > 0) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject item = itemsJson.optJSONObject(i);
                if (item != null) {
                    // An entry without a numeric id is looked up as the string "-1".
                    int itemId = item.optInt("id", -1);

                    // Scans allItems once per requested id and stops at the first match. Unmatched
                    // ids are dropped, and a repeated id adds the same item again.
                    for (AudioItem audioItem : allItems) {
                        // The int id is compared as decimal text; for example, 5 matches "5" but
                        // not "05".
                        if (audioItem.getId().equals(String.valueOf(itemId))) {
                            this.items.add(audioItem);
                            break;
                        }
                    }
                }
            }
        }
    }

    //region Getters
    public List<AudioItem> getItems() {
        // Hands out the internal list itself, not a copy.
        return this.items;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
    //endregion

    public boolean containsItem(AudioItem item) {
        // Compares by id string, so a different object with the same id is found. A null argument
        // throws NullPointerException once the list has items.
        for(AudioItem theItem : this.items) {
            if(theItem.getId().equals(item.getId())) return true;
        }
        return false;
    }

    //region Override Methods
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Section)) return false;
        Section section = (Section) obj;
        // Two sections are equal exactly when their ids match, whatever their names.
        return section.id == this.id;
    }

    @NonNull
    @Override
    public String toString() {
        // A null name appears as "null" in the output.
        return String.format(Locale.getDefault(), "<Section: id=%d, name=%s>", this.id, this.name);
    }
    //endregion

}
