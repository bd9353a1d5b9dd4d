/*
 * Plain mutable holder in which every field has a getter and setter that copy values without any
 * check. Int fields default to 0 and string fields to null when never set, so a caller cannot tell
 * an unset int from a real 0. There is no constructor with arguments, no equals and no hashCode,
 * so two instances are equal only if they are the same object.
 */
package com.calmeto.smartclient.bean;

/**
 * 采集器基础数据
 */
public class CollectorBean {

	private int datFetch;

	/**
	 * The timezone is a bare int with no range check or unit conversion here.
	 */
	private int timezone;

	private String ccid;

	/**
	 * gprsAdate and gprsEdate, like manufactureDate, are kept as raw strings; no date format is
	 * checked or parsed.
	 */
	private String gprsAdate;

	private String gprsEdate;

	private String pn;

	private String alias;

	/**
	 * heartBeat and datFetch are plain ints; nothing here limits them to positive values.
	 */
	private int heartBeat;

	private int load;

	private int status;

	private int uid;

	private int pid;

	/**
	 * card and ccid are separate strings, and nothing here links them or checks their format.
	 */
	private String card;

	private String descx;

	private String manufactureDate;

	private String fireware;

	public String getDescx() {
		return descx;
	}

	public void setDescx(String descx) {
		this.descx = descx;
	}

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

	public int getDatFetch() {
		return datFetch;
	}

	public void setDatFetch(int datFetch) {
		this.datFetch = datFetch;
	}

	public int getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(int heartBeat) {
		this.heartBeat = heartBeat;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getManufactureDate() {
		return manufactureDate;
	}

	public void setManufactureDate(String manufactureDate) {
		this.manufactureDate = manufactureDate;
	}

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getFireware() {
		return fireware;
	}

	public void setFireware(String fireware) {
		this.fireware = fireware;
	}

	public String getGprsAdate() {
		return gprsAdate;
	}

	public void setGprsAdate(String gprsAdate) {
		this.gprsAdate = gprsAdate;
	}

	public String getGprsEdate() {
		return gprsEdate;
	}

	public void setGprsEdate(String gprsEdate) {
		this.gprsEdate = gprsEdate;
	}
}
