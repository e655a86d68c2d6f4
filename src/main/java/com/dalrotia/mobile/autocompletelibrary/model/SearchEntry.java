/*
 * Plain holder for a search result's code, name, city and country. PreferenceStore turns lists of
 * these into Gson JSON strings and back, so the field names are the stored JSON keys.
 */
package com.dalrotia.mobile.autocompletelibrary.model;

public class SearchEntry {
	
	private String code;
	private String name;
	private String city;
	private String country;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	
}
