/*
 * Describes a city and its list of areas as a list entry: the name is shown, the description is
 * the area count plus a suffix, and speech joins both with a comma.
 */
package com.elvator.rc.dao;

import com.elvator.common.ListItem;

import java.util.List;

import lombok.Data;

@Data
public class City extends ListItem {
    private String name;
    private List<String> area;

    @Override
    protected String getItem() {
        return name;
    }

    @Override
    protected String getDescription() {
        // Requires area to be non-null; an empty list gives a count of 0.
        return area.size() + "个地区";
    }

    @Override
    protected String getSpeakString() {
        return getItem() + "," + getDescription();
    }
}
