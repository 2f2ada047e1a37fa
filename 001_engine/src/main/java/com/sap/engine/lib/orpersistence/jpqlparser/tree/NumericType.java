/*
 * Defines a fixed set of sixteen numeric type singletons, seven primitive and nine reference, and
 * the rules that relate them. The constructors are private, so every numeric type is one of these
 * constants, and all checks compare by identity. isConvertibleTo encodes a widening order in which
 * a primitive and its wrapper count as the same kind. The static promotion methods pick the result
 * type of unary operators, AVG, SUM, long/double widening and binary arithmetic from the operand
 * types.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A NumericType instance corresponds to either a java primitive number type
 * or a number reference type which extends java.lang.Number.
 */
public class  NumericType extends Type {

  /**
   * Primitive byte type.
   */
  public static final NumericType _byte_       = new NumericType(byte.class.getName(),   true);

  /**
   * Primitive short type.
   */
  public static final NumericType _short_      = new NumericType(short.class.getName(),  true);

  /**
   * Primitive char type.
   */
  public static final NumericType _char_       = new NumericType(char.class.getName(),   true);

  /**
   * Primitive int type.
   */
  public static final NumericType _int_        = new NumericType(int.class.getName(),    true);

  /**
   * Primitive long type.
   */
  public static final NumericType _long_       = new NumericType(long.class.getName(),   true);

  /**
   * Primitive float type.
   */
  public static final NumericType _float_      = new NumericType(float.class.getName(),  true);

  /**
   * Primitive double type.
   */
  public static final NumericType _double_     = new NumericType(double.class.getName(), true);
  
  /**
   * Reference type java.lang.Byte .
   */
  public static final NumericType Byte      = new NumericType(Byte.class.getName());
  
  /**
   * Reference type java.lang.Short .
   */
  public static final NumericType Short      = new NumericType(Short.class.getName());
  
  /**
   * Reference type java.lang.Character .
   */
  public static final NumericType Character      = new NumericType(Character.class.getName());

  /**
   * Reference type java.lang.Integer .
   */
  public static final NumericType Integer      = new NumericType(Integer.class.getName());

  /**
   * Reference type java.lang.Long .
   */
  public static final NumericType Long       = new NumericType(Long.class.getName());

  /**
   * Reference type java.lang.Float.
   */
  public static final NumericType Float      = new NumericType(Float.class.getName());
  
  /**
   * Reference type java.lang.Double.
   */
  public static final NumericType Double     = new NumericType(Double.class.getName());
  
  /**
   * Reference type java.math.BigDecimal.
   */
  public static final NumericType BigDecimal  = new NumericType(java.math.BigDecimal.class.getName());

  /**
   * Reference type java.math.BigInteger.
   */
  public static final NumericType BigInteger = new NumericType(java.math.BigInteger.class.getName());

  /**
   * INT is an alias for primitive long, not int, so code that uses NumericType.INT gets _long_.
   */
  public static final Type INT = _long_;

  public static final Type DOUBLE = _double_;

  /**
   * isDecimal compares against this alias, so only the BigDecimal reference type counts as
   * decimal.
   */
  public static final Type DECIMAL = BigDecimal;

  /**
   * The reference type Double, not the primitive _double_.
   */
  public static final NumericType MOST_GENERAL_NUMERIC_TYPE  = Double;


  /**
   * A private constructor means these constants are the only instances outside this class, which
   * lets the identity comparisons below work.
   */
  private NumericType(String name, boolean isPrimitive) {
    super(name, isPrimitive);
  }

  private NumericType(String name) {
    super(name, false);
  }

  /**
   * Builds a new array on each call, with the seven primitives first and then the nine reference
   * types.
   */
  static Type[] getBuiltinTypes() {
    return new NumericType[] {_byte_, _short_, _char_, _int_, _long_, _float_, _double_, 
        Byte, Short, Character, Integer, Long, Float, Double, BigDecimal, BigInteger};
  }
  
  public boolean isNumeric() {
    return true;
  }

  public boolean isDate() {
    return false;
  }

  public boolean isOrdered() {
    return true;
  }


  public boolean isDependentObject() {
    return false;
  }

  /**
   * Each of these checks accepts both the primitive and its wrapper, so _int_ and Integer both
   * report isInteger.
   */
  public boolean isByte() {
    return this == _byte_ || this == Byte;
  }

  public boolean isShort() {
    return this == _short_ || this == Short;
  }

  public boolean isCharacter() {
    return this == _char_ || this == Character;
  }

  public boolean isInteger() {
    return this == _int_ || this == Integer;
  }

  public boolean isLong() {
    return this == _long_ || this == Long;
  }

  public boolean isFloat() {
    return this == _float_ || this == Float;
  }

  public boolean isDouble() {
    return this == _double_ || this == Double;
  }

  public boolean isDecimal() {
    return this == DECIMAL;
  }

  public boolean isBigInteger() {
    return this == BigInteger;
  }

  /**
   * Widening runs byte, short, int, long, BigInteger, decimal, float, double, and char joins at
   * int. For example, Short to _int_ takes the isShort branch, and t.isInteger is true, so the
   * result is true. Long to Integer is false, because a long cannot narrow.
   */
  public boolean isConvertibleTo(Type tt) {
    if (this == tt) {
      return true;
    }
    if (!tt.isNumeric()) {
      return false;
    }
    
    NumericType t = (NumericType)tt;
    // Byte converts to every numeric kind except char.
    if (isByte()) {
      return t.isByte() || t.isShort() || t.isInteger() || t.isLong() ||
             t.isDecimal() || t.isFloat() || t.isDouble() || t.isBigInteger();
    }
    if (isShort()) {
      return t.isShort() || t.isInteger() || t.isLong() ||
             t.isDecimal() || t.isFloat() || t.isDouble() || t.isBigInteger();
    }
    // Char skips byte and short, and neither of those converts to char, so char and short are
    // mutually unconvertible.
    if (isCharacter()) {
      return t.isCharacter() || 
          t.isInteger() || t.isLong() || t.isDecimal() || t.isFloat() || t.isDouble() || t.isBigInteger();
    }
    if (isInteger()) {
      return t.isInteger() ||  t.isLong() || t.isDecimal() || t.isFloat() || t.isDouble() || t.isBigInteger();
    }
    if (isLong()) {
      return t.isLong() || t.isDecimal() || t.isFloat() || t.isDouble() || t.isBigInteger();
    }
    // BigInteger does not convert back to long or int, but it does convert to float and double.
    if (isBigInteger()) {
      return t.isDecimal() || t.isFloat() || t.isDouble() || t.isBigInteger();
    }
    // Decimal does not convert to BigInteger, so of those two only BigInteger to decimal holds.
    if (isDecimal()) {
      return t.isDecimal() || t.isFloat() || t.isDouble();
    }
    if (isFloat() ) {
      return t.isFloat() || t.isDouble();
    }
    if (isDouble()) {
      return t.isDouble();
    }
    return false;  
  }

  /**
   * Numeric promotion. For unary operators like '+' and '-'
   */
  public static NumericType unaryPromotion(NumericType t) {
    // Keeps primitive or reference form: _short_ becomes _int_, Short becomes Integer, and wider
    // types such as _long_ are returned unchanged.
    if (t == NumericType._char_ || t == NumericType._short_ || t == NumericType._byte_) {
      return NumericType._int_;
    }
    if (t == NumericType.Character || t == NumericType.Short || t == NumericType.Byte) {
      return NumericType.Integer;
    }
    return t;
  }

  /**
   * Result type of AVG over the given type.
   */
  public static NumericType unaryAVGPromotion(NumericType t) {
    // Integral types and BigInteger/BigDecimal always yield the reference BigDecimal, even for
    // primitives: _int_ gives BigDecimal.
    if (t == NumericType._char_ || t == NumericType._short_ || t == NumericType._byte_) {
      return NumericType.BigDecimal;
    }
    if (t == NumericType._int_ || t == NumericType._long_) {
      return NumericType.BigDecimal;
    }
    if (t == NumericType.Character || t == NumericType.Short || t == NumericType.Byte) {
      return NumericType.BigDecimal;
    }
    if (t == NumericType.Integer || t == NumericType.Long) {
      return NumericType.BigDecimal;
    }
    if (t == NumericType.BigDecimal || t == NumericType.BigInteger) {
      return NumericType.BigDecimal;
    }
    // Floating types keep their primitive or reference form: _float_ gives _double_ and Float
    // gives Double.
    if (t == NumericType._float_ || t == NumericType._double_) {
      return NumericType._double_;
    }
    if (t == NumericType.Float || t == NumericType.Double) {
      return NumericType.Double;
    }
    // All sixteen constants match a branch above, so a null argument is what reaches this throw.
    throw new IllegalArgumentException("unexpected type: " + t);
  }
  

  /**
   * Result type of SUM over the given type.
   */
  public static NumericType unarySumPromotion(NumericType t) {
    // Every integral type up to long yields the reference Long, even for primitives: _int_ gives
    // Long.
    if (t == NumericType._char_ || t == NumericType._short_ || t == NumericType._byte_) {
      return NumericType.Long;
    }
    if (t == NumericType._int_ || t == NumericType._long_) {
      return NumericType.Long;
    }
    if (t == NumericType.Character || t == NumericType.Short || t == NumericType.Byte) {
      return NumericType.Long;
    }
    if (t == NumericType.Integer || t == NumericType.Long) {
      return NumericType.Long;
    }
    // BigInteger and BigDecimal are returned as they are.
    if (t == NumericType.BigInteger || t == NumericType.BigDecimal) {
      return t;
    }
    if (t == NumericType._float_ || t == NumericType._double_) {
      return NumericType._double_;
    }
    if (t == NumericType.Float || t == NumericType.Double) {
      return NumericType.Double;
    }
    // Reached by a null argument, since each constant matches an earlier branch.
    throw new IllegalArgumentException("unexpected type: " + t);
  }


  /**
   * Widens integral types to long and float types to double.
   */
  public static NumericType unaryLongDoublePromotion(NumericType t) {
    // Integral types up to int widen to long, and float widens to double, each keeping primitive
    // or reference form. _long_, _double_, BigInteger and BigDecimal pass through unchanged, and
    // null returns null.
    if (t == NumericType._char_ || t == NumericType._short_ || t == NumericType._byte_ || t == NumericType._int_) {
      return NumericType._long_;
    }
    if (t == NumericType.Character || t == NumericType.Short || t == NumericType.Byte || t == NumericType.Integer) {
      return NumericType.Long;
    }
    if (t == NumericType._float_) {
      return NumericType._double_;
    }
    if (t == NumericType.Float) {
      return NumericType.Double;
    }
    return t;
  }

  /**
   * Numeric type promotion.
   */
  public static NumericType binaryPromotion(NumericType t1, NumericType t2) {
    // Checks run in precedence order: double, Double, float, Float, BigDecimal, BigInteger, long,
    // Long, then int. A primitive result is chosen only when both operands are primitive. For
    // example, _float_ with _long_ gives _float_, _float_ with Long gives Float, and BigInteger
    // with _double_ gives Double.
    if (t1 == NumericType._double_ || t2 == NumericType._double_) {
      return t1.primitive && t2.primitive? NumericType._double_ : NumericType.Double;
    }
    if (t1 == NumericType.Double || t2 == NumericType.Double) {
      return NumericType.Double;
    }
    if (t1 == NumericType._float_ || t2 == NumericType._float_) {
      return t1.primitive && t2.primitive? NumericType._float_ : NumericType.Float;
    }
    if (t1 == NumericType.Float || t2 == NumericType.Float) {
      return NumericType.Float;
    }
    // BigDecimal wins over BigInteger and every integral type, so _long_ with BigDecimal gives
    // BigDecimal.
    if (t1 == NumericType.BigDecimal || t2 == NumericType.BigDecimal) {
      return NumericType.BigDecimal;
    }
    if (t1 == NumericType.BigInteger || t2 == NumericType.BigInteger) {
      return NumericType.BigInteger;
    }
    if (t1 == NumericType._long_ || t2 == NumericType._long_) {
      return t1.primitive && t2.primitive ? NumericType._long_ : NumericType.Long;
    }
    if (t1 == NumericType.Long || t2 == NumericType.Long) {
      return NumericType.Long;
    }
    // Byte, short, char and int mixes land here: _byte_ with _short_ gives _int_, and Character
    // with _int_ gives Integer.
    return t1.primitive && t2.primitive? NumericType._int_ : NumericType.Integer;
  }
  
  /**
   * True only when the conversion works one way. Integer with Long gives true, while _int_ with
   * Integer converts both ways and gives false.
   */
  static boolean isMoreSpecialNumericType(NumericType leftHand, NumericType rightHand) {
    return leftHand.isConvertibleTo(rightHand) && ! rightHand.isConvertibleTo(leftHand);  
  }

}
