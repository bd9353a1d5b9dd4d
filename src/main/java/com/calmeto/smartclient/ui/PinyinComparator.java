/*
 * Sorts NibainqiBean objects by name with a Collator for the default locale, taken when the
 * comparator is created. Any other object type makes the casts in compare throw
 * ClassCastException.
 */
package com.calmeto.smartclient.ui;

import com.calmeto.smartclient.bean.NibainqiBean;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class PinyinComparator implements Comparator {
	
	Collator collator;
	
	public PinyinComparator(){
		collator = Collator.getInstance();
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		NibainqiBean p1 = (NibainqiBean)o1;
		NibainqiBean p2 = (NibainqiBean)o2;
		// Collation keys compare according to the locale's rules rather than raw char codes.
		CollationKey key1 = collator.getCollationKey(p1.getName());
		CollationKey key2 = collator.getCollationKey(p2.getName());
		int r = key1.compareTo(key2);
		return (r);
	}

}
