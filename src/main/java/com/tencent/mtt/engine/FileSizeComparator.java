/*
 * Orders File objects by byte length, shortest first, and holds its PictureCache owner.
 */
package com.tencent.mtt.engine;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class FileSizeComparator implements Comparator {
	final PictureCache owner;

	@Override
    public int compare(Object o1, Object o2) {
    	// Both arguments must be File; anything else throws ClassCastException.
    	return compareSize((File)o1,(File)o2);
    }

    public FileSizeComparator(PictureCache owner) {
    	this.owner = owner;
		collator = Collator.getInstance();
	}

    public int compareSize(File f1, File f2) {
	
		long s1 = f1.length();
		long s2 = f2.length();
		
	    // Compares explicitly rather than subtracting, so large length differences cannot overflow
	    // an int.
	    if ( s1 < s2 ) return -1 ;
	    else if ( s1 > s2 ) return 1 ;
	    else return 0 ; 
    }

	
	private Collator collator;
}
