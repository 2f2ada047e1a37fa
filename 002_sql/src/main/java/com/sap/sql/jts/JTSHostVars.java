package com.sap.sql.jts;

/**
 * <code>JTSHostVars represents an vector of shared buffer host variables.</code>
 *
 */
public class JTSHostVars implements Cloneable {
	
	// static --------------------------------------------------------------------------------------
	
	private static final Object UNDEFINED = new Object();
	
	//----------------------------------------------------------------------------------------------
	
	
	
	// members -------------------------------------------------------------------------------------
	
	/**
	 * Size of the host var vector
	 */
	private int size;
	
	/**
	 * The host vars in an array
	 */
	private Object[] objects;
	
	/**
	 * Holds the SQL type given to setNull; it is read only while the slot's value is null.
	 */
	private int[] sqlType;
	
	//----------------------------------------------------------------------------------------------
	
	
	
	// constructor ---------------------------------------------------------------------------------
	
	public JTSHostVars(int size) {
		// assert: size >= 1
		
		this.size = size;
		// The int entries start at 0 and stay meaningful only for slots later set through setNull.
		this.sqlType = new int[size];

		// initialize Object vector
		// Fill objects with UNDEFINED to mark unused places in the objects array.
		objects = new Object[size];
		// UNDEFINED is a private sentinel distinct from null, so "never set" and "set to SQL NULL"
		// stay apart.
		for (int i = 0; i < size; i++) {
			objects[i] = UNDEFINED;
		}
	}
	/**
	 * Takes the arrays as given, with no copy; clone relies on this after copying them itself.
	 */
	private JTSHostVars(int size,int[] sqlType,Object[] objects) {
		this.size=size;
		this.sqlType = sqlType;
		this.objects=objects;
	}
	
	public Object clone() {
		// Both arrays are copied one level deep, so the clone can set slots independently, but the
		// stored value objects are shared.
		return new JTSHostVars(this.size,this.sqlType.clone(),this.objects.clone());
	}
	
	//----------------------------------------------------------------------------------------------
	
	
	
	// public methods ------------------------------------------------------------------------------
	
	/**
	 * Sets a value with a specified host variable number.
	 *
	 * @param index host variable number, one based
	 * @param obj the value to set
	 * @throws JTSException
	 */
	public void set(int index, Object obj) throws JTSException {
		if (index < 1 || index > size) {
			throw JTSRTIndexOutOfBoundsException.getAndLog(getClass(), "index", index, 1, size);
		}
		// A null stored here counts as set, yet getSqlType will then return whatever type was last
		// recorded for the slot.
		objects[index - 1] = obj;
	}
	
	public void setNull(int index,int sqlType) throws JTSException{
		if (index < 1 || index > size) {
			throw JTSRTIndexOutOfBoundsException.getAndLog(getClass(), "index", index, 1, size);
		}
		// The value and its SQL type are written together so getSqlType can answer for this slot.
		objects[index - 1] = null;
		this.sqlType[index - 1] = sqlType;
	}
	
	/**
	 * Gets the value of the specified host variable.
	 *
	 * @param index host variable number, one based
	 * @return the value of the host variable
	 * @throws JTSException thrown if index is out of range or if the specified host variable has
	 * not been fixed yet.
	 */
	public Object get(int index) throws JTSException {
		if (index < 1 || index > size) {
			throw JTSRTIndexOutOfBoundsException.getAndLog(getClass(), "index", index, 1, size);
		}
		// The identity check against the sentinel catches slots never set, or reset by remove or
		// clear.
		if (objects[index - 1] == UNDEFINED) {
			throw JTSGetObjectException.getAndLog(getClass(), "com.sap.sql.tablebuffer_1201", new Object[] { new Integer(index) });
		}
		return objects[index - 1];
	}
	
	public Object get(int index, Class javaClass) throws JTSException {
		if (index < 1 || index > size) {
			throw JTSRTIndexOutOfBoundsException.getAndLog(getClass(), "index", index, 1, size);
		}
		// The range is checked here as well as in get, so an out-of-range index fails before any
		// conversion starts.
		return JTSTypeConverter.convert(this.get(index), javaClass);
	}
	
	/**
	 * Gets the SQL type of the specified host variable, which must have been set to null.
	 *
	 * @param index host variable number, one based
	 * @return the SQL type given with setNull
	 * @throws JTSException thrown if index is out of range or if the specified host variable
	 * is not null.
	 */
	public int getSqlType(int index) throws JTSException {
		if (index < 1 || index > size) {
			throw JTSRTIndexOutOfBoundsException.getAndLog(getClass(), "index", index, 1, size);
		}
		// Only a null slot has a valid SQL type; a set value or an UNDEFINED slot is rejected.
		if (objects[index - 1] != null) {
			throw JTSGetObjectException.getAndLog(getClass(), "com.sap.sql.tablebuffer_1203", new Object[] { new Integer(index) });
		}
		return sqlType[index - 1];
	}
		
	/**
	 * Searches for UNDEFINED values inside the paramters list.
	 * 
	 * @return index of the first parameter which contains UNDEFINED, or 0 if there's no such marker
	 */
	public int indexOfUndefined() {
		for (int i = 0; i < size; i++) {
			if (objects[i] == UNDEFINED) {
				// Returns the one-based number, so 0 can mean that every slot is set; for size 3
				// with slot 2 unset, this returns 2.
				return i + 1;
			}
		}
		return 0;
	}
	
	/**
	 * Marks a to position as being excluded. 
	 * 
	 * @param index Position of the host var which should be excluded
	 * @throws JTSException
	 */
	public void remove(int index) throws JTSException {
		if ((index < 1) || (index > size)) {
			throw JTSRTIndexOutOfBoundsException.getAndLog(getClass(), "index", index, 1, size);
		}
		// The slot becomes UNDEFINED again, so get fails on it and indexOfUndefined reports it.
		objects[index - 1] = UNDEFINED;
	}
	
	public int getSize() {
		return size;
	}
	
	/**
	 * Removes all hostVars in the vector
	 */
	public void clear() {
		// Resets values only; sqlType entries keep their old contents until setNull writes them
		// again.
		for (int i = 0; i < size; i++) {
			objects[i] = UNDEFINED;
		}
	}
	//----------------------------------------------------------------------------------------------
	
}
