/*
 * Holds a set of SQLExceptionCategory values plus an optional SQLException subclass hint. The Set
 * methods pass straight to an EnumSet. The hint takes part in equality, hashing and toString.
 * getDominantCategory reduces the set to the single category that takes precedence.
 */
package com.sap.sql.jdbc.exception;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;

import java.sql.SQLException;
import java.sql.SQLNonTransientException;
import java.sql.SQLRecoverableException;
import java.sql.SQLTransientException;
import java.sql.SQLWarning;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * implements {@see com.sap.sql.exception.SQLExceptionCategories}
 * 
 */
public class ExceptionCategories implements SQLExceptionCategories,
                                            Cloneable {
  // the underlaying EnumSet
  private EnumSet<SQLExceptionCategory> enumSet = null; 
  /**
   * Stays null until setSqlExceptionClassHint accepts a class; the constructors taking a single
   * category never set it.
   */
  private Class <? extends SQLException> sqlExceptionClassHint = null;
  
  public ExceptionCategories() {
    super();
    this.enumSet = EnumSet.noneOf( SQLExceptionCategory.class );
  }

  public ExceptionCategories(ExceptionCategories categories) {
    super();
    // The copy gets its own EnumSet, so later changes to one set do not affect the other; the hint
    // Class is shared.
    this.enumSet = EnumSet.copyOf(categories.enumSet);
    this.sqlExceptionClassHint = categories.getSqlExceptionClassHint();
  }
  
  public ExceptionCategories(SQLExceptionCategory category) {
    super();
    // A null category gives an empty set, since EnumSet.of would throw on null.
    if( category == null ) {
      this.enumSet = EnumSet.noneOf( SQLExceptionCategory.class );
    }
    else {
      this.enumSet = EnumSet.of( category );
    }
  }
  
  @Override
  public String toString() {
    // The result starts with a newline and tab, e.g. "\n\tOpenSQLExceptionCategories:
    // [DATA][java.sql.SQLDataException]".
    String out = "\n\tOpenSQLExceptionCategories: " + this.enumSet.toString();
    if( this.sqlExceptionClassHint != null ) {
      out = out + "[" + this.sqlExceptionClassHint.getName() + "]";
    }

    return out;
  }

  public boolean add(SQLExceptionCategory e) {
    // EnumSet rejects null elements with a NullPointerException.
    return this.enumSet.add(e);
  }

  public boolean addAll(Collection<? extends SQLExceptionCategory> c) {
    return this.enumSet.addAll(c);
  }

  public void clear() {
    this.enumSet.clear();
    
  }

  public boolean contains(Object o) {
    return this.enumSet.contains(o);
  }

  public boolean containsAll(Collection<?> c) {
    return this.enumSet.containsAll( c );
  }

  public boolean isEmpty() {
    return this.enumSet.isEmpty();
  }

  public Iterator<SQLExceptionCategory> iterator() {
    return this.enumSet.iterator();
  }

  public boolean remove(Object o) {
    return this.enumSet.remove( o );
  }

  public boolean removeAll(Collection<?> c) {
    return this.enumSet.removeAll( c );
  }

  public boolean retainAll(Collection<?> c) {
    return this.enumSet.retainAll( c );
  }

  public int size() {
    return this.enumSet.size();
  }

  public Object[] toArray() {
    return this.enumSet.toArray();
  }

  public <T> T[] toArray(T[] a) {
    return this.enumSet.toArray(a);
  }

  @Override
  public ExceptionCategories clone() {
    // Uses the copy constructor rather than super.clone, so the clone never shares the underlying
    // EnumSet.
    return new ExceptionCategories(this);
  }

  @Override
  public boolean equals(Object o) {
    if(o == this) return true;
    if(!(o instanceof ExceptionCategories )) 
        return false;
    ExceptionCategories exceptionCategories = (ExceptionCategories ) o;
    return enumSet.equals(exceptionCategories.enumSet)
        && sqlExceptionClassHint == exceptionCategories.sqlExceptionClassHint;
  }

  @Override
  public int hashCode() {
    // A null hint adds zero, so equal objects as defined by equals always hash alike.
    return enumSet.hashCode() + (sqlExceptionClassHint == null ? 0 : sqlExceptionClassHint.hashCode());
  }

  public void setSqlExceptionClassHint(Class<? extends SQLException> sqlExSubClass ) {
    // A null argument leaves any earlier hint in place.
    if( sqlExSubClass == null ) return;
    // check if the hint is correct
    boolean isValidSQLExceptionSubclass = 
    SQLNonTransientException.class.isAssignableFrom(sqlExSubClass)||
    SQLTransientException.class.isAssignableFrom(sqlExSubClass)||
    SQLRecoverableException.class.isAssignableFrom(sqlExSubClass)||
    SQLWarning.class.isAssignableFrom(sqlExSubClass);
    // Classes outside these four branches are dropped without error. SQLException.class itself is
    // rejected, while SQLSyntaxErrorException passes because it extends SQLNonTransientException.
    if (isValidSQLExceptionSubclass) {
      this.sqlExceptionClassHint = sqlExSubClass;
    }
  }

  public Class <? extends SQLException> getSqlExceptionClassHint() {
    return this.sqlExceptionClassHint;
  }
  
  /**
   * Checks parent categories in fixed priority, and checks sub-categories only under a parent that
   * is present. {NON_TRANSIENT, DATA, SYNTAX_ERROR} gives SYNTAX_ERROR, and {TRANSIENT, TIMEOUT,
   * RECOVERABLE} gives RECOVERABLE. {DATA} alone gives null, because NON_TRANSIENT is absent.
   */
  public SQLExceptionCategory getDominantCategory () {
    SQLExceptionCategory dominantCategory;

    // check for recoverable
    if(this.contains(SQLExceptionCategory.RECOVERABLE)){
      dominantCategory = SQLExceptionCategory.RECOVERABLE; 
    } 
    // check transaction rollback
    else if(this.contains(SQLExceptionCategory.TRANSACTION_ROLLBACK)){
      dominantCategory = SQLExceptionCategory.TRANSACTION_ROLLBACK; 
    }
    // check non transient
    else if(this.contains(SQLExceptionCategory.NON_TRANSIENT)){
      if(this.contains(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED)){
        dominantCategory = SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED; 
      } else if(this.contains(SQLExceptionCategory.NON_TRANSIENT_CONNECTION)) {
        dominantCategory = SQLExceptionCategory.NON_TRANSIENT_CONNECTION; 
      } else if(this.contains(SQLExceptionCategory.FEATURE_NOT_SUPPORTED)) {
        dominantCategory = SQLExceptionCategory.FEATURE_NOT_SUPPORTED; 
      } else if(this.contains(SQLExceptionCategory.INVALID_AUTHORISATION)) {
        dominantCategory = SQLExceptionCategory.INVALID_AUTHORISATION; 
      } else if(this.contains(SQLExceptionCategory.SYNTAX_ERROR)) {
        dominantCategory = SQLExceptionCategory.SYNTAX_ERROR; 
      } else if(this.contains(SQLExceptionCategory.DB_OBJECT_EXISTS)) {
        dominantCategory = SQLExceptionCategory.DB_OBJECT_EXISTS; 
      } else if(this.contains(SQLExceptionCategory.DB_OBJECT_UNKNOWN)) {
        dominantCategory = SQLExceptionCategory.DB_OBJECT_UNKNOWN; 
      } else if(this.contains(SQLExceptionCategory.COLUMN_UNKNOWN)) {
        dominantCategory = SQLExceptionCategory.COLUMN_UNKNOWN; 
      } else if(this.contains(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION)) {
        dominantCategory = SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION; 
      } else if(this.contains(SQLExceptionCategory.DATA)) {
        dominantCategory = SQLExceptionCategory.DATA; 
      } else {
        // No known sub-category is present, so the parent itself is returned.
        dominantCategory = SQLExceptionCategory.NON_TRANSIENT; 
      }
    // check for transient
    } else if(this.contains(SQLExceptionCategory.TRANSIENT)){
      if(this.contains(SQLExceptionCategory.TRANSIENT_CONNECTION)){
        dominantCategory = SQLExceptionCategory.TRANSIENT_CONNECTION; 
      } else if(this.contains(SQLExceptionCategory.TIMEOUT)) {
        dominantCategory = SQLExceptionCategory.TIMEOUT; 
      } else {
        dominantCategory = SQLExceptionCategory.TRANSIENT; 
      }
    // check for client info
    } else if(this.contains(SQLExceptionCategory.CLIENT_INFO)) {
      dominantCategory = SQLExceptionCategory.CLIENT_INFO; 
    // check for warning 
    } else if(this.contains(SQLExceptionCategory.WARNING)) {
      dominantCategory = SQLExceptionCategory.WARNING; 
    } else {
      // Reached for an empty set and for any set lacking all six top-level categories.
      dominantCategory = null;
    }
    return dominantCategory;
  }
}
