/*
 * Reads every row of table BC_SYNCLOG through the JNDI data source jdbc/SAP/BC_UME and renders it
 * as an HTML page. GET and POST both go to doIt, which opens the page, fetches the rows and passes
 * each row's NOTEBOOK BLOB to decodeLogBook; that method splits the BLOB into records and writes
 * one table line per record. All the print helpers write to the shared out and style fields, so
 * they work only after doIt has set them for the current request. startZebra and toggleZebra give
 * alternating row styles per table row.
 */
package com.sap.sql.ui.sync;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

/** Servlet to read and interpret table BC_SYNCLOG.
 */
public class SyncLogServlet extends HttpServlet {

    private static final String CONTENT_TYPE = "text/html";
    private static final String STYLE_SHEET = "/style.css";
    /**
     * Kept with its surrounding quotes, so it can be placed straight after class= in the markup.
     */
    private static final String STYLE_DATA = "\"data\"";
    private static final String STYLE_DATA_1 = "\"data1\"";
    private static final String STYLE_DATA_2 = "\"data2\"";
    /**
     * Fills the timestamp and server cells of a row's second and later records, so only the first
     * record of a BLOB shows them.
     */
    private static final String HTML_SPACE = "&nbsp;";

    private DataSource ds;
    private Connection conn;
    private PrintWriter out;
    private String contextPath;
    /**
     * Holds one of the two STYLE_DATA_ constants; toggleZebra compares it by reference, which
     * works because only those constants are ever assigned.
     */
    private String style;
    
    public void init(ServletConfig cfg) throws ServletException {
        super.init(cfg);
    }

    //Process the HTTP Get request
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doIt(request, response);
    }

    //Process the HTTP Post request
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doIt(request, response);
    }
    
    public void destroy() {
        super.destroy();
    }

    /**
     * Every request overwrites the shared fields out, conn, contextPath and style, so requests on
     * this one servlet instance are handled one at a time.
     */
    private synchronized void doIt(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        contextPath = request.getContextPath();
        ((ServletResponse) response).setContentType(CONTENT_TYPE);
        // Must be set before printStyle and every other helper, because they all write through
        // this field.
        out = ((ServletResponse) response).getWriter();
        out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
        out.println("<html>");
        out.println("<head><title>Show SYNCLOG Content</title>");
        printStyle();
        out.println("</head>");
        out.println("<body>");
        try {
            Context jndiContext = new InitialContext();
            ds = (DataSource) jndiContext.lookup("jdbc/SAP/BC_UME");
            conn = ds.getConnection();                      
            // Any exception from the lookup or from getConnection is printed into the page and
            // ends the request, leaving the body and html tags unclosed.
            if (conn == null) {
                out.println("<p>No connection available!</p>");
                return;
            }
        }catch(Exception e){
            out.println("<p>Exception occurred: " + e.getMessage() + "</p>");
            return;
        }
        
        try {
            String sql = "select TIMESTMP, VMID, NOTEBOOK from BC_SYNCLOG";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            printHeadline("Content of table SYNCLOG");
            out.println("<table cellpadding=\"0\" cellspacing=\"0\" class=\"data\">");
            printHeaderRow(new String[] { "Timestamp", "ServerId", "BufferHandlerId", "Req.Length", "Request" });
            startZebra();
            while (rs.next()) {
                // TIMESTMP holds epoch milliseconds; Date.toString renders them in the server's
                // default time zone.
                String timeStamp = new Date(rs.getLong(1)).toString();
                int vmId = rs.getInt(2);
                Blob logBook = rs.getBlob(3);
                // The BLOB length is narrowed to int and becomes decodeLogBook's byte budget for
                // the parse.
                int rowLength = (int) logBook.length();
                decodeLogBook(rowLength, logBook, timeStamp, vmId);
                // Toggled once per database row, not per record, so all lines decoded from one
                // BLOB share a style.
                toggleZebra();
            }
            rs.close();
            stmt.close();
            out.println("</table>");
        }catch(SQLException e){
            out.println("<p>Exception 2 occurred</p>");
            out.println("<p>" + e.getMessage() + "</p>");
        }finally{
            try{
                // Runs whether the query succeeded or failed, so the connection is released in
                // both cases.
                conn.close();
            }catch(SQLException e){
                out.println("<p>" + e.getMessage() + "</p>");
            }
        }

        out.println("</body>");
        out.println("</html>");
    }
    
    /**
     * Each record is a writeUTF string (2-byte length plus its bytes), a 4-byte int n, then n
     * payload bytes. For example, handler "abc" with a 10-byte payload takes 2+3+4+10 = 19 bytes
     * from logLength.
     */
    private void decodeLogBook(int rowLength, Blob logBook, String timeStamp, int vmId) {
        try{
            boolean first = true;
            int logLength = rowLength;
            DataInputStream dis = new DataInputStream(logBook.getBinaryStream());
            while(logLength > 0){
                String bufferHandlerId = dis.readUTF();
                // Subtracts the string's char count plus the 2 length bytes; this matches the
                // bytes read only when every char is encoded in one byte.
                logLength -= bufferHandlerId.length()+2;
                int syncRecLn = dis.readInt();
                logLength -= 4;
                byte[] syncRequest = new byte[syncRecLn];
                dis.readFully(syncRequest);
                logLength -= syncRecLn;
                if(first){
                    first = false;
                    printTableLine(timeStamp, String.valueOf(vmId), bufferHandlerId, syncRecLn, decode(syncRequest));
                }else{
                    printTableLine(HTML_SPACE, HTML_SPACE, bufferHandlerId, syncRecLn, decode(syncRequest));
                }
            }
            // A remainder other than zero means the BLOB's records did not exactly fill its
            // length; the message is shown below the rows already printed.
            if(logLength != 0){
                out.println("<p>Invalid Log Length: " + logLength + "</p>");
            }
        }catch(SQLException e){
            out.println("<p>SQLException occurred" + e.getMessage() + "</p>");
        }catch(IOException e){
            out.println("<p>IOException occurred" + e.getMessage() + "</p>");
        }
    }
    
    private void printHeadline(String text){
        out.println("<h2>" + text + "</h2>");
    }
    
    private void printHeaderRow(String[] columns){
        out.println("<tr>");
        for (int i = 0; i < columns.length; i++) {
            out.println("<th class=\"data\">" + columns[i] + "</th>");
        }
        out.println("</tr>");
    }
    
    private void printTableLine(String timestamp, String vmId, String bufferHandlerId, int syncRequestLength, String syncRequest) {
        out.println("<tr>");
        printCell(timestamp);
        printCell(vmId);
        printCell(bufferHandlerId);
        // The int length widens to long and picks the right-aligned numeric overload.
        printCell(syncRequestLength);
        printCell(syncRequest);
        out.println("</tr>");
    }
    
    private void printCell(String value){
        out.println("<td class=" + style + ">" + value + "</td>");
    }

    private void printCell(long value){
        out.println("<td align=\"right\" class=" + style + ">" + value + "</td>");
    }
    
    private void printStyle(){
        out.println("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath + STYLE_SHEET + "\">");
    }
    
    private void startZebra(){
        style = STYLE_DATA_1;
    }
    
    private void toggleZebra(){
        // Reference comparison with the constants; any other value leaves style unchanged.
        if(style == STYLE_DATA_1){
            style = STYLE_DATA_2;
        }else if(style == STYLE_DATA_2){
            style = STYLE_DATA_1;
        }
    }
    
    private String decode(byte[] syncRequest){
        StringBuffer sb = new StringBuffer(syncRequest.length);
        for(int i = 0; i < syncRequest.length; i++){
            byte b = syncRequest[i];
            // Java bytes are signed, so bytes 0x80 to 0xFF are negative and take the hex branch,
            // as do control bytes; byte 10 is shown as "[a]".
            if( 32 <= b && b <= 127){
                sb.append((char)b);
            }else{
                sb.append("[" + Integer.toHexString(b) + "]");
            }
        }
        return sb.toString();
    }
}
