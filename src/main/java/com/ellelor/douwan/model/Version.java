/*
 * Describes an app release offered to the client: download url, description, version name, package
 * and a sign value.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class Version implements Serializable{

	/**
	 * Named values for sign, but setSign accepts any int, so nothing here limits sign to these
	 * two.
	 */
	public final static int NORMAL = 0;
	public final static int FORCE = 1;
	
	private String url;
	private String desc;
	private int sign;
	private String verName;
	private String pack;

	public String getDesc() {
		return desc;
	}

	public String getPack() {
		return pack;
	}

	public int getSign() {
		return sign;
	}

	public String getUrl() {
		return url;
	}

	public String getVerName() {
		return verName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}
}
