package com.sap.sql.sqlj.translator;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.options.OptionGroup;
import com.sap.sql.sqlj.mesg.OptionDesc;
import com.sap.sql.sqlj.util.ParseException;
import com.sap.sql.sqlj.util.io.ErrorLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The translator front end.
 * <p>
 * This class prepares the translator from a set of options and runs the
 * translation of each file.
 */
public class Main
{

  static ErrorLogger log;

  public static  PrintWriter immediateStream = null;
  
	/**
	 * Vector to hold the *.ser file(s) created
	 */
  
     public static  Vector serFilesVector = null;

  OptionGroup options = new OptionGroup();

  /** Holds all the translation unit we need to build */
  private Translator xlator;
  private TranslationUnitFactory xFactory;

  /** creates the translator and the translation unit factory and registers
   * them with the passed options */
  public void prepareTranslation(OptionGroup opt, ErrorLogger el)
   {
  
    xlator = new Translator(null);
    xFactory = new TranslationUnitFactory();
    opt.addElement(xlator);
    opt.addElement(xFactory);
    options = opt;
    log = el;
    // These static collections are reset on every prepare call, so only one translation at a time
    // may use them.
    serFilesVector = new Vector();
    
    // This part is for mapping between generated java and class file names
    classFilesTable = new Hashtable();
    // This part is for mapping between input and java file names
    javaFilesTable = new Hashtable();
   }
    
   public void runTranslation(Vector fnam) throws ParseException, IOException, ConfigurationException
 {
   // File names must be set before translate enumerates them; each becomes a unit added in order.
   files = fnam;
   translate(xlator, xFactory); 
 }
 
	public static Hashtable javaFilesTable = null;
	
	public static Hashtable classFilesTable = null;
  private void translate(Translator translator, TranslationUnitFactory tranFactory) 
    throws ParseException, IOException, ConfigurationException  {
        Enumeration eFiles = files.elements();
        while (eFiles.hasMoreElements()) {
            String fName = (String)eFiles.nextElement();
            TranslationUnit tran = tranFactory.newTranslationUnit(fName, log);
            translator.addUnit(tran);
        }

        // Start translation, call translator
        translator.translate(options);
  }

  public Vector files = new Vector();
  /** Relative path to options property file */
  private static final String PROPERTY_OPTION = "props";
  /** Prepare help */
  private static final String HELP_OPTION = "help";
  /** Show compile version number */
  private static final String VERSION_OPTION = "version";
  
  /**
   * Each row holds name, argument name, argument types, info and description reference; null means
   * not applicable.
   */
  public static final String[][] MAIN_OPTION_INFO = {
    // name, argument name, argument types, info, description ref
    {HELP_OPTION, null, null, OptionDesc.compiler_help(), null},
    {VERSION_OPTION, null, null, OptionDesc.compiler_version(), null},
    {PROPERTY_OPTION, "filename", null, OptionDesc.compiler_props(), null}
  };

  public static final String VERSION = "SAP SQLJ Translator (Based on the "+
  "SQLJ Reference Implementation)";

}
