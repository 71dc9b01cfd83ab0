/*
 * A city or province entry in the location picker, whose shown and spoken text are both its name;
 * its city list feeds the city selection page.
 */
package com.elvator.rc.dao;

import com.elvator.common.ListItem;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString(callSuper = false)
@Data
public class Province extends ListItem {
    private String name;

    private List<City> city;


    @Override
    protected String getItem() {
        return name;
    }

    @Override
    protected String getSpeakString(){
        return getItem();
    }
}
