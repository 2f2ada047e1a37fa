package com.sap.sql.trace.impl;

import com.sap.sql.trace.Record;

import java.util.Vector;

/**
 * Builds the XML download format (header, DTD, records, end) of the SQL trace.
 */
class XmlHelper {
    private static final String DOWNLOAD_VERSION = "1.1.0";
    private static final String DOWNLOAD_ROOT_ELEMENT = "sqltrace";
    
    private static final String DTD_INTRO = "DTD for SAP J2EE Engine SQLTrace download files, version ";
    private static final String DTD_COPYRIGHT = "Copyright (c) 2004 SAP AG";
    
    /**
     * The order in which the records properties will be brought in into the download XML file. 
     */
    private static final SQLTraceParser.Token[] writeOrder = {
        
        
        SQLTraceParser.Token.STARTTIME, SQLTraceParser.Token.DURATION, 
        SQLTraceParser.Token.MSGCLEAR,
        SQLTraceParser.Token.METHODNAME, SQLTraceParser.Token.DBID, SQLTraceParser.Token.RESULT, SQLTraceParser.Token.ERRCODE, SQLTraceParser.Token.SQLSTATE,
        SQLTraceParser.Token.RESULT_SET,
        SQLTraceParser.Token.PREPARED_STMT,
        
        SQLTraceParser.Token.BINDPARAMS,
        SQLTraceParser.Token.INPARAMS,
        SQLTraceParser.Token.TABLES,
        
        SQLTraceParser.Token.USER,
        SQLTraceParser.Token.APPLICATION,
        SQLTraceParser.Token.SESSION,
        SQLTraceParser.Token.TRANSACTION,
        
        SQLTraceParser.Token.STACKTRACE,
        SQLTraceParser.Token.PHYS_STMT,
        SQLTraceParser.Token.PHYS_CONNECTION_ID, 
        
        SQLTraceParser.Token.THREAD,
        
        SQLTraceParser.Token.PROGRAM,// ADDINFO tag
        SQLTraceParser.Token.LINE,   //ADDINFO 
        SQLTraceParser.Token.GENERATIONTIME, //ADDINFO 
        SQLTraceParser.Token.DSRTRANSACTION,
        SQLTraceParser.Token.DSRROOTCONTEXT,
        SQLTraceParser.Token.DSRCONNECTION,
        SQLTraceParser.Token.DSRCOUNTER,
     
        SQLTraceParser.Token.ID 
    };

    /** Tag objects that represent info of single records in the trace */
    static final Vector<XmlTag> tagObjects = new Vector<XmlTag>();
    
    static {
        // The order of tagObjects follows writeOrder. It sets both the element order in each
        // record and the DTD sequence, so both must stay in line with writeOrder.
        for (final SQLTraceParser.Token token : writeOrder) {
            if (token.isEvaluable()) {
                final boolean suppressIfInitial;
                
                switch (token) {
                    case PROGRAM:
                    case LINE:
                    case GENERATIONTIME:
                    case DSRCOUNTER:
                        // These tokens are passed suppressIfInitial = true; how XmlTagSimple
                        // applies that flag is decided there.
                        suppressIfInitial = true;
                        break;
                    default:
                        suppressIfInitial = false;
                        //don't suppress
                        break;
                }
                
                tagObjects.add(new XmlTagSimple(token, suppressIfInitial));

            } else {// composed tags with sub elements
                String subTagName = null;
                switch (token) {
                    case BINDPARAMS:
                        subTagName = SQLTraceParser.Token.PARAM.getDownloadName();
                        break;
                    case TABLES:
                        subTagName = SQLTraceParser.Token.TABLE.getDownloadName();
                        break;
                    case INPARAMS:
                        subTagName = SQLTraceParser.Token.IN.getDownloadName();
                        break;
                    default:
                        //does not fall in the defined corner cases
                        break;
                }

                // A non-evaluable token without a sub-tag mapping gets no tag object, so it is
                // left out of both the records and the DTD.
                if( subTagName != null ) {
                    tagObjects.add(new XmlTagComposed(token, subTagName));
                }
            }
        }
    }


    /**
     * @return XML intro to be written at the beginning of a download file (or fragment)
     */
    static String getDocumentHeader() {
        // The order is intro, then the uncommented DTD, then the root open tag; getDocumentEnd
        // closes that root.
        StringBuilder sb = new StringBuilder();
        Format.appendDownloadIntro(sb);
        appendDtd(sb, false);
        Format.appendDownloadVersion(sb, DOWNLOAD_ROOT_ELEMENT, DOWNLOAD_VERSION);

        return sb.toString();
    }
        
    static String getDocumentEnd() {
        return Format.getCloseTag(DOWNLOAD_ROOT_ELEMENT);
    }

    /**
     * This method writes all informations stored in the {@link Record} object into a 
     * XML String which is a subset of XML that can be written into the trace file.
     * 
     * @param record the record
     * @return XML representation (download format) of the record
     */
    static String getRecordXML(Record record) 
    throws InternalTraceException {        
        StringBuilder sb = new StringBuilder(); 

        // Every XmlTag is asked in turn. A null result skips that property, so optional elements
        // just disappear.
        Format.openXMLElement(sb, Format.ElementType.DOWNLOAD_ROOT_ELEMENT, SQLTraceParser.Token.RECORD.getDownloadName());
        
        for (XmlTag tag : tagObjects) {
            String xmlString = tag.toXML(record);
            if( xmlString != null ) {
                sb.append(xmlString);
            }            
        }// for all properties of a record 

        Format.closeXMLElement(sb, Format.ElementType.DOWNLOAD_ROOT_ELEMENT, SQLTraceParser.Token.RECORD.getDownloadName());

        return sb.toString();
    }

    /**
     * @param commented whether or not the DTD should be commented
     * @return the DTD
     */
    static String getDtd(boolean commented) {
        StringBuilder sb = new StringBuilder();
        appendDtd( sb, commented );
        return sb.toString();
    }

	private static void appendDtd(StringBuilder sb, boolean isCommented) {
        Format.openDtd(sb, isCommented, DTD_INTRO, DTD_COPYRIGHT, DOWNLOAD_ROOT_ELEMENT, DOWNLOAD_VERSION);
        Format.addElement(sb, DOWNLOAD_ROOT_ELEMENT, SQLTraceParser.Token.RECORD.getDownloadName());
        Format.addAttList(sb, DOWNLOAD_ROOT_ELEMENT);
        Format.openElement(sb, SQLTraceParser.Token.RECORD.getDownloadName());
        int i = 0;
        for (XmlTag tag : tagObjects) {
            Format.addSubElement(sb, tag.getTagName(), tag.isMandatory());
            // Separators go only between entries, so the content model has no trailing comma.
            if( i < tagObjects.size() -1 ) {
                sb.append(", ");
            }
            i++;
        }
        Format.closeElement(sb);

        for (XmlTag tag : tagObjects) { 
            if (isCommented) {
                sb.append(tag.getCommentedDtd());
            } else {
                sb.append(tag.getDtd());
            }
        }
        Format.closeDtd(sb, isCommented);
    }
}
