/*
 * Translation input that also supplies its content as a character reader.
 */
package com.sap.sql.sqlj.framework.ide;

import java.io.Reader;

public interface TranslationCharInput extends TranslationInput
{
    public Reader getReader();
}
