package com.taobao.tao.amp.db.model;

import java.io.Serializable;

/**
 * Extra contact data, stored as JSON in the contact's col1.
 */
public class ContactExtra implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ext;
}
