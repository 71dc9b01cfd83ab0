package com.elvator.remotecontroller.dao;

import com.elvator.common.ListItem;

/**
 * An air-conditioner model the catalogue server lists for a type code (getTypeCode.do).
 */
public class ProtocolEntity extends ListItem {
	private String model;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	@Override
	protected String getItem() {
		return model;
	}
}
