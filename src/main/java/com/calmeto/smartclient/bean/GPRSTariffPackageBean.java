/*
 * Parcelable record of ten tariff package strings, all written as one string array and read back
 * by position in the same order.
 */
package com.calmeto.smartclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GPRSTariffPackageBean implements Parcelable {
	public String type; //资费包类型
	public String operators; //运营商
	public String number; //资费包编号
	public String ctype; //资费包版本
	public String name; //资费包名称
	public String months; //月份
	public String marketPrice; //市场价格
	public String sellPrice; //销售价格
	public String discount; //当前折扣
	public String desc; //资费包描述

	/**
	 * The array length must equal the ten written strings; since every field is a String,
	 * reordering one side silently swaps values instead of failing.
	 */
	private GPRSTariffPackageBean(Parcel src) {
		String[] values = new String[10];
		src.readStringArray(values);
		type = values[0];
		operators = values[1];
		number = values[2];
		ctype = values[3];
		name = values[4];
		months = values[5];
		marketPrice = values[6];
		sellPrice = values[7];
		discount = values[8];
		desc = values[9];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Prices, discount and months travel as strings, so any number parsing happens in the code
		// that reads them.
		dest.writeStringArray(new String[]{type,operators,number,ctype,
				name,months,marketPrice,sellPrice,discount,desc});
	}

	/**
	 * The only constructor is private and reads a Parcel, so code outside the class gets instances
	 * through CREATOR.
	 */
	public static final Parcelable.Creator<GPRSTariffPackageBean> CREATOR = new Creator<GPRSTariffPackageBean>() {
		@Override
		public GPRSTariffPackageBean[] newArray(int size) {
			return new GPRSTariffPackageBean[size];
		}

		@Override
		public GPRSTariffPackageBean createFromParcel(Parcel src) {
			return new GPRSTariffPackageBean(src);
		}
	};

}
