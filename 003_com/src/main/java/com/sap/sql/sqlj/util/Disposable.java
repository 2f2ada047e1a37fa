package com.sap.sql.sqlj.util;

/**
 * Something that holds resources of a translation and releases them when the translation is
 * reset.
 */
public interface Disposable
{
    public void dispose();

    /**
     * Handed around with the translation context; it collects nothing.
     */
    public static class Disposer
    {
        /**
         * Callers may invoke this at any time; it has no effect.
         */
        public void disposeTrash()
        {
            // nothing is ever collected, so there is nothing to dispose of
        }
    }
}
