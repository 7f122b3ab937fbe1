/*
 * Bean that pairs an interface id with an address string, reached through public fields or through
 * getters and setters.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A network interface address: id is the interface name with _ip4/_ipv6.
 */
public class IPAddress {

	public String id;
	/**
	 * Stored as given; there is no parsing or format check here.
	 */
	public String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
