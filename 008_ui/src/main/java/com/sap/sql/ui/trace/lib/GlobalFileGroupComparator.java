package com.sap.sql.ui.trace.lib;

import com.sap.tc.logging.Location;

import java.util.Comparator;

/**
 * <p><code>GlobalFileGroupComparator</code></p>
 * Comparator to order sets of <code>GlobalFileGroup</code> instances.
 */
public class GlobalFileGroupComparator implements Comparator
{   
	private final static String CLASS_NAME ="com.sap.sql.ui.trace.lib.GlobalFileGroupComparator";
	private final static Location TRACE = Location.getLocation(CLASS_NAME);
   
	/**
	 * Comparison for sorting
	 * @param o1 Object of Type <code>GlobalFileGroup</code>
	 * @param o2 Object of Type <code>GlobalFileGroup</code>
	 * @return int sort index
	 * 
	 */
   public int compare(Object o1, Object o2) {
		   //DESCRIPTION :   Compare method to compare two GlobalFileoGroup objects
	       int res = 0;
	       try {
	       	  TRACE.debugT( "In: "+o1+"  "+o2);
	          GlobalFileGroup gfg1 = (GlobalFileGroup) o1;
	          GlobalFileGroup gfg2 = (GlobalFileGroup) o2;
		      // The traceFrom is a date
		      long l1 = gfg1.getFgInfo().getTraceFrom().getTime();
		      long l2 = gfg2.getFgInfo().getTraceFrom().getTime();

		      // Start time and node are joined and compared as strings, not as numbers.
		      String s1 = new Long(l1).toString()+gfg1.getClusterNode()  ;
		      String s2 = new Long(l2).toString()+gfg2.getClusterNode() ;

	          TRACE.debugT(s1+"  "+s2);
		      res = s1.compareTo(s2);
		      // The result is negated, so the order is reversed. For example, "2000n1" sorts
		      // before "1000n1".
		      res = -res;
		      
		      // Same start time and cluster node: order by prefix
		      if (res == 0) {
		      	res = gfg1.getPrefix().compareTo(
		      			gfg2.getPrefix());
		      	res = -res;
		      }
		      
	   }
	   catch (Exception e)  {
	   		TRACE.infoT(e.getMessage());
			TRACE.catching(e);
			// Any failure, such as a null start time, returns 1 whatever the order of the
			// arguments.
			return 1; // all errors mean that the first object is always
						// "larger" than the second one.
		}
	   return res;   
   }
}
