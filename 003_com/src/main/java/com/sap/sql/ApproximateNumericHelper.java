package com.sap.sql;

/**
 * Range checks and clamping for approximate numeric values: REAL maps to float, DOUBLE to double.
 * Bounds are symmetric: a nonzero value is valid only if its absolute value lies in [min, max].
 */
public class ApproximateNumericHelper {
  /**
   * Relative error permitted when clamping a REAL. These two tolerance fields are not final, so
   * the class relies on nothing writing to them.
   */
  private static float  REAL_FAULT_TOLERANCE   = 1.e-06f;
  private static double DOUBLE_FAULT_TOLERANCE = 1.e-15 ;

    /**
     * Constant indicating the upper bound for the absolute
     * value of a positive REAL value.
     */
    private static final float MAX_POSITIVE_REAL_VALUE =  3.40200e+038f;
    /**
     * Constant indicating the lower bound for the absolute
     * value of a negative REAL value.
     */
    private static final float MIN_NEGATIVE_REAL_VALUE = -3.40200e+038f;
    /**
     * Constant indicating the lower bound for the absolute
     * value of a positive REAL value.
     */
    private static final float MIN_POSITIVE_REAL_VALUE =  1.17500e-037f;
    /**
     * Constant indicating the upper bound for the absolute
     * value of a negative REAL value.
     */
    private static final float MAX_NEGATIVE_REAL_VALUE = -1.17500e-037f;


    /**
     * Constant indicating the upper bound for the absolute
     * value of a positive DOUBLE value.
     */
    private static final double MAX_POSITIVE_DOUBLE_VALUE =  9.90000e+062d;
    /**
     * Constant indicating the lower bound for the absolute
     * value of a negative DOUBLE value.
     */
    private static final double MIN_NEGATIVE_DOUBLE_VALUE = -9.90000e+062d;
    /**
     * Constant indicating the lower bound for the absolute
     * value of a positive DOUBLE value.
     */
    private static final double MIN_POSITIVE_DOUBLE_VALUE =  1.00000e-064d;
    /**
     * Constant indicating the upper bound for the absolute
     * value of a negative DOUBLE value.
     */
    private static final double MAX_NEGATIVE_DOUBLE_VALUE = -1.00000e-064d;

  /**
   * Checks if the DOUBLE value passed is a valid one.
   * A DOUBLE is valid if it is not {@link Double#isInfinite}
   * and not {@link Double#isNaN} and either equal to zero
   * or at least {@link #getMinimumPositiveDOUBLEValue()} and
   * at most {@link #getMaximumPositiveDOUBLEValue()} in absolute
   * value.
   *
   * @param DOUBLEValue the DOUBLE value to check for validity
   * @return true if input is valid DOUBLE value, false otherwise
   * @see #adjustDOUBLEValue(double)
   */
  public static boolean isValidDOUBLEValue(double DOUBLEValue) {
        // NaN must be rejected up front. Every comparison with NaN is false, so the range tests
        // below would let it through.
        if (Double.isInfinite(DOUBLEValue) || Double.isNaN(DOUBLEValue)) {
            return false;            
        }
        // Zero fails both the sign tests and so counts as valid. Negative zero behaves the same
        // way, because -0.0 > 0. is false.
        if ((DOUBLEValue > 0.) &&
            (DOUBLEValue < MIN_POSITIVE_DOUBLE_VALUE ||
             DOUBLEValue > MAX_POSITIVE_DOUBLE_VALUE)) {
            return false;
        }
        // For negatives the bounds are mirrored. MIN_NEGATIVE is the most negative value allowed
        // and MAX_NEGATIVE is the one closest to zero.
        if ((DOUBLEValue < 0.) &&
            (DOUBLEValue < MIN_NEGATIVE_DOUBLE_VALUE ||
             DOUBLEValue > MAX_NEGATIVE_DOUBLE_VALUE)) {
            return false;
        }
        return true;
  }

  /**
   * Checks if the REAL value passed is a valid one.
   * A REAL is valid if it is not {@link Float#isInfinite}
   * and not {@link Float#isNaN} and either equal to zero
   * or at least {@link #getMinimumPositiveREALValue()} and
   * at most {@link #getMaximumPositiveREALValue()} in absolute
   * value.
   *
   * @param REALValue the REAL value to check for validity
   * @return true if input is valid REAL value, false otherwise
   * @see #adjustREALValue(float)
   */
  public static boolean isValidREALValue(float REALValue) {
        // Double.isNaN widens the float first. A float NaN stays NaN after widening, so the result
        // matches Float.isNaN.
        if (Float.isInfinite(REALValue) || Double.isNaN(REALValue)) {
            return false;            
        }
        // The float is widened to double for the comparison with 0., and the sign test comes out
        // the same.
        if ((REALValue > 0.) &&
            (REALValue < MIN_POSITIVE_REAL_VALUE ||
             REALValue > MAX_POSITIVE_REAL_VALUE)) {
            return false;
        }
        if ((REALValue < 0.) &&
            (REALValue < MIN_NEGATIVE_REAL_VALUE ||
             REALValue > MAX_NEGATIVE_REAL_VALUE)) {
            return false;
        }
        return true;
  }

  /**
   * Returns the maximum absolute value representable with a DOUBLE value.
   *
   * @return the maximum absolute value representable with a DOUBLE value.
   *
   * @see ApproximateNumericHelper#getMinimumPositiveDOUBLEValue()
   * @see ApproximateNumericHelper#getMaximumPositiveREALValue()
   * @see ApproximateNumericHelper#getMinimumPositiveREALValue()
   */
  public static double getMaximumPositiveDOUBLEValue() {
    // This is the upper bound on absolute value that isValidDOUBLEValue and adjustDOUBLEValue
    // enforce.
    return MAX_POSITIVE_DOUBLE_VALUE;
  }

  /**
   * Returns the maximum absolute value representable with a REAL value.
   *
   * @return the maximum absolute value representable with a REAL value.
   *
   * @see ApproximateNumericHelper#getMaximumPositiveDOUBLEValue()
   * @see ApproximateNumericHelper#getMinimumPositiveDOUBLEValue()
   * @see ApproximateNumericHelper#getMinimumPositiveREALValue()
   */
  public static float getMaximumPositiveREALValue() {
    return MAX_POSITIVE_REAL_VALUE;
  }

  /**
   * Returns the minimum absolute value representable with a DOUBLE value.
   *
   * @return the minimum absolute value representable with a DOUBLE value.
   *
   * @see ApproximateNumericHelper#getMaximumPositiveDOUBLEValue()
   * @see ApproximateNumericHelper#getMaximumPositiveREALValue()
   * @see ApproximateNumericHelper#getMinimumPositiveREALValue()
   */
  public static double getMinimumPositiveDOUBLEValue() {
    return MIN_POSITIVE_DOUBLE_VALUE;
  }

  /**
   * Returns the minimum absolute value representable with a REAL value.
   *
   * @return the minimum absolute value representable with a REAL value.
   *
   * @see ApproximateNumericHelper#getMaximumPositiveDOUBLEValue()
   * @see ApproximateNumericHelper#getMinimumPositiveDOUBLEValue()
   * @see ApproximateNumericHelper#getMaximumPositiveREALValue()
   */
  public static float getMinimumPositiveREALValue() {
    return MIN_POSITIVE_REAL_VALUE;
  }

  /**
   * Checks if the DOUBLE value passed is a valid one and adjusts it to the range of
   * valid values: If the absolute value of the input is &gt;
   * {@link #getMaximumPositiveDOUBLEValue()}, or it is &lt; {@link #getMinimumPositiveDOUBLEValue()},
   * adjustDOUBLEValue tries to align the value by replacing it by the maximum (in the case
   * of exceeding the possible range) or by the minimum value (value non-zero and &lt; 1e-64).
   * This alignment is done only if the relative error is within
   * {@link #DOUBLE_FAULT_TOLERANCE}; otherwise a NumberFormatException is thrown.
   *
   * @param DOUBLEValue the DOUBLE value to check for validity and adjust if necessary
   * @return the aligned DOUBLE value, if it can be aligned
   * @see #isValidDOUBLEValue(double)
   */
  public static double adjustDOUBLEValue(double DOUBLEValue) {

    // Infinity has to be rejected before the relative-error test. With infinite input the quotient
    // would be NaN, and the comparison would then fall through to the throw with a misleading
    // message.
    if (Double.isInfinite(DOUBLEValue)) {
      throw new NumberFormatException("unexpected value: infinity");
    }
    else if (Double.isNaN(DOUBLEValue)) {
      throw new NumberFormatException("unexpected value: not a number");
    }
    else if (DOUBLEValue  == 0.) {
      return 0.;
    }
    double adjustedValue = DOUBLEValue;
    // Values just over the maximum are clamped. For example, 9.9000000000000005e62 has a relative
    // excess of about 5e-17, which is within 1e-15, so it becomes 9.9e62. A value like 1e63 has
    // about 1% excess and throws.
    if (Math.abs(DOUBLEValue) > MAX_POSITIVE_DOUBLE_VALUE) {
      // In this branch the bound is inclusive (<=), while the too-small branch below uses a strict
      // <.
      if (((Math.abs(DOUBLEValue) - MAX_POSITIVE_DOUBLE_VALUE) /
           Math.abs(DOUBLEValue)) <= DOUBLE_FAULT_TOLERANCE) {
        adjustedValue = DOUBLEValue > 0.?  MAX_POSITIVE_DOUBLE_VALUE :  MIN_NEGATIVE_DOUBLE_VALUE;
      }
      else {
        throw new NumberFormatException("absolute value too large: " + DOUBLEValue);
      }

    }
    else if (Math.abs(DOUBLEValue) < MIN_POSITIVE_DOUBLE_VALUE) {
      // The relative error here is measured against the input and not the bound. A value of
      // 0.5e-64 gives (1e-64 - 0.5e-64) / 0.5e-64 = 1, so it throws. Only inputs just below 1e-64
      // are raised to the minimum.
      if (((MIN_POSITIVE_DOUBLE_VALUE - Math.abs(DOUBLEValue)) /
           Math.abs(DOUBLEValue)) < DOUBLE_FAULT_TOLERANCE) {
        // The sign is kept, so a negative input maps to MAX_NEGATIVE, which equals -1e-64.
        adjustedValue = DOUBLEValue > 0.?  MIN_POSITIVE_DOUBLE_VALUE :  MAX_NEGATIVE_DOUBLE_VALUE;
      }
      else {
        throw new NumberFormatException("absolute value too small: " + DOUBLEValue);
      }
    }
    return adjustedValue;
  }

  /**
   * Checks if the REAL value passed is a valid one and adjusts it to the range of
   * valid values: If the absolute value of the input is &gt;
   * {@link #getMaximumPositiveREALValue()}, or it is &lt; {@link #getMinimumPositiveREALValue()},
   * adjustREALValue tries to align the value by replacing it by the maximum (in the case
   * of exceeding the possible range) or by the minimum value (value non-zero and &lt; 1.175e-37).
   * This alignment is done only if the relative error is within
   * {@link #REAL_FAULT_TOLERANCE}; otherwise a NumberFormatException is thrown.
   *
   * @param REALValue the REAL value to check for validity and adjust if necessary
   * @return the aligned REAL value, if it can be aligned
   * @see #isValidREALValue(float)
   */
  public static float adjustREALValue(float REALValue) {

    // Same checks and order as adjustDOUBLEValue, but with REAL bounds and a tolerance of 1e-6.
    if (Float.isInfinite(REALValue)) {
      throw new NumberFormatException("unexpected value: infinity");
    }
    else if (Float.isNaN(REALValue)) {
      throw new NumberFormatException("unexpected value: not a number");
    }
    else if (REALValue  == 0.f) {
      return 0.f;
    }
    float adjustedValue = REALValue;
    // For example, 3.4020001e38 is about 3e-8 over the bound relative to its size, so it clamps to
    // 3.402e38. Any float 1% above the bound throws.
    if (Math.abs(REALValue) > MAX_POSITIVE_REAL_VALUE) {
      if (((Math.abs(REALValue) - MAX_POSITIVE_REAL_VALUE) /
           Math.abs(REALValue)) <= REAL_FAULT_TOLERANCE) {
        adjustedValue = REALValue > 0.?  MAX_POSITIVE_REAL_VALUE :  MIN_NEGATIVE_REAL_VALUE;
      }
      else {
        throw new NumberFormatException("absolute value too large: " + REALValue);
      }

    }
    else if (Math.abs(REALValue) < MIN_POSITIVE_REAL_VALUE) {
      // Float subnormals lie below 1.175e-37 and are far more than 1e-6 away from it, so they
      // throw.
      if (((MIN_POSITIVE_REAL_VALUE - Math.abs(REALValue)) /
           Math.abs(REALValue)) < REAL_FAULT_TOLERANCE) {
        adjustedValue = REALValue > 0. ? MIN_POSITIVE_REAL_VALUE : MAX_NEGATIVE_REAL_VALUE;
      }
      else {
        throw new NumberFormatException("absolute value too small: " + REALValue);
      }
    }
    return adjustedValue;

  }

}
