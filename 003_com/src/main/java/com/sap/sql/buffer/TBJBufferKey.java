package com.sap.sql.buffer;

import java.util.Arrays;

/**
 * Buffer key made of ordered column values. byte[] and char[] columns are compared and hashed by
 * content; every other type uses its own equals, hashCode and compareTo.
 */
class TBJBufferKey extends TBJBufferRecordAbstract implements Comparable{

	/**
	 * Every column starts as UNDEFINED, so isValid reports false until each column has been
	 * assigned.
	 */
	TBJBufferKey(int size) {  //UNDEFINED mark all column values
		columns = new Object[size];
        for (int i = 0; i < size; i++) columns[i] = UNDEFINED;
	}
	
	/**
	 * Keeps the given array itself, not a copy, so later changes to cols change this key and its
	 * hash.
	 */
	TBJBufferKey(Object[] cols) {
		columns = cols;
	}
	
	TBJBufferKey() {
		columns = new Object[0];
	}
	
	/**
	 * Keys of different lengths are never equal, whereas compareTo orders the shorter key first
	 * when it is a prefix of the longer one.
	 */
	public boolean equals(Object o) {
		// for performance reasons this method duplicates some of the code of compareTo(Object)
		
		if (!(o instanceof TBJBufferKey)) return false; // e. g. buffer null value is not allowed
		TBJBufferKey k = (TBJBufferKey)o;
		int len1 = columns.length;
		int len2 = k.columns.length;
		if (len1 != len2) return false;
		
		for (int i=0; i < len1; i++) {
			Object v1 = columns[i];
			Object v2 = k.columns[i]; 
			// Same reference counts as equal without any further check. This covers UNDEFINED and
			// also null in both keys.
			if (v1 != v2) {
				try {
					// special treatment of byte[], char[]: compare contents
					if (v1 instanceof byte[]) {
						if (0 != compareByteArray((byte[])v1, (byte[])v2)) {
							return false;
						}
					} else
					if (v1 instanceof char[]) {
						if (0 != compareCharArray((char[])v1, (char[])v2)) {
							return false;
						}
					} else {
						if (!v1.equals(v2)) return false;
					}
				} catch (ClassCastException ex) {
					// type mismatch: it's NOT an error to compare two different types in java
					// any type mismatch leads to NOT equal
					return false;
				} catch (NullPointerException ex) {
					// one of the keys is null. Null is not allowed and can't be compared with each other
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Implements the natural ordering for this class. This ordering is consistent
	 * with hashCode() and equals()
	 * 
	 * @see Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not a TBJBufferKey. A null argument throws
		// NullPointerException.
		TBJBufferKey k = (TBJBufferKey)o;
		
		int len1 = columns.length;
		int len2 = k.columns.length;
		int minLen = Math.min(len1, len2);
		int result = 0;
		for (int i=0; i < minLen; i++) {
			Object v1 = columns[i];
			Object v2 = k.columns[i];
			try {
				result = compareValues(v1, v2);
			} catch (ClassCastException ex) {
				// v1 and v2 are non-null here; on a plain type mismatch compareValues throws
				// ClassCastException rather than NullPointerException.
				throw new ClassCastException("Type mismatch at column= " + (i+1) + ": " + 
													v1.getClass().toString() + " =/= " +
													v2.getClass().toString() +
													". Cause: " + ex.getMessage());
			} catch (NullPointerException ex) {
				// one of the keys is null
				throw new NullPointerException("Null value in key at column " + (i+1) +
													 ". Cause: " + ex.getMessage());
			}
			
			if (result != 0) return result;
		}
		// Equal prefixes: the shorter key sorts first, e.g. lengths 2 and 3 give -1.
		return len1-len2;
	}
	
		
	/**
	 * Generates a hash code for this key. This hash code is consistent with equals()
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result = 37;
		int len = columns.length;
		for (int i=0; i < len; i++) {
			Object column = columns[i];
			int columnHash;
			// arrays are compared by content in equals(), so hash them by content too
			if (column instanceof byte[]) {
				columnHash = Arrays.hashCode((byte[])column);
			} else if (column instanceof char[]) {
				columnHash = Arrays.hashCode((char[])column);
			} else {
				// A null column throws NullPointerException here, so null columns cannot be used
				// in hashed lookups.
				columnHash = column.hashCode();
			}
			result = 37*result + columnHash;
		}
		return result;
	}
	
	/**
	 * checks consistency of the key. Every column must have a value.
	 */
	protected boolean isValid() {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == null || columns[i] == TBJBufferKey.UNDEFINED) return false;
        }
        return true;
    }
	
	/**
	 * Determines if the first len columns of this key match those of the given key.
	 * Returns false if this key has fewer than len columns.
	 * @throws TypeMismatchException in case of a type mismatch or a null value
	 */
	boolean matchTo(TBJBuffer buffer, TBJBufferKey key, int len) throws TypeMismatchException {
		
		// Precondition: key must have at least len columns, otherwise indexing key.columns below
		// throws ArrayIndexOutOfBoundsException.
		if (len > columns.length) return false; // key is longer than this key
		
		// compare column values
		for (int i = 0; i < len; i++) {
			Object v1 = columns[i];
			Object v2 = key.columns[i];
			int result;
			try {
				result = compareValues(v1, v2);
			} catch (ClassCastException ex) {
				// Error number 14 is used for both the type-mismatch and the null case. The cast
				// assumes the buffer returns a TypeMismatchException for this number.
				throw (TypeMismatchException)buffer.getAndLogBufferException(14, this.getClass(),
		        		"matchTo",
		        		 new Object[] {"Type mismatch at column " + (i+1) + ": " + 
								v1.getClass().toString() + " =/= " +
								v2.getClass().toString()},
		        		 ex);
			} catch (NullPointerException ex) {
				// one of the keys is null
				throw (TypeMismatchException)buffer.getAndLogBufferException(14, this.getClass(),
		        		"matchTo",
		        		 new Object[] {"Null value at column " + (i+1)},
		        		 ex);
			}
			if (result != 0) return false;
		}
		return true;
		
	}

	private static int compareValues(Object o1, Object o2) {
		int result;
		// Comparable types go first, so a Boolean is normally ordered by its own compareTo, and
		// the compareBoolean branch below is reached only for Boolean values that are not
		// Comparable. A non-Comparable o1 with a non-array o2 of another type raises
		// ClassCastException from the cast.
		if (o1 instanceof Comparable) {
			result = ((Comparable)o1).compareTo(o2);
		} else {
			if (o1 instanceof byte[]) {
				result = compareByteArray((byte[])o1, (byte[])o2);
			} else {
				if (o1 instanceof Boolean) {
					result = compareBoolean((Boolean)o1, (Boolean)o2);
				} else {
					if (o1 instanceof char[]) {
						result = compareCharArray((char[])o1, (char[])o2);
					} else {
						// Reached for a null o1 or for an unsupported type. The two cases are told
						// apart so that callers can report a null differently from a type
						// mismatch.
						if (o1 == null || o2 == null) {
							throw new NullPointerException("At least one key value is null");
						} else {
							throw new ClassCastException("Unsupported type in key");
						}
					}
				}
			}
		}
		return result;
	}
	
	private static int compareByteArray(byte[] bytes1, byte[] bytes2) {
		int len1 = bytes1.length;
		int len2 = bytes2.length;
		int minLen = Math.min(len1, len2);
		
		for (int i=0; i<minLen; i++) {
			// Bytes are compared as signed values, so (byte)0x80 sorts before 0x00. The difference
			// stays within int range, so it cannot overflow.
			int result = bytes1[i] - bytes2[i];
			if (result != 0) return result;
		}
		// prefixes match
		return len1-len2;
	}
	
	private static int compareCharArray(char[] chars1, char[] chars2) {
		int len1 = chars1.length;
		int len2 = chars2.length;
		int minLen = Math.min(len1, len2);

		for (int i=0; i<minLen; i++) {
			int result = chars1[i] - chars2[i];
			if (result != 0) return result;
		}
		// prefixes match
		return len1-len2;
	}
	
	private static int compareBoolean(Boolean first, Boolean second) {
        boolean value1 = first.booleanValue();
        boolean value2 = second.booleanValue();

        if (value1 == value2) return 0;
        if (value1 == false)	return 0-1; // FALSE < TRUE
        return 1;
	}
}
