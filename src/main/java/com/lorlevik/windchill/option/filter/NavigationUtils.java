package com.lorlevik.windchill.option.filter;

import com.lorlevik.ddl.util.DateUtil;
import com.lorlevik.windchill.option.model.ATONavigationBean;

import java.text.ParseException;

/**
 * <CODE>NavigationUtils</CODE> is a helper class for 
 * date filtering of navigation beans by their filter effectivity date.
 */
public class NavigationUtils
{

    /**
     * Returns <CODE>true</CODE> if the link is effective at the specified date, else <CODE>false</CODE>.
     * 
     * @param link Navigation bean to be evaluated.
     * @param date Date representing the effectivity date.
     * 
     * @return <CODE>true</CODE> if the link is effective at the specified date, else <CODE>false</CODE>.
     * 
     * @throws ParseException
     */
    public static boolean afterDate (ATONavigationBean link, String date) throws ParseException {
    	
    	// The date strings are handed to DateUtil unparsed. Any ParseException comes from there
    	// and reaches the caller.
    	if(link==null) {
    		// Return true if the link is not set so we do not filter the link.
    		return true;
    	} else {
        // The link's own filter effectivity date is the value being tested, and the argument is
        // the bound.
        return DateUtil.after(link.getFilterEffectivityDate(),date);
    	}
    }
    
    /**
     * Returns <CODE>true</CODE> if the specified date is before the effective date of the link, else <CODE>false</CODE>.
     * 
     * @param link Navigation bean to be evaluated.
     * @param date Date representing the effectivity date.
     * 
     * @return <CODE>true</CODE> if the specified date is prior to the effective date of the link, else <CODE>false</CODE>.
     * 
     * @throws ParseException
     */
    public static boolean beforeDate (ATONavigationBean link, String date) throws ParseException {
    	// Since a null link passes every check, pairing afterDate with beforeDate never rejects it
    	// either.
    	if(link==null) {
    		// Return true if the link is not set so we do not filter the link.
    		return true;
    	} else {
    	
    		return DateUtil.before(link.getFilterEffectivityDate(),date);
    	}
    }
    
    /**
     * Returns <CODE>true</CODE> if the effective date of the specified link is between the start and end dates, else <CODE>false</CODE>.
     * 
     * @param link Navigation bean to be evaluated.
     * @param start Start date.
     * @param end End date
     * 
     * @return <CODE>true</CODE> if the effective date of the specified link is between the start and end dates, else <CODE>false</CODE>.
     * 
     * @throws ParseException
     */
    public static boolean betweenDates (ATONavigationBean link, String start, String end) throws ParseException {
    	if(link==null) {
    		// Return true if the link is not set so we do not filter the link.
    		return true;
    	} else {
        // Inclusion at the start and end bounds is decided by DateUtil.between, not here.
        return DateUtil.between(link.getFilterEffectivityDate(),start,end);
    	}
    }
    
    /**
     * Returns <CODE>true</CODE> if the effective date of the specified link is after the passed start date and not explicitly before the report effectivity date, else <CODE>false</CODE>.
     * 
     * @param link Navigation bean to be evaluated.
     * @param startdate Start date.
     * @param reportEffectivityDate Effectivity date from the report generation.
     * 
     * @return <CODE>true</CODE> if the effective date of the specified link is after the passed start date, else <CODE>false</CODE>
     * 
     * @throws ParseException
     */
    public static boolean afterDate (ATONavigationBean link, String startdate, String reportEffectivityDate) throws ParseException {
        // This overload differs from the two-argument afterDate only by passing the report
        // effectivity date on to DateUtil.
        if(link==null) {
            // Return true if the link is not set so we do not filter the link.
            return true;
        } else {
            return DateUtil.after(link.getFilterEffectivityDate(), startdate, reportEffectivityDate);
        }
    }

    /**
     * Returns <CODE>true</CODE> if the effective date of the specified link is before the passed end date and not explicitly after the report effectivity date, else <CODE>false</CODE>.
     * 
     * @param link Navigation bean to be evaluated.
     * @param enddate End date.
     * @param reportEffectivityDate Effectivity date from the report generation.
     * 
     * @return <CODE>true</CODE> if the effective date of the specified link is before the passed end date, else <CODE>false</CODE>
     * 
     * @throws ParseException
     */
    public static boolean beforeDate (ATONavigationBean link, String enddate, String reportEffectivityDate) throws ParseException {
        // Like afterDate above, the report effectivity date is only passed through to DateUtil.
        if(link==null) {
            // Return true if the link is not set so we do not filter the link.
            return true;
        } else {
            return DateUtil.before(link.getFilterEffectivityDate(), enddate, reportEffectivityDate);
        }
    }

    /**
     * Returns <CODE>true</CODE> if the effective date of the specified link is between the start and end dates and not explicitly after the report effectivity date, else <CODE>false</CODE>.
     * 
     * @param link Navigation bean to be evaluated.
     * @param start Start date.
     * @param end End date.
     * @param reportEffectivityDate Effectivity date from the report generation.
     * 
     * @return <CODE>true</CODE> if the effective date of the specified link is between the start and end dates, else <CODE>false</CODE>
     * 
     * @throws ParseException
     */
    public static boolean betweenDates (ATONavigationBean link, String start, String end, String reportEffectivityDate) throws ParseException {
        // The four-argument form passes the report effectivity date on. The null-link rule is the
        // same as in the other checks.
        if(link==null) {
            // Return true if the link is not set so we do not filter the link.
            return true;
        } else {
            return DateUtil.between(link.getFilterEffectivityDate(), start, end, reportEffectivityDate);
        }
    }

}
