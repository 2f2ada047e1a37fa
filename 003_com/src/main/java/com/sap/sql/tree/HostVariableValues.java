package com.sap.sql.tree;

/**
 * This class represents the values of a HostVariableValues list.
 * The value of position i is stored in hostVars[i-1].  
 */
public class HostVariableValues {

	protected int size = 0;
    protected int parameterCount = 0;
	protected Object[] hostVars = null;

	public HostVariableValues(int capacity) {
		this.size = capacity;
		this.hostVars = new Object[size];
	}

        public int getParameterCount() {
            return parameterCount;
        }
        
	public Object getValue(int position) {
		// position is 1-based; 0 or anything above the capacity throws
		// ArrayIndexOutOfBoundsException.
		return this.hostVars[position-1];
	}

	public void setValue(int position, Object value){
                // parameterCount tracks the highest position set so far, not the number of values
                // set, e.g. setting only position 3 gives a count of 3.
                parameterCount = Math.max(parameterCount,position);
		hostVars[position-1] = value;
	}

	/**
	 * Values are cleared, but parameterCount keeps its previous maximum.
	 */
	public void clear() {
	        for (int pos = 0; pos < this.size; pos++) {
		    this.hostVars[pos] = null;
		}
	}

}
