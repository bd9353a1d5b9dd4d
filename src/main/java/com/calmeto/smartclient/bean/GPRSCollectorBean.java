/*
 * Public-field record of a collector and its GPRS card details, plus constants for card flow
 * states 0 to 4. gprsStatus is a boxed Integer, so it can be null rather than 0.
 */
package com.calmeto.smartclient.bean;

public class GPRSCollectorBean {

	public String ccid;
	public String alias;
	public String pn;
	public String uid;
	public String pid;
	public int status;
	public int load;
	public String edate;
	public String datFetch;
	public String adate;
	public String timezone;
	public GPRSBean gprs;

	public Integer gprsStatus;

	public static final int GPRS_CARD_FLOW_STATUS_NORMAL = 0; //流量正常
	public static final int GPRS_CARD_FLOW_STATUS_WARNING = 1; //流量告警
	public static final int GPRS_CARD_FLOW_STATUS_EXPIRED = 2; //流量过期
	public static final int GPRS_CARD_FLOW_STATUS_INVALID = 3; //无效
	public static final int GPRS_CARD_FLOW_STATUS_UNKNOWN = 4; //未知


	/**
	 * GPRSBean is a non-static inner class, so creating one needs an enclosing GPRSCollectorBean
	 * instance.
	 */
	public class GPRSBean{
		public String ccid;
		public String card;
		public String imsi;
	}

}
