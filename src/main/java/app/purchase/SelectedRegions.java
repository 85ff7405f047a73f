/*
 * Keeps region choices in preferences under "selectedRegions" as a JSON object. Its keys are "g"
 * plus a main group's getGroupId(), and its values list the ids of regions switched off.
 * isIssueVisible reads that object; toggleRegion edits it, saves it and posts change events.
 */
package app.purchase;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedRegions {

	private JSONObject regionsJson;

	/**
	 * Unreadable or missing JSON leaves an empty object, so every issue that has a group counts as
	 * visible.
	 */
	public SelectedRegions() {
		try {
			final String json = App.get().getPreferences().getString("selectedRegions", null);
			if (json != null && json.length() > 0)
				regionsJson = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (regionsJson == null)
			regionsJson = new JSONObject();
	}

	/**
	 * An issue without a group is hidden. Otherwise it is shown unless its group's id appears in
	 * the array under its own group key.
	 */
	public boolean isIssueVisible(final Issue i) {

		boolean result = false;

		IssueGroup group = i.getGroup();
		if (group != null) {
			result = true;

			final JSONArray array = regionsJson.optJSONArray("g" + group.getGroupId());
			if (array != null) {
				for (int x = 0; x < array.length(); x++) {
					if (array.optInt(x) == group.id) {
						result = false;
						break;
					}
				}
			}
		}

		return result;
	}

	public void toggleRegion(final IssueGroup region, final IssueGroup mainGroup, boolean isChecked) {

		if (mainGroup == null)
			return;

		try {
			JSONArray array = regionsJson.optJSONArray("g" + mainGroup.getGroupId());
			boolean mainGroupChecked = false;
			boolean changed = false;
			// A missing array counts as a change, so even an empty list gets saved and the event
			// fires.
			if (array == null) {
				changed = true;
				array = new JSONArray();
			}
			// Checking removes the region's id from the off list; unchecking adds it once and
			// skips duplicates.
			if (isChecked) {
				for (int x = 0; x < array.length(); x++) {
					if (array.optInt(x) == region.id) {
						array.remove(x);
						changed = true;
						break;
					}
				}
			} else {
				boolean found = false;
				for (int x = 0; x < array.length(); x++) {
					if (array.optInt(x) == region.id) {
						found = true;
						break;
					}
				}

				if (!found) {
					array.put(region.id);
					changed = true;

					// when every sub-group with issues is listed, the main group entry is dropped
					boolean allSubsInGroupEnabled = true;
					// Sub-groups without issues are ignored: with sub-groups 5 (has issues) and 6
					// (none), listing 5 alone is enough.
					for (IssueGroup g : mainGroup.subGroups) {
						boolean grpChecked = false;
						for (int x = 0; x < array.length(); x++) {
							if (array.optInt(x) == g.id) {
								grpChecked = true;
								break;
							}
						}
						if (!grpChecked) {
							List<Issue> issues = g.issues;
							if (issues != null && issues.size() > 0) {
								allSubsInGroupEnabled = false;
								break;
							}
						}
					}

					if (allSubsInGroupEnabled) {
						for (int x = 0; x < array.length(); x++) {
							if (array.optInt(x) == mainGroup.getGroupId()) {
								array.remove(x);
								mainGroupChecked = true;
								break;
							}
						}
					}

				}
			}

			// Preferences are written and evRegionChangedForGroup posted only on a change.
			// evRegionAddedMainGroup follows only when the main group's id was removed from the
			// list.
			if (changed) {
				regionsJson.put("g" + mainGroup.getGroupId(), array);
				App.get().getPreferences().edit().putString("selectedRegions", regionsJson.toString()).commit();
				AppEvents.post("evRegionChangedForGroup", mainGroup);

				if (mainGroupChecked) {
					AppEvents.post("evRegionAddedMainGroup", mainGroup);
				}
			}

		} catch (Throwable t) {

		}
	}

}
