/*
 * Orders alerts by dateTimeSet in descending order, so sorting with it puts the newest alerts
 * first and keeps equal timestamps tied.
 */
package com.cynebex.icomfort.utils;

import com.cynebex.icomfort.model.Alert;

import java.util.Comparator;

public class DateComparator implements Comparator<Alert>{

	@Override
	public int compare(Alert alert1, Alert alert2) {
		  
		 long alertAge1 = alert1.dateTimeSet;
		 long alertAge2 = alert2.dateTimeSet;
	        if (alertAge1 > alertAge2 ) { return -1; }
	        else if (alertAge1 == alertAge2) { return 0; }
	        else { return 1; }

	}

}
