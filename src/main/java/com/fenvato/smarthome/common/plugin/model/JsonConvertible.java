package com.fenvato.smarthome.common.plugin.model;

import org.json.JSONObject;

/**
 * Object convert to json
 *
 */
public interface JsonConvertible {
	/**
	 * @return json object
	 */
	JSONObject toJson();
}
