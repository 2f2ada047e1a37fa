package com.sap.sql.jdbc.dbsl;

/**
 * This class is a data structure class. It contains attributes for
 * the connection.
 * */
class ConnectionDescriptorArea {

    /**
     * Name given to the shared default area, which is the only instance created through the
     * private constructor.
     */
    private static final String DEFAULT_CON_NAME = "R/3";

    /**
     * The default DBSLConnection uses this.
     * */
    final static ConnectionDescriptorArea DEFAULT_CON_DA
        = new ConnectionDescriptorArea();

    private String con_name;

    /**
     * -1 means not connected, 0 means the default connection.
     * */
    private int con_id;

    private short con_hdl;

    private short	name_hdl;

    private ConnectionDescriptorArea() {
        this.con_name = DEFAULT_CON_NAME;
        this.con_id = 0;
        this.con_hdl = 0;
        this.name_hdl = 0;
    }

    /**
     * A named area starts unconnected: id and handles are all -1 until the native connect call
     * fills them in.
     */
    ConnectionDescriptorArea(String con_name) {
        this.con_name = con_name;
        con_id = -1;
        con_hdl = -1;
        name_hdl = -1;
    }

}
