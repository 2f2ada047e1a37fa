package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/** SynchronizedBlock represents lock synchronization statements.<br/> 
 * The statement might look like
 *
 *  synchronized (lock)
 *  {
 *      Statement s1;
 *      Statement s2;
 *      ...
 *      Statement sn;
 *  }
 */
public class SynchronizedBlock extends StatementBlock {
    
    /**
     * Expression yielding the lock object
     */
    private Expression m_lock;
    
    
    /** Constructor
     *
     * @param lock Expression yielding the lock object.
     */
    public SynchronizedBlock(Expression lock) {
        // The lock expression is not checked here, so a null one fails only when the block is
        // streamed.
        m_lock = lock;
    }
    
    
    /** Stream this Synchronized Statement to the given PrintWriter.
     *
     * @param ps PrintWriter
     * @throws IOException - by PrintWriter
     * @throws CodegenException
     */
    public void stream(PrintWriter ps) throws IOException,CodegenException,ConfigurationException {
        // The lock is printed as "synchronized (lock) ", and StatementBlock then writes the braced
        // statements after it.
        ps.print("synchronized (");
        m_lock.stream(ps);
        ps.print(") ");
        // the block itself is streamed by StatementBlock
        super.stream(ps);
    }
}
