/*
 * Serializable named group of catalog items, which SectionsLoader fills from one "section" JSON
 * entry.
 */
package com.ralvotor.whitelabel.catalog;

import java.io.Serializable;
import java.util.ArrayList;

public class Section  implements Serializable {

	// Section Title
	private String name;


    private ArrayList items;

    private Section self;

	/**
	 * Package-private, so only catalog classes create sections; items starts as an empty list and
	 * self is only ever set to this instance.
	 */
	Section(){
        self = this;
        items= new ArrayList();
    }

	/**
	 * @return the title
	 */
	public String getName() {
		return self.name;
	}

	/**
	 * @param name the title to set
	 */
	public void setName(String name) {
		self.name = name;
	}

    public void setItems(ArrayList items) {
        self.items = items;
    }

    public ArrayList getItems() {
        return items;
    }


}
