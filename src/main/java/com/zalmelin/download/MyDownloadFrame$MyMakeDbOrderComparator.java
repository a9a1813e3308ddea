/*
 * Orders MyModule objects by their dbName strings. createModulePanel uses this ordering to sort
 * the modules of one tab. equals and hashCode depend only on the class, so any two instances of
 * this comparator are interchangeable.
 */
package com.zalmelin.download;

import com.zalmelin.module.MyModule;

import java.util.Comparator;

public class MyDownloadFrame$MyMakeDbOrderComparator implements Comparator {
	   
    @Override
    public int compare(Object obj1, Object obj2) {
    	// Any pair where either side is not a MyModule counts as equal, so those elements keep
    	// their relative order.
    	if (! (obj1 instanceof MyModule) || ! (obj2 instanceof MyModule) ) {
    		return 0;
    	}
    	MyModule module1 = (MyModule) obj1;
    	String mapped1 = "";
		try {
			mapped1 = module1.dbName; 
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	MyModule module2 = (MyModule) obj2;
    	String mapped2 = null;
		try {
			mapped2 = module2.dbName; 
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return mapped1.compareTo(mapped2);
    }
    
    /**
     * Only another comparator of this class counts as equal to this one.
     */
    @Override
    public boolean equals(Object refer) {
        return refer != null && refer.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
    
}
