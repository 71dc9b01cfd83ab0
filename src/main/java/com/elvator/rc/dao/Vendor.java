/*
 * A remote-control brand entry for one product type, listed by name with any dots removed, so both
 * display and speech use the stripped name.
 */
package com.elvator.rc.dao;

import com.elvator.common.ListItem;
import com.elvator.rc.ProductEnum;
import com.seldeno.app.data.StbList;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@Getter
@Setter
@ToString
@AllArgsConstructor
public class Vendor extends ListItem implements Serializable {

    private int id;

    private String name;

    private ProductEnum product;

    private List<StbList.Remote> remotes;


    @Override
    protected String getItem() {
        // Every dot is removed before display, so a name like "A.B" is shown and spoken as "AB"; a
        // null name would throw here.
        return getName().replace(".","");
    }

    @Override
    protected String getSpeakString(){
        return getItem();
    }

    /**
     * The convenience constructor leaves the remote list null, so callers must not assume remotes
     * are loaded.
     */
    public Vendor(int id,String name,ProductEnum product){
        this(id,name,product,null);
    }
}
