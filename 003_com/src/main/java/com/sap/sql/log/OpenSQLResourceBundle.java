package com.sap.sql.log;

import com.sap.tc.logging.MsgObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

/**
 * The message texts of the Open SQL exceptions and log entries, named by
 * {@link OpenSQLResourceAccessor}. The texts are those of {@link OpenSQLMessages}: a message code
 * "sap.com.sql.jdbc.direct.1052" there is the key "com.sap.sql.jdbc.direct_1052" here, and
 * "sap.com.sql.4" is "com.sap.sql_0004".
 */
public class OpenSQLResourceBundle extends ListResourceBundle {

    protected Object[][] getContents() {
        List<Object[]> contents = new ArrayList<Object[]>();
        Method[] methods = OpenSQLMessages.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                    && method.getReturnType() == MsgObject.class) {
                try {
                    MsgObject msg = (MsgObject) method.invoke(null);
                    contents.add(new Object[] { getKey(msg.getMsgCode()), msg.getMsgText() });
                } catch (Exception e) {
                    throw new IllegalStateException(method.getName(), e);
                }
            }
        }
        return contents.toArray(new Object[contents.size()][]);
    }

    /**
     * "sap.com.sql.jdbc.direct.1052" gives "com.sap.sql.jdbc.direct_1052".
     */
    static String getKey(String msgCode) {
        int dot = msgCode.lastIndexOf('.');
        String category = msgCode.substring("sap.com.".length(), dot);
        int number = Integer.parseInt(msgCode.substring(dot + 1));
        return "com.sap." + category + "_" + String.format("%04d", number);
    }
}
