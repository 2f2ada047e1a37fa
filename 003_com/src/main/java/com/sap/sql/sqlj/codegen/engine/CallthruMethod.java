/*
 * Builds a method whose body is one call to a named function, forwarding selected parameters as
 * arguments.
 */
package com.sap.sql.sqlj.codegen.engine;

public class CallthruMethod extends BaseMethodDecl {

    public CallthruMethod(String callthruName) {
        super(false);
        // The call is kept in callthru_ so later addParameter calls can append arguments to it.
        addStatement(new ExprStatement(callthru_ = new FunctionCall(callthruName)));
    }

    public void addParameter(Type type,
            String name, boolean isCallthru) {
        super.addParameter(type, name);

        if(isCallthru)
            callthru_.addParameter(new ObjectExpression(name));
    }

    public FunctionCall callthru() {
        return callthru_;
    }
 
    private FunctionCall callthru_;
}
