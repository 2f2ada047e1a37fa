package com.sap.sql.tree;

/**
 * Represents a trim expression which describes how a character
 * string is created. The value of this string depends on the value
 * and the trim specification of a source character string.
 * <p>
 * The following are all legal TrimExpressions for the trim
 * character (TC), the trim specification (TS) and the trim source
 * (TS): <br>
 * <code>
 * 1. TRIM ( LEADING FROM TS )  <br>
 *    TC = null; TS = LEADING <br>
 * 2. TRIM (TC FROM TS) <br>
 *    TC = TC; TS = BOTH<br>
 * 3. TRIM(LEADING TC FROM TS)<br>
 *    TC = TC; TS = LEADING
 *</code>
 */
public class TrimExpression extends ValueExpression {

  // constants

  public static final int BOTH     = 0;
  public static final int LEADING  = 1;
  public static final int TRAILING = 2;

  /**
   * Indexed by BOTH, LEADING and TRAILING, so those constants must stay 0, 1 and 2 and match this
   * order.
   */
  static final String[] TRIM_SPECIFICATION = {"BOTH", "LEADING", "TRAILING"};

  // instance variables

  private int trimSpecification;
  private ValueExpression trimCharacter;
  private ValueExpression trimSource;

  // constructor

  /**
   * Creates a trim expression from its parts. Trim source must not
   * be null.  If the trim character is null, then blank is supposed
   * as trim character.  The trim specification must be BOTH,
   * LEADING or TRAILING.
   *
   * @param trimSpecification leading, trailing or both
   * (LEADING, TRAILING, BOTH)
   * @param trimCharacter what kind of character string is used for trimming
   * @param trimSource trim source
   */
  public TrimExpression(int trimSpecification, ValueExpression trimCharacter, ValueExpression trimSource) {
    // No range check is done here; a value outside 0 to 2 would fail when looked up in
    // TRIM_SPECIFICATION.
    super(null);
    this.trimSpecification = trimSpecification;
    this.trimCharacter = trimCharacter;
    this.trimSource = trimSource;
  }

  /**
   * Creates a trim expression from its parts. Trim source must not
   * be null.  If the trim character is null, then blank is supposed
   * as trim character.  The trim specification is set to BOTH.
   *
   * @param trimCharacter what kind of character string is used for trimming
   * @param trimSource trim source
   */
  public TrimExpression(ValueExpression trimCharacter, ValueExpression trimSource) {
    // Defaults to BOTH, as in TRIM (TC FROM TS).
    this(BOTH, trimCharacter, trimSource);
  }

  /**
   * Creates a trim expression from its parts. Trim source must not
   * be null.  Blank is supposed as trim character.  The trim
   * specification must be BOTH, LEADING or TRAILING.
   *
   * @param trimSpecification leading, trailing or both
   * (LEADING, TRAILING, BOTH)
   * @param trimSource trim source
   */
  public TrimExpression(int trimSpecification, ValueExpression trimSource) {
    // A null trim character is stored, which stands for blank.
    this(trimSpecification, null, trimSource);
  }

  /**
   * Creates a trim expression from its parts. Trim source must not
   * be null.  Blank is supposed as trim character.  The trim
   * specification is set to BOTH.
   *
   * @param trimSource trim source
   */
  public TrimExpression(ValueExpression trimSource) {
    this(BOTH, null, trimSource);
  }

  /**
   * The trim character is visited before the source, and a null trim character is skipped.
   */
  public void accept(SQLVisitor visitor) {
    visitor.visitTrimExpressionBefore(this);
    if (trimCharacter != null) {
      trimCharacter.accept(visitor);
    }
    if (trimSource != null) {
      trimSource.accept(visitor);
    }
    visitor.visitTrimExpression(this);
  }

  // get and set methods

  public int getTrimSpecification() {
    return trimSpecification;
  }

  public ValueExpression getTrimCharacter() {
    return trimCharacter;
  }

  public ValueExpression getTrimSource() {
    return trimSource;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.trimExpressionToText(this, strBuf);
  }

}
