/*
 * Declares one scripting variable for the iteration tag, named by its "next" attribute and typed
 * by "nextClass".
 */
package com.sap.sql.jdbc.internal.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares the nested scripting variable of the iteration tag.
 * 
 */
public class IterTagExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
        // The true flag declares a new variable, and NESTED limits its scope to the tag body.
        return new VariableInfo [] {
                new VariableInfo(data.getAttributeString("next"),
                        data.getAttributeString("nextClass"), 
                        true, VariableInfo.NESTED) };
    }
}
