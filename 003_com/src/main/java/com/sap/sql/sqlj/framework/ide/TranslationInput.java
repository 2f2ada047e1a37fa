/*
 * One translation input, giving its byte stream, path and name.
 */
package com.sap.sql.sqlj.framework.ide;

import java.io.InputStream;

public interface TranslationInput
{
    public InputStream getInStream();

	public String getPath();

	public String getName();
}
