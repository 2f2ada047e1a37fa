package com.sap.sql.sqlj.util;

import java.util.Vector;

/**
 * Something that holds resources of a translation and releases them when the translation is
 * reset.
 */
public interface Disposable
{
    public void dispose();

    /**
     * Collects disposables and disposes of all of them at once.
     */
    public static class Disposer
    {
        private Vector m_trash = new Vector();

        public Disposer()
        {
        }

        public synchronized void addTrash(Disposable d)
        {
            m_trash.addElement(d);
        }

        /**
         * Disposes of everything collected since the last call, in the order added.
         */
        public void disposeTrash()
        {
            Vector trash;
            synchronized (this)
            {
                trash = m_trash;
                m_trash = new Vector();
            }
            for (int i = 0; i < trash.size(); i++)
            {
                ((Disposable) trash.elementAt(i)).dispose();
            }
        }
    }
}
