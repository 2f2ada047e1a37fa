/*
 * Translation input that also supplies its content as a raw byte stream.
 */
package com.sap.sql.sqlj.framework.ide;

import java.io.InputStream;

public interface TranslationByteInput extends TranslationInput
{
    public InputStream getInputStream();
}
