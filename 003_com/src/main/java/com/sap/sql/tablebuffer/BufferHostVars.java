/*
 * Holds a fixed number of host variable values addressed by 1-based index, each slot starting
 * undefined so that an unset slot differs from an SQL null. set stores a value, setNull stores
 * null with an SQL type that getSqlType reports, and get with a class converts through
 * TypeConverter and caches the result per slot. Every accessor first checks that the index lies in
 * 1..size and otherwise throws what TableBufferRTIndexOutOfBoundsException.getAndLog returns.
 */
package com.sap.sql.tablebuffer;

// If necessary, an additional object array with run-time type information can be
// added.
public class BufferHostVars implements Cloneable
{
  /**
   * Sentinel compared by identity to mark an unset slot; it is never returned to callers.
   */
  private static final Object UNDEFINED = new Object();

  private Object objects[];
  private int sqlType[];
  /**
   * Per-slot cache of converted values, UNDEFINED until the first typed get.
   */
  private Object castObjects[];
  private int size;

  public BufferHostVars(int size)
  {
    this.size = size;
    sqlType = new int[size];
    objects = new Object[size];
    castObjects = new Object[size];

    for (int i = 0; i < size; i++) {
      objects[i] = UNDEFINED;
      castObjects[i] = UNDEFINED;
    }
  }

  private BufferHostVars(int size, int[] sqlType, Object[] objects, Object[] castObjects) {
    this.size = size;
    this.sqlType = sqlType;
    this.objects = objects;
    this.castObjects = castObjects;
  }

  /**
   * The three arrays are copied, but the value objects in them are shared with the clone.
   */
  public Object clone() {
    return new BufferHostVars(size, sqlType.clone(),
                        objects.clone(),
                        castObjects.clone());
  }

  public void set(int index, Object obj) throws TableBufferException
  {
    if ((index < 1) || (index > size))
      throw TableBufferRTIndexOutOfBoundsException.getAndLog(getClass(),
		"index", index, 1, size);
    objects[index - 1] = obj;
    // Resetting the cache makes the next typed get convert the new value.
    castObjects[index - 1] = UNDEFINED;
  }

  public void setNull(int index, int sqlType) throws TableBufferException
  {
    if ((index < 1) || (index > size))
      throw TableBufferRTIndexOutOfBoundsException.getAndLog(getClass(),
		"index", index, 1, size);
    objects[index - 1] = null;
    // The cache holds null too, so a typed get after setNull returns null without calling
    // TypeConverter.
    castObjects[index - 1] = null;
    this.sqlType[index - 1] = sqlType;
  }

  public Object get(int index) throws TableBufferException
  {
    if ((index < 1) || (index > size))
      throw TableBufferRTIndexOutOfBoundsException.getAndLog(getClass(),
		"index", index, 1, size);
    // An unset slot throws, while a stored null is returned as null.
    if (objects[index - 1] == UNDEFINED)
      // %1% - host variables are undefined
      throw TableBufferGetObjectException.getAndLog(getClass(),
		"com.sap.sql.tablebuffer_1201", new Object[] { new Integer(index) });
    return objects[index - 1];
  }

  public Object get(int index, Class javaClass) throws TableBufferException
  {
    if ((index < 1) || (index > size))
      throw TableBufferRTIndexOutOfBoundsException.getAndLog(getClass(),
		"index", index, 1, size);
    // The first conversion is kept until set or setNull replaces the value; later calls return it
    // without looking at javaClass.
    if (castObjects[index - 1] == UNDEFINED) {
      castObjects[index - 1] = TypeConverter.convert(get(index), javaClass);
      return castObjects[index - 1];
    } else {
      return castObjects[index - 1];
    }
  }

  public int getSqlType(int index) throws TableBufferException
  {
    // Only slots holding null pass the next check; an unset slot holds the non-null sentinel and
    // also throws.
    if ((index < 1) || (index > size))
      throw TableBufferRTIndexOutOfBoundsException.getAndLog(getClass(),
		"index", index, 1, size);
    // if objects[index-1] == null, an untyped null value
    // may be stored in sqlType[index -1]
    if (objects[index - 1] != null)
      throw TableBufferGetObjectException.getAndLog(getClass(),
		"com.sap.sql.tablebuffer_1203",
    new Object[] { new Integer(index) });
    // return type 0 if sqlType[] does not contain
    // type information
    return sqlType[index - 1];
  }

  /**
   * Returns the first unset 1-based index, or 0 when all are set; with size 3 and only slot 2
   * unset it returns 2.
   */
  public int indexOfUndefined()
  {
    for (int i = 0; i < size; i++)
      if (objects[i] == UNDEFINED)
        return i+1;

    return 0;
  }

  // Undefine a host variable
  public void remove(int index) throws TableBufferException
  {
    if ((index < 1) || (index > size))
      throw TableBufferRTIndexOutOfBoundsException.getAndLog(getClass(),
		"index", index, 1, size);
    objects[index - 1] = UNDEFINED;
  }

  public int getSize()
  {
    return size;
  }

  // Undefine all host variables
  public void clear()
  {
    // Leaves sqlType untouched, so each slot must be set again before get succeeds.
    for (int i = 0; i < size; i++)
      objects[i] = UNDEFINED;
  }
}
