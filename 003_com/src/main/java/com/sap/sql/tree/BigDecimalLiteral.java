package com.sap.sql.tree;

import java.math.BigDecimal;

/**
 * Represents a numeric constant
 *
 */
public interface BigDecimalLiteral extends Literal<BigDecimal>{

}
