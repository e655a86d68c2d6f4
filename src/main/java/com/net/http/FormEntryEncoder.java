/*
 * Stateless singleton mapper that turns one key/value entry into URL-encoded "key=value" text by
 * delegating to HttpRequestLoader.encodeEntry.
 */
package com.net.http;

import com.app.iterables.Mapper;

import java.util.Map;

final class FormEntryEncoder implements Mapper<Map.Entry<String, String>, CharSequence> {
	private static final FormEntryEncoder INSTANCE = new FormEntryEncoder();
	
	private FormEntryEncoder() { }
	
	public static Mapper<Map.Entry<String, String>, CharSequence> getInstance()
	{ return INSTANCE; }
	
	@Override
	public CharSequence map(Map.Entry<String, String> entry)
	{ return HttpRequestLoader.encodeEntry(entry); }
}
