/*
 * Represents an operator entry with an id, a numeric type and a name; the list shows and speaks
 * only the name.
 */
package com.elvator.rc.dao;

import com.elvator.common.ListItem;

import lombok.Data;

@Data
public class Operator extends ListItem {

    public Operator(int id, short type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int id;
    public short type;
    public String name;

    @Override
    protected String getItem() {
        return name;
    }

    @Override
    protected String getSpeakString() {
        return getItem();
    }
}
