package com.Miraria.caldav.carddav.provider;

import ezvcard.VCard;

/**
 * One contact from a CardDAV REPORT reply: its etag, the parsed vCard and the raw vCard text.
 */
public class ServerContact {
	private final String etag;
	private final VCard card;
	private final String rawData;

	public ServerContact(String etag, VCard card, String rawData) {
		this.etag = etag;
		this.card = card;
		this.rawData = rawData;
	}

	public String getEtag() {
		return etag;
	}

	public VCard getCard() {
		return card;
	}

	public String getRawData() {
		return rawData;
	}
}
