package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.codegen.ParseletFactory;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;

import java.io.IOException;

/**
 * The parselet of one #sql clause: it stands in the Java parse tree for the parselet the factory
 * made for the clause's element, which analyses it and generates its code.
 */
public class SqljParselet implements Parselet
{
    private Elem m_elem;
    private Parselet m_parselet;

    public SqljParselet(ParseletFactory factory, Elem elem)
    {
        m_elem = elem;
        // The factory chooses the parselet from the element; every Parselet call below goes to it.
        m_parselet = factory.newParselet(elem);
    }

    /**
     * Whether the clause declares a class (an iterator or a connection context).
     */
    public boolean isDeclaration()
    {
        // Iterator and context declarations both extend ClassElem; executable clauses do not.
        return m_elem instanceof ClassElem;
    }

    public boolean generate(OutputContext ctx) throws IOException, ConfigurationException
    {
        // Result and exceptions come unchanged from the delegate.
        return m_parselet.generate(ctx);
    }

    public void setScope(Parselet scope)
    {
        // Only the delegate takes the scope; m_elem is not updated here.
        m_parselet.setScope(scope);
    }

    public Parselet getScope()
    {
        return m_parselet.getScope();
    }

    public Parselet getEnclosingClass()
    {
        return m_parselet.getEnclosingClass();
    }

    public Parselet getDefiningUnit()
    {
        return m_parselet.getDefiningUnit();
    }

    public void setInfo(Object info)
    {
        m_parselet.setInfo(info);
    }

    public Object getInfo()
    {
        return m_parselet.getInfo();
    }

    public TypeDescriptor getDescriptor()
    {
        return m_parselet.getDescriptor();
    }

    public ClassNameResolver getClassResolver()
    {
        return m_parselet.getClassResolver();
    }
}
