package com.sap.sql.sqlj.framework.ide;

/**
 * Receives the messages of a translation with the source region they refer to (-1 where not
 * known).
 */
public interface TranslationLog
{
    /**
     * The arguments keep the order of Position: begin line, begin column, end line, end column.
     */
    public void logError(String message, int beginLine, int beginCol, int endLine, int endCol);

    public void logWarning(String message, int beginLine, int beginCol, int endLine, int endCol);

    public void logInfo(String message, int beginLine, int beginCol, int endLine, int endCol);
}
