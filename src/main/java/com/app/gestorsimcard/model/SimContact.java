/*
 * Marks a contact read from the SIM; it adds nothing beyond its type.
 */
package com.app.gestorsimcard.model;

/**
 * A contact on the SIM card.
 */
public class SimContact extends Contact {

	public SimContact(String id, String name, String number) {
		super(id, name, number);
	}
}
