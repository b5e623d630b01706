/*
 * Holds a contact's id, name and number as plain strings. Contact does not override equals, so
 * lists compare contacts by identity.
 */
package com.app.gestorsimcard.model;

/**
 * A contact: a name and a phone number.
 */
public class Contact {

	/**
	 * The id of the contact in its store.
	 */
	private String id;

	/**
	 * The name of the contact.
	 */
	private String name;

	/**
	 * The phone number of the contact.
	 */
	private String number;

	public Contact(String id, String name, String number) {
		this.id = id;
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	/**
	 * The setters change only this object, not the SIM.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
