/*
 * Serializable holder of energy summary figures kept as strings, so no number parsing or unit
 * conversion happens here. Each field has a getter and setter whose name copies the field name
 * letter for letter, mixed case and underscores included, and a field renamed without its
 * accessors would break that match.
 */
package com.calmeto.smartclient.bean;

import java.io.Serializable;

public class DefaultInfo implements Serializable { /*继承Serializable接口实现序列化*/
	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
	 * compatible; changing it makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6655386095433395426L;

	/**
	 * A null field stays null through its getter, so display code has to supply its own default
	 * for missing values.
	 */
	private String energy_proceeds_total;

	private String ENERGY_COAL;

	/**
	 * The accessors for this field use its spelling exactly as it stands.
	 */
	private String ENYRGY_S02;

	private String ENERGY_TODAY;

	private String ENERGY_MONTH;

	private String ENERGY_YEAR;

	private String ENERGY_TOTAL;

	private String ENERGY_PROCEEDS;

	private String ENERGY_CO2;

	public String getEnergy_proceeds_total() {
		return energy_proceeds_total;
	}

	public void setEnergy_proceeds_total(String energy_proceeds_total) {
		this.energy_proceeds_total = energy_proceeds_total;
	}

	public String getENERGY_COAL() {
		return ENERGY_COAL;
	}

	public void setENERGY_COAL(String ENERGY_COAL) {
		this.ENERGY_COAL = ENERGY_COAL;
	}

	public String getENYRGY_S02() {
		return ENYRGY_S02;
	}

	public void setENYRGY_S02(String ENYRGY_S02) {
		this.ENYRGY_S02 = ENYRGY_S02;
	}

	public String getENERGY_TODAY() {
		return ENERGY_TODAY;
	}

	public void setENERGY_TODAY(String ENERGY_TODAY) {
		this.ENERGY_TODAY = ENERGY_TODAY;
	}

	public String getENERGY_MONTH() {
		return ENERGY_MONTH;
	}

	public void setENERGY_MONTH(String ENERGY_MONTH) {
		this.ENERGY_MONTH = ENERGY_MONTH;
	}

	public String getENERGY_YEAR() {
		return ENERGY_YEAR;
	}

	public void setENERGY_YEAR(String ENERGY_YEAR) {
		this.ENERGY_YEAR = ENERGY_YEAR;
	}

	public String getENERGY_TOTAL() {
		return ENERGY_TOTAL;
	}

	public void setENERGY_TOTAL(String ENERGY_TOTAL) {
		this.ENERGY_TOTAL = ENERGY_TOTAL;
	}

	public String getENERGY_PROCEEDS() {
		return ENERGY_PROCEEDS;
	}

	public void setENERGY_PROCEEDS(String ENERGY_PROCEEDS) {
		this.ENERGY_PROCEEDS = ENERGY_PROCEEDS;
	}

	public String getENERGY_CO2() {
		return ENERGY_CO2;
	}

	public void setENERGY_CO2(String ENERGY_CO2) {
		this.ENERGY_CO2 = ENERGY_CO2;
	}

}
