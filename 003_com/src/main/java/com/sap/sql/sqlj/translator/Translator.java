package com.sap.sql.sqlj.translator;

import com.sap.sql.sqlj.codegen.ParseletFactory;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.Info;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.framework.ide.TranslationOptionsQuery;
import com.sap.sql.sqlj.framework.options.HasOptions;
import com.sap.sql.sqlj.framework.options.InvalidOptionException;
import com.sap.sql.sqlj.framework.options.OptionGroup;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.javac.JavaParserSub;
import com.sap.sql.sqlj.mesg.TranslatorErrors;
import com.sap.sql.sqlj.util.Disposable;
import com.sap.sql.sqlj.util.ParseContext;
import com.sap.sql.sqlj.util.ParseException;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TranslationContext;
import com.sap.sql.sqlj.util.UnitDescriptor;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * Translator is a parser and generator for files with embedded SQL and Java
 * code.
 */
public class Translator implements HasOptions {

  private Disposable.Disposer disposer;
    private TranslationContext xlatCtx;
    private ParseletFactory parseletFactory;  
    
    private ErrorLog m_log = null;
    private Vector m_units = new Vector();
    private Vector m_parselets = new Vector();
    private int m_numUnitsProcessed = 0;
    private boolean m_force = false;

    /** Creates a new Translator. */
    public Translator(TranslationOptionsQuery oq) {
    	this(oq, null);
    }
    
    /**
     * Construct a Translator
     *
     * @param oq the query for connection URLs and passwords.
     * @param catalogReaders the catalog readers to use.
     */
    public Translator(TranslationOptionsQuery oq, Map catalogReaders) {
        disposer = new Disposable.Disposer();
        xlatCtx = new TranslationContext(disposer, oq);
        parseletFactory = new ParseletFactory(xlatCtx, catalogReaders);
    }

    /** Use 'props' to initialize this Translator 
     * 
     * @param props options list
     * @throws InvalidOptionException if options are invalid
     */
    @Override
    public void setOptions(PropertyList props, ErrorLog log) 
        throws InvalidOptionException 
    {
        // Boolean(String) is true only for "true", ignoring case; null or anything else gives
        // false.
        Boolean force= new Boolean(props.getProperty("force"));
        m_force = force.booleanValue();
        parseletFactory.setOptions(props, log);
        // m_log is used by translate() and nulled by reset(), so setOptions must run again before
        // each batch.
        m_log = log;
    }

    /** Returns the usable options and their descriptions
     * 
     * @return Usable options and their descriptions
     */
    @Override
    public String[][] getOptionInfo() {
        return parseletFactory.getOptionInfo();
    }

    /**
     * Add a TranslationUnit to the collection of units to process.
     * @exception ParseException Thrown when error occurs during parsing of units
     */
    public void addUnit(TranslationUnit unit) throws ParseException {
        try {
            ParseContext ctx = unit.getInput();

            // Parse the input; create and hold on to the Parselet
            Parselet parselet = new JavaParserSub(parseletFactory).parseSQLJUnit(ctx);
            // The reader is closed right after parsing; the unit is reopened for output only.
            ctx.getReader().close();
            if (unit instanceof FileTranslationUnit) {
                ((FileTranslationUnit)unit).deleteInput();
            }
            // Set the unit's package name according to that parsed
            UnitDescriptor td = (UnitDescriptor) parselet.getDescriptor();
            // The package must be set before getOutFile/getOutput, because it determines the
            // output directory.
            unit.setPackageName(td.getPackageName());
            
            // m_parselets and m_units are parallel: index i of each belongs to the same unit.
            m_parselets.addElement(parselet);
            m_units.addElement(unit);
        } catch (ParseException e) {
            LOCATION.catching( e);
            try {
                // Notifies the unit of failure. No writer exists yet at this point, so this
                // normally does nothing.
                unit.translationComplete(!TranslationUnit.SUCCESS);
            } catch (IOException e2) {
            	LOCATION.catching( e2);
            }
            throw e;
        }  catch (IOException e) {
            LOCATION.catching( e);
            try {
                unit.translationComplete(!TranslationUnit.SUCCESS);
            } catch (IOException e2) {
            	LOCATION.catching( e2);
            }
            // Callers see every failure here as a ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * Compute the package for the input unit, and return it.
     * @param unit unit to get package for
     * @return unit's package
     */
    public String getPackageName(TranslationUnit unit) throws ParseException {
        ParseContext ctx = null;
        
        try {
            // Unlike addUnit, this leaves the unit's package unset and its input state in place.
            // Every failure returns null.
            ctx = unit.getInput();

            // Parse the input; create and hold on to the Parselet
            Parselet parselet = new JavaParserSub(parseletFactory).parseSQLJUnit(ctx);
            try {
                ctx.getReader().close();
            } catch (IOException e) {
                LOCATION.traceThrowableT(Severity.ERROR, "unexpected IOException",
                    e
                );
                return null;
            }
            
            // Set the unit's package name according to that parsed
            UnitDescriptor td = (UnitDescriptor) parselet.getDescriptor();

            
            return td.getPackageName();
        } catch (ParseException e) {
            LOCATION.catching( e);
            return null;
        } catch  (IOException e) { 
            LOCATION.traceThrowableT(Severity.ERROR, "unexpected IOException", e);
        }
        
        return null;
    }

    /**
     * Same as the no-args translate() method; the options group parameter is
     * ignored.
     * @param options the OptionGroup to use for option settings during the
     * translation
     * @return <i>true</i> if no errors occurred, <i>false</i> otherwise
     */
    public boolean translate(OptionGroup options) {
        // The options are ignored, and resources are always reset afterwards.
        return translate(true);
    }

    /**
     * Translate the files. Should call <code>reset()</code> when finished to
     * reclaim resources.
     * @return <i>true</i> if no errors occurred, <i>false</i> otherwise
     */

    public boolean translate ()  {
        return translate(true);
    }
    
    public boolean translate(boolean reset) {
        boolean totalSuccess = true;
        
        try {
            // Units are processed from m_numUnitsProcessed onward, so translate(false) followed by
            // more addUnit calls resumes with the new units only.
            while (m_numUnitsProcessed < m_units.size()) {
                Parselet parselet = (Parselet)m_parselets.elementAt(m_numUnitsProcessed);
                TranslationUnit unit = (TranslationUnit)m_units.elementAt(m_numUnitsProcessed);
                boolean unitSuccess;
                        
                try {
                    File in = unit.getInFile();
                    File out = unit.getOutFile();
                    
                    // If we have an input and an output file, if the
                    // input file is newer than the output file,
                    // or the -force option was set, then we proceed
                    // to translate the current translation unit
                    
                    if ((in != null && out != null && in.lastModified()>out.lastModified()) || in==null || out==null || m_force) {
                        unitSuccess = parselet.generate(unit.getOutput());
                    } else {
                        /* Input file older than or as old as output file => no need to 
                           actually translate.
                        */
                        m_log.addEntry(new Info(unit.getOutFile() 
                            + " is up to date"));                        
                        unitSuccess = true;	
                    }                        
                } catch (IOException ex) {
                    final String msg = TranslatorErrors.msg("output_io_error",
                                                        ex.getMessage());
                    LOCATION.traceThrowableT(Severity.ERROR, msg, ex);
                    m_log.addEntry(new JSError(msg));
                    unitSuccess = !TranslationUnit.SUCCESS;
                }   catch (ConfigurationException ex) {
                    final String message = TranslatorErrors.msg("configurationError", ex.getMessage());
                    LOCATION.traceThrowableT(Severity.INFO, message, ex);
                    m_log.addEntry(new JSError(message));
                    unitSuccess = !TranslationUnit.SUCCESS;
                }
                
                // Give the unit a callback with the success or failure
                try {
                    // Every unit gets its callback, which commits or discards its temp file.
                    unit.translationComplete(unitSuccess);
                } catch (IOException e) {
                    LOCATION.traceThrowableT(Severity.ERROR, "unexpected IOException",
                        e
                    );                    
                }

                // One failing unit fails the whole batch, but the loop still processes the
                // remaining units.
                totalSuccess = unitSuccess && totalSuccess;
                m_numUnitsProcessed++;
            }
        } finally {
            // Runs even if a runtime exception escapes the loop. It discards queued units and
            // clears m_log.
            if (reset) {
                reset();
            }
        }
        return totalSuccess;
    }

    /** Reset the translator */
    public void reset() {
        // Releases everything registered with the disposer through the translation context, then
        // empties both parallel vectors together.
        disposer.disposeTrash();
        m_units.clear();
        m_parselets.clear();
        m_numUnitsProcessed = 0;
        m_log = null;
    }

    /**
     *  Remove the specified table from the CatalogReader 
     */
    public void resetTableDescription(String contextName,
            String tableName) {
        parseletFactory.resetTableDescription(contextName, tableName);
    }

    /**
     *  Reset the CatalogReader of the specified context 
     */
    public void resetCatalogReader(String contextName) {
        parseletFactory.resetCatalogReader(contextName);
    }

    private static final Location LOCATION = Location.getLocation(Translator.class);
 
}
