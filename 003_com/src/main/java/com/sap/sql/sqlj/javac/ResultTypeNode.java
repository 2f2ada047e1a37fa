/*
 * Holds a result type's bare name together with its source text. It is built either from a single
 * token or from a parsed type node.
 */
package com.sap.sql.sqlj.javac;

class ResultTypeNode {
    private String name;
    
    private String text;

    ResultTypeNode(Token t) {
        // If special tokens precede this token, getTextTo supplies the text, which can then differ
        // from the bare image used as the name.
        if(t.specialToken != null) {
            StringBuffer b=new StringBuffer();
            t.getTextTo(b);
            this.text=b.toString();
        }
        else {
            this.text=t.image;
        }
        this.name=t.image;
    }
    
    ResultTypeNode(ASTType t) {
        this.name=t.getTypeName();
        this.text=t.getText();
    }
    
    String getName() {
        return this.name;
    }

    String getText() {
        return this.text;
    }
}
