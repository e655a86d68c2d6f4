/*
 * Callbacks reporting a chosen suggestion, either by list position or as a SearchEntry.
 */
package com.dalrotia.mobile.autocompletelibrary.model;

public interface SuggestionListener {
	
	public void onItemSelected(int index);
	
	public void onEntrySelected(SearchEntry entry);
	
}
