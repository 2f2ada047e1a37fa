/*
 * Resolves a single identifier in an expression. Its type comes first from a field lookup, then
 * from type resolution, and is cached after the first success. Method calls on the name are
 * resolved against the caller class first, then against each enclosing class outward. The token's
 * name, text and position are kept for output and error reports.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.Parselet;

public class SimpleNameNode extends NameNode
{
  private String name;
  private String text;
  int row;
  int col;

  SimpleNameNode ( JavaParserImpl p, Token t )
  {
    super (p);
    name = t.image;
    text = t.getText();
    row  = t.beginLine;
    col  = t.beginColumn;
  }

  int getRow()
  { return row; }
  int getColumn()
  { return col; }

  /**
   * Caches the result of getType. It stays null while both lookups fail, so a failed lookup is
   * retried on each call.
   */
  private JSClass type=null;
  
  JSClass getType() 
  { 
    if(type!=null) return type;
    type=lookupField();
    if(type!=null) return type;    
    type=resolveType();
    return type; 
  }

  boolean isFinal()
  {
    // 0x10 is the final modifier bit
    return (getModifiers() & 0x10) != 0;
  }

  JSClass getBaseType() 
  { 
    JSClass result = null;
    // A class that cannot be loaded is swallowed here, so the base type comes back as null.
    try
    {
      result = getCaller();
    }
    catch ( ClassNotFoundException e ) 
    {}
    return result; 
  }

  /**
   * Returns the bare name, whereas getTextTo appends the full token text, which may differ.
   */
  public String getText()
  { return name; }

  void scopeChanged()
  {  }
  
  public final void getTextTo(StringBuffer b)
  { b.append ( text ); }

  JSClass lookupMethod ( ArgumentListNode a )
  {
    JSClass result = null;
    try 
    {
      // Only exactly one match ends the search here. No match or several matches both fall through
      // to the enclosing classes without an ambiguity error at this level.
      JSMethod m[] = getCaller().resolveMethod ( 
        name, 
        a.getTypeList(),
        getCaller() );
      if ( m.length == 1 )
      {
        result = m[0].getReturnType();
        if ( result == null )
          Error ( 29, name ); // void method
        return result;
      }
      // not found in the caller: search the enclosing classes
      Parselet p = this;
      while ( true )
      {
        // Each pass moves one enclosing class outward, while getCaller is still passed as the
        // accessing class.
        p = p.getScope().getEnclosingClass();
        if ( p == null )
        {
          Error ( 30, name ); // method not found
          return result;
        }
      
        ClassDescriptor d = (ClassDescriptor)p.getDescriptor();
        JSClass c = d.getReflection();
        JSMethod m1[] = c.resolveMethod ( 
          name, 
          a.getTypeList(),
          getCaller() );
        if ( m1.length == 1 )
        {
          result = m1[0].getReturnType();
          if ( result == null )
            Error ( 29, name ); // void method
          return result;
        }
        // No match moves on to the next enclosing class, while several matches stop the search
        // with an ambiguity error.
        if ( m1.length > 1 )
        {
          Error ( 13 ); // ambiguous method
          return result;
        }
      }
    } catch ( ClassNotFoundException e )
    { Error ( 36 ); }
    
    // This is reached only after a class-loading failure raised error 36. Result is set only just
    // before the other returns, so it is null here.
    return result;
  }

  public Object getValue()
  {
     Object result = super.getValue();
     return result;
  }
 
}
