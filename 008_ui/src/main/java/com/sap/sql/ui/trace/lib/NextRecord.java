package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Record that holds information about a sequence of next() calls.
 */
public class NextRecord extends ComposedRecord implements Serializable {
    static final long serialVersionUID = 3619740082658035835L;
     
    
   protected Vector durations = new Vector();

   /**
    * Adds information of any record to the current instance is 
    * either from same type and has the same resultSetId number like the
    * already included records (means, it is a next() call) or
    * from a different type (method call can not be included anymore).
    * 
    * @return true if include was possible
    */
   public boolean addRecord(Map rawRec) {
     // Nothing is changed when the record does not fit, so the caller can start a new record with
     // it.
     if (!mayAdd(rawRec)) {
        return false;
     }
     super.setComposedRecordCommons(rawRec);
      
     // Individual durations are kept only for detail records.
     if (isDetail) {
        String sDuration = (String)rawRec.get("duration"); 
        if (sDuration == null) {
           // there must be a duration
           throw new BaseRuntimeException(
              new SQLTraceResourceAccessor(), "0060",
              new Object[]{"Duration"});
        }
        // A duration that is not a valid long throws NumberFormatException.
        addDuration(sDuration);
      }
      return true; 
   }
   
   /**
    * Detects if composition of the current raw record and this object 
    * is possible with regard to content.
    */
   public boolean mayAdd(Map rawRec) {
      // A record fits only if it is a "next()" call on the same result set id with the same result
      // text. Missing fields never match.
      String next = (String)rawRec.get("msg-clear"); 
      if (next == null) {
        return false;
      }  
      if (!next.equals("next()")) {
         return false;  
      }
      
      String rsId = (String)rawRec.get("rsid"); 
      if (rsId == null) {
        // next() is only possible on a resultset
        return false;
      }
      if (!rsId.equals(this.resultSetId) ) {
        return false;	
      }

      String result = (String)rawRec.get("result"); 
      if (result == null) {
        // there must be a result
        return false;
      }
      if (!result.equals(this.result)) {
         return false;	
      }
      return true;   
   }
   
   /**
    * Set attributes in the empty instance (during creation).
    * This method is the counterpart for addRecord(...) 
    * where more attributes are set. Both is necessary because at
    * initialization time the calling modules must know that this is a
    * NextRecord instance and later on it must be decided if more records are
    * aggregated.
    */
   public void setAttributes(Map m){
   	  super.setAttributes(m);
   	  super.setComposedRecordCommons(m);
   	  // The creating record's own duration becomes the first list entry. Later ones follow in the
   	  // order they were added.
   	  addDuration(duration); 
   }

   /**
    * Returns the vector with all individual duration.
    */
   public List getAllDurations() {
     // Returns the internal list itself, not a copy.
     return this.durations ;
   }
   
   /**     
    * Adds a single duration to the internal list.
    */
   private void addDuration(long duration) {
     Long d = new Long(duration);
     durations.add(d) ;
   }

   private void addDuration(String sDuration) {
      Long d = new Long(sDuration);
	  durations.add(d) ;
   }
}
