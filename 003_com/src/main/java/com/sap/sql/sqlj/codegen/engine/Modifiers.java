/*
 * Wraps a java.lang.reflect.Modifier bit mask and prints its keywords followed by one space, or
 * nothing for a zero mask, so it can be streamed directly before a type or name. The constants
 * cover the common combinations.
 */
package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;

/**
 *
 * Controls streaming of modifiers (static, final, private, public, etc).
 */
public class Modifiers implements Streamable {
  public Modifiers(int modifiers) {
    modifiers_ = modifiers;
  }

  public Modifiers() {
    modifiers_ = 0;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException {
    if (modifiers_ != 0) {
      // Modifier.toString chooses the keyword order itself, so STATIC_PUBLIC_FINAL prints "public
      // static final " however the bits were combined.
      ps.print(java.lang.reflect.Modifier.toString(modifiers_));
      ps.print(" ");
    }
  }
  /**
   * Each constant is a single shared instance; its mask is set only in the constructor, so sharing
   * it across declarations is harmless.
   */
  public static final Modifiers STATIC_PUBLIC =
      new Modifiers(Modifier.STATIC | Modifier.PUBLIC);
  public static final Modifiers STATIC_PRIVATE =
      new Modifiers(Modifier.STATIC | Modifier.PRIVATE);
  public static final Modifiers STATIC_PUBLIC_FINAL =
      new Modifiers(Modifier.STATIC | Modifier.PUBLIC  | Modifier.FINAL);
  public static final Modifiers STATIC_PRIVATE_FINAL =
      new Modifiers(Modifier.STATIC | Modifier.PRIVATE | Modifier.FINAL);
  public static final Modifiers PRIVATE_FINAL =
      new Modifiers(Modifier.PRIVATE | Modifier.FINAL);
  public static final Modifiers STATIC_FINAL =
      new Modifiers(Modifier.STATIC | Modifier.FINAL);
  public static final Modifiers PUBLIC =
      new Modifiers(Modifier.PUBLIC);
  public static final Modifiers PRIVATE =
      new Modifiers(Modifier.PRIVATE);
  public static final Modifiers PROTECTED =
      new Modifiers(Modifier.PROTECTED);
  private int modifiers_;
}
