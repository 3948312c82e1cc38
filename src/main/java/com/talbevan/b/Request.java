/*
 * Collects form fields in the order they are added, as name and value pairs; subclasses read this
 * list in send.
 */
package com.talbevan.b;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to the app server: form fields, then the URL they are sent to.
 */
public abstract class Request {
	protected final List<String[]> fields = new ArrayList<String[]>();

	/** Adds a form field. */
	public void addField(String name, String value) {
		// Duplicate names are kept, and each is sent as its own pair.
		fields.add(new String[] { name, value });
	}

	/** Sends the fields to the URL. */
	public abstract void send(String url);
}
