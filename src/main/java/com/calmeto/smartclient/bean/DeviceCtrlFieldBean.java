/*
 * Parcelable description of one control field: four strings plus a list of KV key/value options,
 * each KV itself Parcelable. writeToParcel and the private Parcel constructor must stay in step,
 * because the four strings travel as one array in fixed order and the list follows it.
 */
package com.calmeto.smartclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DeviceCtrlFieldBean implements Parcelable{

	public String id;
	public String name;
	public String unit;
	public String hint;
	public ArrayList<KV> item;

	/**
	 * readStringArray needs an array of exactly the written length, so adding a string field means
	 * changing this size, these assignments and the array in writeToParcel together.
	 */
	private DeviceCtrlFieldBean(Parcel src) {
		String[] values = new String[4];
		src.readStringArray(values);
		id = values[0];
		name = values[1];
		unit = values[2];
		hint = values[3];
		// The list is read with KV's class loader so each entry is rebuilt through KV.CREATOR.
		item = src.readArrayList(KV.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] {id,name,unit,hint});
		dest.writeList(item);
	}

	public static final Parcelable.Creator<DeviceCtrlFieldBean> CREATOR = new Creator<DeviceCtrlFieldBean>() {
		@Override
		public DeviceCtrlFieldBean[] newArray(int size) {
			return new DeviceCtrlFieldBean[size];
		}

		@Override
		public DeviceCtrlFieldBean createFromParcel(Parcel src) {
			return new DeviceCtrlFieldBean(src);
		}
	};

	public static class KV implements Parcelable{

		public String key;
		public String val;

		/**
		 * The two strings travel as one array, key first, and must be read back in the order
		 * writeToParcel writes them.
		 */
		private KV(Parcel src) {
			String[] values = new String[2];
			src.readStringArray(values);
			key = values[0];
			val = values[1];
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeStringArray(new String[] {key,val});
		}

		public static final Parcelable.Creator<KV> CREATOR = new Creator<KV>() {
			@Override
			public KV[] newArray(int size) {
				return new KV[size];
			}

			@Override
			public KV createFromParcel(Parcel src) {
				return new KV(src);
			}
		};
	}
}
