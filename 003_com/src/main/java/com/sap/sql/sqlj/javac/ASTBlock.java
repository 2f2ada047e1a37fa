package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.util.BlockClassResolver;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.NestedClassResolver;

/**
 * A block of statements: the scope of the local variables declared in it (each visible after its
 * declaration) and of its local classes.
 */
public class ASTBlock extends SimpleNode
{
    private ClassNameResolver m_resolver = null;

    public ASTBlock(int id)
    {
        super(id);
    }

    /**
     * Local classes of a block of a class are named after the class and the block.
     */
    public ClassNameResolver getClassResolver()
    {
        // Built once and cached: each BlockClassResolver takes a new block number, so building it
        // again would renumber the block.
        if (m_resolver == null)
        {
            ClassNameResolver enclosing = getJavaScope().getClassResolver();
            // Only a block inside a class gets its own resolver; otherwise it shares the enclosing
            // one.
            m_resolver = (enclosing instanceof NestedClassResolver)
                ? new BlockClassResolver((NestedClassResolver) enclosing) : enclosing;
        }
        return m_resolver;
    }
}
