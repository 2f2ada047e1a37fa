package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.ide.TranslationOptionsQuery;

/**
 * The TranslationContext contains the references to resources which it has
 * to get from the user.
 */
public class TranslationContext {
    
    private Disposable.Disposer m_disposer = null;
    private TranslationOptionsQuery m_optionsQuery = null;
    
    /**
     * Either argument may be null; the getters return it unchanged.
     */
    public TranslationContext(Disposable.Disposer d, TranslationOptionsQuery oq) {
        m_disposer = d;
        m_optionsQuery = oq;
    }
    
    public Disposable.Disposer getDisposer() {
        return m_disposer;
    }
    
    public TranslationOptionsQuery getOptionsQuery() {
        return m_optionsQuery;
    }

}
