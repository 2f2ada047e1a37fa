/*
 * Fluent builder for an optimizer hint with a source position, an int vendor code and the raw hint
 * text.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.Hint;
import com.sap.sql.tree.Position;

/**
 * The builder for a <code>Hint</code>.
 */
public interface HintBuilder {

    HintBuilder setTokenPosition(Position tokenPosition);

    HintBuilder setVendor(int vendor);

    HintBuilder setText(String text);

    Hint build();
}
