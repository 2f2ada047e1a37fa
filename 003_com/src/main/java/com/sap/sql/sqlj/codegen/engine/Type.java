package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;

/** JAVA type
 * This class collects all information about a Java type with limited complexity to avoid ambiguity.
 * The representation is the siplest and contains only information required for
 *  - code generation
 *  - and runtime type checks
 *  .
 */
public class Type implements Streamable {
  /** Represents 'no value' or 'any type' */
  public static final Type EMPTY = new Type();
  
  /** construct typefor simple type only
   * @param staticName name of type after unwrapping for static use
   * @param runtimeName name of type after unwrapping for runtime use of class name
   */
  public Type(String staticName,String runtimeName) {
    // A null name is rejected early, so name() and runtimeName() never return null.
    if(staticName == null || runtimeName == null) throw new NullPointerException("type name is null");
    type_ = staticName;
    runtimeType_ = runtimeName;
  }
  
  /** construct type for simple type only
   * @param name name of type like returned by Class#getName
   */
  public Type(String name) {
    this(name, name);
  }
  
  /** construct empty type 'any'/'no value' like Type#EMPTY */
  public Type() {
    // An empty name makes a type that streams nothing, so it can stand in for an omitted type such
    // as a constructor's.
    this("");
  }

  /** @return name like returned by Class#getName */
  public String name() { return type_; }
  
  /** @return typename for runtime use. For example this prevents SQL -&gt; java.sql.Timestamp=&gt;java.sql.Timestamp -&gt;Object */
  public String runtimeName() { return runtimeType_; }
  
  /** @inheritDoc */
  public void stream(PrintWriter ps)
  throws IOException, CodegenException {
    // A trailing space is written after a non-empty name, which lets the next token follow it
    // directly.
    if(type_.length() > 0) {
      ps.print(type_);
      ps.print(" ");
    }
  }

  
  // Members
  private String type_;
  private String runtimeType_;
}
