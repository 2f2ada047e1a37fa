package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTraceException;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Parsing of raw records.
 *
 * Puts raw trace records into maps and delivers "interpretable records" to the upper layers.
 *
 */
public class SQLTraceParser {
    /**
     * Tracing.
     */
     private static final Location TRACE = Location.getLocation(SQLTraceParser.class.getName(),
                                                                "opensqlkernel",
                                                                "BC-JAS-PER-SQL");

    private static final boolean MANDATORY = true;
    private static final boolean OPTIONAL = false;
    private static final boolean EVALUABLE = true;
    private static final boolean IGNORABLE = false;

    /**
     * Enumeration for definition of XML tokens used for the trace records.
     *
     * Each tag is characterized by the following:
     * <ul>
     * <li> its "XML token", e.g. ("id"), to be used in the trace
     * <li> the token used when downloading trace, e.g. <code>id</code>
     * <li> mandatory / optional
     * <li> a comment (if not used for serialization, then this is null)
     * <li> in case the token is used by class RecordJdbc: the name of the corresponding get method
     * <li> whether the token is evaluated or ignored
     * </ul>
     *
     *
     */
    public enum Token {
        ID("id", "id", "The unique log record id. Mandatory.", "getLogId", MANDATORY, EVALUABLE),
        STARTTIME("starttime", "time", "The start time of the Jdbc method call in epoch seconds. Mandatory.",
                  "getStartTimeStamp", MANDATORY, EVALUABLE),
        DURATION("duration", "duration", "The duration of the Jdbc method call in microseconds. Mandatory.",
                 "getDuration", MANDATORY, EVALUABLE),
        METHODNAME("location", "jdbcmethod", "The name of the traced Jdbc method. Mandatory.",
                   "getMethodName", MANDATORY, EVALUABLE),
        MSGCLEAR("msg-clear", "stmt",
                 "The traced Jdbc statement (the method name in case there is no statement). Mandatory.",
                 "getStatement", MANDATORY, EVALUABLE),
        DBID("dbid", "databaseid", "A string identifying the database connection.",
             "getDbId", MANDATORY, EVALUABLE),
        THREAD("thread", "thread", "The name of the thread in which the traced Jdbc method was executed. Mandatory.",
               "getThreadName", MANDATORY, EVALUABLE),
        APPLICATION("application", "j2eeappl",
                    "The J2EE application that (directly or indirectly) called the traced Jdbc method.",
                    "getApplication", OPTIONAL, EVALUABLE),
        STACKTRACE("stacktrace", "stacktrace",
                   "In case stack trace was enabled when trace was switched on: the Java call stack for the Jdbc method call.",
                   "getStackTrace", OPTIONAL, EVALUABLE),
        RESULT("result", "result", "The result of a Jdbc call.", "getResult", OPTIONAL, EVALUABLE),
        LINE("line", "sqljline",
             "In case the Jdbc call comes from a SQLJ program: the line number within the SQLJ program of the SQL command that caused the Jdbc call.",
             "getSqljLine", OPTIONAL, EVALUABLE),
        GENERATIONTIME("generation_time", "sqljgentime",
                       "In case the Jdbc call comes from a SQLJ program: time stamp of last SQLJ generation.",
                       "getSqljGenTime", OPTIONAL, EVALUABLE),
        PROGRAM("program", "sqljprogram",
                "In case the Jdbc call comes from a SQLJ program: the class name of the program.",
                "getSqljProgName", OPTIONAL, EVALUABLE),
        RESULT_SET("rsid", "resultsetid", "The id of the result set created or used by the Jdbc call.", "getResultSetId",
                   OPTIONAL, EVALUABLE),
        PREPARED_STMT("pstmtid", "preparedstmtid", "The id of the prepared statement object.",
                      "getPreparedStatementId", OPTIONAL, EVALUABLE),
        ERRCODE("errcode", "errcode", "In case there was an SQLException: The SQL error code.", "getErrorCode", OPTIONAL,
                EVALUABLE),
        SQLSTATE("sqlstate", "sqlstate", "In case there was an SQLException: The SQL error state.", "getSqlState",
                 OPTIONAL, EVALUABLE),
        PHYS_STMT("physstmtid", "vendorstmtid", "The id of the vendor statement object.", "getVendorStatementId",
                  OPTIONAL, EVALUABLE),
        PHYS_CONNECTION_ID("physconnid", "vendorconnid", "The id of the vendor connection object.",
                           "getVendorConnectionId", OPTIONAL, EVALUABLE),
        USER("user", "j2eeuser", "The J2EE user associated with the Jdbc method call (NOT the database user).",
             "getUser", OPTIONAL, EVALUABLE),
        SESSION("session", "j2eesession", "The J2EE session executing the Jdbc method.", "getSessionId", OPTIONAL,
                EVALUABLE),
        TRANSACTION("transaction", "j2eetransaction", "The J2EE transaction associated with this call.",
                    "getTransaction", OPTIONAL, EVALUABLE),
        DSRTRANSACTION("dsrtransaction", "dsr", "The dsr (distributed statistical records) transaction id.",
                       "getDsrTransaction", OPTIONAL, EVALUABLE),
        DSRROOTCONTEXT("dsrrootcontext", "dsrrootcontextid",
                       "The dsr (distributed statistical records) root context id.", "getDsrRootContextId", OPTIONAL,
                       EVALUABLE),
        DSRCONNECTION("dsrconnection", "dsrconnection", "The dsr (distributed statistical records) connection.",
                      "getDsrConnection", OPTIONAL, EVALUABLE),
        DSRCOUNTER("dsrcounter", "dsrcounter", "The dsr (distributed statistical records) counter.", "getDsrCounter",
                   OPTIONAL, EVALUABLE),
        PARAM("param", "param", "A single bind parameter.", null, OPTIONAL, EVALUABLE),
        IN("in", "in", null, null, OPTIONAL, EVALUABLE),
        TABLE("table", "table", "A single table used in the statement.", null, OPTIONAL, EVALUABLE),
        NR_PARAMS_SET_PER_ADDBATCH("vars_per_batch", null, null, null, OPTIONAL, EVALUABLE),
        DB_SESSION_ID("dbsessionid", null, null, "getDbSessionId", OPTIONAL, EVALUABLE),
        NR_BATCH("batchcalls", null, null, null, OPTIONAL, EVALUABLE),
        LOG("log", null, null, null, OPTIONAL, IGNORABLE),
        ADDINFO("add_info", null, null, null, OPTIONAL, IGNORABLE),
        RECORD("record", "record", "Tag for a single SQL trace record.", null, OPTIONAL, IGNORABLE),
        BINDPARAMS("bindparams", "bindparams", "The bind parameters (if applicable).", "getBindParameters",
                   OPTIONAL, IGNORABLE),
        TABLES("tables", "tables",
               "All table names used in the statement. Only available in case OpenSQL was used", "getTableNames", OPTIONAL,
               IGNORABLE),
        INPARAMS("inparams", "inparams", "The Jdbc method call input parameters.", "getInputParameters", OPTIONAL,
                 IGNORABLE); 

        /**
         * Name.
         */
        private final String name;
        
        /**
         * Name under which token was downloaded.
         */
        private final String downloadName;

        /**
         * Comment for token.
         */
        private final String comment;

        /**
         * Method name to use for record type 'RecordJdbc'.
         */
        private final String methodName;

        /**
         * Indicator whether mandatory.
         */
        private final boolean mandatory;

        /**
         * Indicator whether evaluable.
         */
        private final boolean evaluable;

        /**
         * Constructor. Constructs an instance of this class from the specified combination of parameters.
         *
         * @param name Name.
         * @param downloadName Name under which token was downloaded.
         * @param comment Comment for token.
         * @param methodName Method name to use for record type 'RecordJdbc'.
         * @param mandatory Indicator whether mandatory.
         * @param evaluable Indicator whether evaluable.
         */
        private Token(String name, String downloadName, String comment, String methodName, boolean mandatory, boolean evaluable) {

            this.name = name;
            this.downloadName = downloadName;
            this.comment = comment;
            this.methodName = methodName;
            this.mandatory = mandatory;
            this.evaluable = evaluable;
        }

        /**
         * Return name of the token to which instance of enum refers to.
         *
         * @return Name of token.
         *
         */
        String getName() {
            return name;
        }

        /**
         * Return whether token is evaluable.
         * @return Whether token is evaluable.
         *
         */
        boolean isEvaluable() {
            return evaluable;
        }

        /**
         * Return name under which token was downloaded.
         * @return Name under which token was downloaded.
         *
         */
        String getDownloadName() {
            return downloadName;
        }

        /**
         * Return method name to use for record type 'RecordJdbc'.
         *
         * @return Method name.
         *
         */
        String getMethodName() {
            return methodName;
        }

        /**
         * Return comment for token.
         *
         * @return Comment for token.
         *
         */
        String getComment() {
            return comment;
        }

        /**
         * Return whether token is mandatory.
         * @return Whether token is mandatory.
         *
         */
        boolean isMandatory() {
            return mandatory;
        }

        /**
         * View as string.
         * @return String name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
    /**
     * open tag of the static record types.
     */
    static final String OPEN_RECORD = Format.getOpenTag(Token.RECORD.getName());

    /**
     * close tag of the static record types.
     */
    static final String CLOSE_RECORD = Format.getCloseTag(Token.RECORD.getName());

    private static final Map<String, Token> tokensToEvaluate = new HashMap<String, Token>();
    private static final Map<String, Token> tokensToIgnore = new HashMap<String, Token>();

    static {
        // Each token lands in exactly one of the two maps, keyed by its trace tag name, and
        // evaluability alone decides which.
        for (Token token : Token.values()) {
            if (token.isEvaluable()) {
                tokensToEvaluate.put(token.getName(), token);
            } else {
                tokensToIgnore.put(token.getName(), token);
            }
        }
    }

    /**
     * Current record (in case of aggregated records: the record already parsed ahead).
     */
    private RecordImpl currRec;
    /**
     * In case of aggregated records this indicates whether next record has already been parsed.
     */
    private boolean isNextAlreadyParsed = false;
    /**
     * Iterator over records.
     */
    private MetaDataImpl metaData;

    /**
     * Keeps the raw record returned by metaData.nextLine().
     */
    private StringBuffer rawRecord;

    /**
     * Constructor. Construct an instance of this class from the specified combination of parameters.
     *
     * @param path Path to where trace is located.
     * @param prefix  Prefix (relative path) to where files are located.
     * @throws InternalTraceException If something goes wrong during constructing an instance of this class.
     *
     */
    SQLTraceParser(String path, String prefix) throws InternalTraceException {
        metaData = new MetaDataImpl(path, prefix);

        // MetaData processing (file checking to be applied per prepared or next)
        metaData.prepareMetaData();
    }

    /**
     * Return map of tokens for which "evaluation" is required.
     * @return Map of tokens for which evaluation is required.
     */
    static Map<String, Token> getTokensToEvaluate() {
        return tokensToEvaluate;
    }

    /**
     * Return map of tokens for which neither "stacking" nor evaluation is required.
     * @return Map of tokens for which neither "stacking" nor evaluation is required.
     */
    static Map<String, Token> getTokensToIgnore() {
        return tokensToIgnore;
    }

    /**
     * Return map for serialized (and escaped) string.
     * @param inRecord String to be translated.
     * @return Map of objects to which tokens are mapped.
     */
    public static Map<Token, Object> parseFromString(String inRecord) {
        List<String> tokens = new ArrayList<String>();
        // Splitting on angle brackets turns "<id>42</id>" into the tokens "id", "42", "/id"; blank
        // pieces between tags are dropped.
        StringTokenizer st = new StringTokenizer(inRecord, "<>");
        while (st.hasMoreTokens()) {
            String line = st.nextToken();

            line = line.trim();
            if (!("".equals(line))) {
                tokens.add(line);
            }
        }
        return populateTraceRecord(tokens);
    }

    /**
     * Map the contents between an evaluable open tag and its close tag to the corresponding token.
     * @param tokens Tag names and contents in order of appearance.
     * @return Map of objects to which tokens are mapped.
     */
    static Map<Token, Object> populateTraceRecord(List<String> tokens) {
        Map<Token, Object> result = new HashMap<Token, Object>();
        String contents = null;
        for (int i = 0; i < tokens.size(); i++) {
            String tok1 = tokens.get(i);
            // Ignorable tags are container or wrapper tags, so both their open and their close
            // form are skipped and only their child tags are mapped.
            if (tokensToIgnore.containsKey(tok1) ||
                (tok1.startsWith("/") && tokensToIgnore.containsKey(tok1.substring(1)))){
                continue;
            }
            
            if (tokensToEvaluate.containsKey(tok1)) {
                String tagName;
                // These lookups assume a following token exists; a list ending right after an
                // evaluable tag is not guarded against.
                String tok2 = tokens.get(i + 1);
                // An open tag followed at once by its close tag is an empty element, stored as a
                // single space rather than an empty string.
                if (tok2.equals("/" + tok1)) {
                    tagName = tok1;
                    contents = " ";
                    i++;
                } else {
                    tok2 = tokens.get(i + 2);
                    if (tok2.equals("/" + tok1)) {
                        tagName = tok1;
                        contents = tokens.get(i + 1);
                        i += 2;
                    } else {
                        if (TRACE.beInfo()) {
                            TRACE.infoT("populateTraceRecord: No end tag found for token " + tok1);
                        }
                        // When no close tag follows within two tokens, only the open tag is
                        // skipped and parsing goes on from the next token.
                        continue;
                    }
                }
                doPopulate(result, tagName, contents);
            } else {
                if (TRACE.beInfo()) {
                    TRACE.infoT("populateTraceRecord: Unknown token " + tok1);
                }
            }
        } // for
        return result;
    }

    /**
     * Core of simple parsing of the record
     * @param res List of tokens and their mapping to objects (if evaluated).
     * @param tagName Name of tag.
     * @param value  Content of tag.
     */
    static void doPopulate(Map<Token, Object> res, String tagName, String value) {
        Token token = tokensToEvaluate.get(tagName);
        // Repeatable tags collect their values into a list in order of appearance; every other tag
        // keeps only its last value.
        switch (token) {
        case PARAM:
            appendToElement(res, token, value);
            break;
        case TABLE:
            appendToElement(res, token, value);
            break;
        case IN:
            appendToElement(res, token, value);
            break;
        default:
            res.put(token, value);
        } // switch
    }
    
    /**
     * Fill map with next given composed (aggregated) record.
     *
     * Store information about next record (first record after aggregate)
     * to deliver this record on the following call (and to avoid special
     * treatment of the last record).
     *
     * @return Next composed trace record.
     *
     * @throws InternalTraceException If something goes wrong during parsing of the next composed record.
     */
    RecordImpl nextComposedRecord() throws InternalTraceException {
        // A plain record read ahead on the previous call is handed out now without reading
        // further.
        if (isNextAlreadyParsed && !(currRec instanceof RecordComposed)) {
            isNextAlreadyParsed = false;
            return currRec;
        }

        if (!getNextRawRecord()) {
            // At end of input a composed record still held back is delivered once before null is
            // returned.
            if (isNextAlreadyParsed && currRec instanceof RecordComposed) {
                isNextAlreadyParsed = false;
                return currRec;
            }
            return null; // no more records
        }

        Map<Token, Object> recMap = parseFromString(rawRecord.toString());
        // The held-back record is passed to the factory so a following line can be merged into it
        // instead of starting a new record.
        RecordImpl rec = RecordFactory.getRecord(recMap, isNextAlreadyParsed ? currRec : null);

        if (rec.isNewRecord()) {
            // currRec was last aggregate of previous aggegation, rec
            // is first simple record of next aggregation

            if (isNextAlreadyParsed) {
                // Return parsed record but keep already parsed
                // record as current record
                isNextAlreadyParsed = true;
                RecordImpl tmpRec = currRec;
                currRec = rec;
                return tmpRec;
            }

            // Return parsed record that is not marked as already
            // parsed
            if (!(rec instanceof RecordComposed)) {
                // With nothing held back, a new plain record is returned directly and nothing is
                // kept back.
                isNextAlreadyParsed = false;
                currRec = rec;
                return currRec;
            }
        }

        // Is composed

        if (!(rec instanceof RecordComposed)) {
            throw new InternalTraceException(TRACE,
                                             SQLTraceException.Reason.ASSERTION_VIOLATED,
                                             new Object[]{"Instance of " + RecordComposed.class.getName(),
                                                          "instance of " + rec.getClass().getName()});
        }

        RecordImpl tmpRec = rec;

        // Raw records are merged into the aggregate until one starts a new record; that record is
        // kept back so that no record is lost.
        do {
            if (!getNextRawRecord()) {
                // At end of input no record is kept back, yet the flag stays set, so the next call
                // reads, finds nothing and returns null.
                isNextAlreadyParsed = true;
                currRec = null;
                return tmpRec;
            }
            recMap = parseFromString(rawRecord.toString());
            rec = RecordFactory.getRecord(recMap, tmpRec);
        } while (!rec.isNewRecord());

        currRec = rec;
        isNextAlreadyParsed = true;

        return tmpRec;
    }

    /**
     * Get next non-aggregated record.
     * @return Next non-composed trace record.
     * @throws InternalTraceException  If something goes wrong during parsing of the next simple record.
     *
     */
    RecordImpl nextSimpleRecord() throws InternalTraceException {
        if (getNextRawRecord()) {
            Map<Token, Object> recMap = parseFromString(rawRecord.toString()) ;

            RecordImpl tr = RecordFactory.getRecord(recMap, null);
            return tr;
        }
        return null;
    }

    /**
     * Get simple record for given log point (that is: timestamp and id).
     * @param ts Timestamp (relevant log point part 1).
     * @param id Id (relevant log point part 2).
     * @return The simple trace record.
     *
     * @throws InternalTraceException If something goes wrong during parsing of the next simple record.
     */
    RecordImpl getSimpleRecord(long ts, String id) throws InternalTraceException {
        // A zero timestamp or null id cannot name a log point, so no lookup is made.
        if (ts == 0 || id == null) {
            return null;
        }

        String rawRec = metaData.getRawRecord(ts, id);
        if (rawRec != null) {
            Map<Token, Object> recMap = parseFromString(rawRec);

            RecordImpl tr = RecordFactory.getRecord(recMap, null);
            return tr;
        }
        return null;
    }

    /**
     * Prepares next call of nextComposedRecord or next call of nextSimpleRecord. Returns
     * true if next record exists, false otherwise.
     * @param ts Timestamp (relevant log point part 1).
     * @param id Id (relevant log point part 2).
     *
     * @return Whether next record exists.
     * @throws InternalTraceException  If something goes wrong during preparing the next record.
     */
    boolean prepareNext(long ts, String id) throws InternalTraceException {
        boolean success = metaData.prepareNext(ts, id);
        if (success) {
            // After a successful reposition any record kept back from before is abandoned so
            // reading continues from the new point.
            isNextAlreadyParsed = false;
        }
        return success;
    }

    /**
     * Close all involved resources.
     *
     * @throws InternalTraceException  If something goes wrong during closing of the involved resources.
     */
    void close() throws InternalTraceException {
        if (metaData != null) {
            metaData.close();
        }
    }

    /**
     * Add new entry to an array-valued token to the mapping of tokens and objects.
     * @param res Already existing mapping of tokens and objects.
     * @param token Current token.
     * @param value Value to append.
     */
    @SuppressWarnings("unchecked")
    private static void appendToElement(Map<Token, Object> res, Token token, String value ) {
        List<String> tmp;
        if (res.containsKey(token)) {
            tmp = (List<String>) res.get(token);
        } else {
            tmp = new ArrayList<String>();
        }
        tmp.add(value);
        // The list is put back every time so that a first entry is stored; later puts replace the
        // same list.
        res.put(token, tmp);
    }

    /**
     * Collect next raw record found in input stream.
     *
     * @return true if raw record was found, false otherwise.
     */
    private boolean getNextRawRecord() {

        try {
            // Read until beginning of <record> tag found
            String line;
            do {
                line = metaData.nextLine();
                if (line == null) {
                    // When one file ends, reading continues in the next file; an empty line is
                    // used so the loop keeps going without matching a tag.
                    if (metaData.nextFile()) {
                        line= "";
                    } else {
                        return false;
                    }
                } else {
                    line = line.trim();
                }
            } while (!line.equals(OPEN_RECORD));

            // Lines before the record open tag are skipped, and the open tag itself becomes the
            // first part of the raw record.
            rawRecord = null;
            rawRecord = new StringBuffer();

            do {
                rawRecord.append(line);
                line = metaData.nextLine();
                if (line == null) {
                    if (metaData.nextFile()) {
                        line= "";
                    } else {
                        // A record cut off by the end of the last file counts as no record at all.
                        return false;
                    }
                } else {
                    line = line.trim();
                }
            } while (!line.equals(CLOSE_RECORD));
            return true;
        } catch (IOException ex) {
            // IOException is rethrown unchecked because the callers only declare
            // InternalTraceException.
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
}
