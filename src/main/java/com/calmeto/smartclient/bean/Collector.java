/*
 * Serializable pair of pn and alias, set together by the constructor and changeable through
 * setters; the fixed serialVersionUID of 1 keeps stored instances readable while the fields stay
 * compatible.
 */
package com.calmeto.smartclient.bean;

import java.io.Serializable;

public class Collector implements Serializable{
	private static final long serialVersionUID = 1L;

	private String pn;

	private String alias;

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Collector(String pn, String alias){
		this.pn=pn;
		this.alias=alias;
	}

}
