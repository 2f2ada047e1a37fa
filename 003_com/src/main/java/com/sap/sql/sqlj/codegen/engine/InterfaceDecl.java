/*
 * Type declaration emitted with the interface keyword; superinterfaces are recorded as extends
 * entries.
 */
package com.sap.sql.sqlj.codegen.engine;

public class InterfaceDecl extends TypeDecl {
    public InterfaceDecl() {
        super("interface");
    }
    
    public void addSuperClass(String interfaceName) {
        addExtends(interfaceName);
    }
}
