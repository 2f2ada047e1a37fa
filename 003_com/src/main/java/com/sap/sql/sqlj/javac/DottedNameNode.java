/*
 * Types a dotted name. When the prefix has a type, the member is looked up as a field of it.
 * Otherwise, and if that lookup finds nothing, the inherited lookupField() and resolveType() are
 * tried in turn. Finality and constant values come from the prefix's field, and a missing class or
 * null along the way gives false or null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

import java.lang.reflect.Modifier;

/**
 * expressionname . simplename
 */
public class DottedNameNode extends NameNode {
  private static final Location LOCATION
      = Location.getLocation(DottedNameNode.class);
  
  NameNode prefix;
  String dotText;
  SimpleNameNode member;
  
  /**
   * Cache for getType; a null result is not stored, so a failed lookup runs again on each call.
   */
  private JSClass type;
  
  DottedNameNode(JavaParserImpl p, NameNode v, Token t, SimpleNameNode n) {
    super(p);
    prefix = v;
    dotText = t.getText();
    member = n;
  }
  
  int getRow() {
    return prefix.getRow();
  }
  
  int getColumn() {
    return prefix.getColumn();
  }
  
  public String getText() {
    // Joined with a literal dot rather than dotText, giving the bare qualified name; getTextTo
    // keeps the source spelling.
    return prefix.getText() + "." + member.getText();
  }
  
  JSClass getType() {
    if (type == null) {
      if (prefix.getType() == null) {
        // the prefix has no type of its own
        type = lookupField();
      } else {
        type = prefix.lookupField(member.getText());
      }
      if (type == null)
        type = resolveType();
    }
    return type;
  }
  
  void scopeChanged() {
    prefix.setScope(getScope());
    member.setScope(getScope());
  }
  
  public final void getTextTo(StringBuffer b) {
    prefix.getTextTo(b);
    b.append(dotText);
    member.getTextTo(b);
  }
  
  JSClass getBaseType() {
    return prefix.getType();
  }
  
  String getSimpleName() {
    return member.getSimpleName();
  }
  
  boolean isFinal() {
    boolean result;
    try {
      // getField returns null for zero or several matches and throws NullPointerException when the
      // prefix has no type; both end here as not final.
      result = (prefix.getField(member.getText()).getModifiers()
              & Modifier.FINAL) != 0;
    } catch (ClassNotFoundException e) {
      LOCATION.catching(e);
      result = false;
    } catch (NullPointerException e) {
      LOCATION.catching(e);
      result = false;
    }
    return result;
  }
  
  public Object getValue() {
    Object result;
    try {
      // Reads the field's value through the resolved field; a missing class, denied access or no
      // single match all give null.
      result = prefix.getField(member.getText()).get();
    } catch (ClassNotFoundException e) {
      LOCATION.catching(e);
      result = null;
    } catch (IllegalAccessException e) {
      LOCATION.catching(e);
      result = null;
    } catch (NullPointerException e) {
      LOCATION.catching(e);
      result = null;
    }
    return result;
  }
}
