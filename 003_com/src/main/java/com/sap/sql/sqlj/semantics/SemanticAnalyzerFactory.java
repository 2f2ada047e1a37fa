/*
 * Creates the semantic analyzer for each translated SQLJ element and holds the checker options
 * that those analyzers read. Exec, cursor and context elements each get their own analysis object
 * bound to this factory, while the generic Elem and ClassElem overloads reject their argument.
 * Options arrive through setOptions and go into a single OptionGroup whose TaggedOptions store
 * each value by option name and by '@' tag; getOption later reads the untagged value back. The
 * warn flags are parsed lazily on the first flag getter, so options must be set before any of
 * those getters runs.
 */
package com.sap.sql.sqlj.semantics;

import com.sap.sql.catalog.CatalogBufferManager;
import com.sap.sql.sqlj.codegen.ParseletFactory;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.framework.options.ConnectionFactory;
import com.sap.sql.sqlj.framework.options.HasOptions;
import com.sap.sql.sqlj.framework.options.InvalidOptionException;
import com.sap.sql.sqlj.framework.options.OptionGroup;
import com.sap.sql.sqlj.framework.options.OptionInfoArray;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.framework.options.PropertyListImpl;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.sql.sqlj.mesg.SemanticOptions;
import com.sap.sql.sqlj.mesg.TranslatorErrors;
import com.sap.sql.sqlj.syntax.ClassElem;
import com.sap.sql.sqlj.syntax.ContextElem;
import com.sap.sql.sqlj.syntax.CursorElem;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.syntax.ExecElem;
import com.sap.sql.sqlj.util.Disposable;
import com.sap.sql.sqlj.util.TranslationContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class SemanticAnalyzerFactory
	implements HasOptions
{
	/**
	 * Tells SemanticAnalyzerFactory to capture options whose names start
	 * with "driver". They are remembered with their full names and values
	 * the next time options are set.
	 */
	public static void captureInterestingOptions()
	{
		// Starting with an empty table turns capture on, because setOptions checks this field for
		// non-null on every call; calling this again discards anything captured so far.
		interestingOptions = new Hashtable();
	}
	private static Hashtable interestingOptions = null;
		
	/**
	 * Returns the captured options (null if captureInterestingOptions was
	 * not called) and stops capturing.
	 */
	public static Hashtable getInterestingOptions()
	{
		Hashtable h = interestingOptions;
		// Clearing the static field means a second call returns null until capture is started
		// again.
		interestingOptions = null;
		return h;
	}

	private ConnectionFactory m_connFact = new ConnectionFactory();
	// Used for jump back during reset
	private SemanticAnalyzerFactory m_myself = null;
	/**
	 * Kept so that Cleanup can build a fresh ConnectionManager with the same preset readers.
	 */
	private Map m_presetCatalogReaders = null;
	private static String[] checker_tags = { "warn", "classpath", "sourcepath"};
	private static boolean[] checker_taggability = { false, false, false };
	private static boolean[] context_taggability = { true };
	/**
	 * Marker value stored in m_taggable_options, where only the presence of a key is tested.
	 */
	protected Boolean TRUE = new Boolean(true);

    

	public SemanticAnalyzerFactory(TranslationContext tc,
				       ParseletFactory pf,
				       Map presetCatalogReaders)
	{
		// Delegates first so that the options and connection manager are set up before the
		// translation context is stored.
		this(pf, presetCatalogReaders);
		m_tc = tc;
	}

	TranslationContext m_tc = null;
	TypeProperties m_tp = new TypeProperties ();
	/**
	 * Constructor called by SemanticAnalyzer Factory
	 */
	private SemanticAnalyzerFactory(ParseletFactory pf, Map presetCatalogReaders)
	{
		m_pf = pf;
		m_cm = new ConnectionManager(this, presetCatalogReaders);
		// Field initializers, including the option tables declared further down, have already run
		// at this point, so initializeOptions can fill them.
		initializeOptions();
		m_myself = this;
		m_presetCatalogReaders = presetCatalogReaders;
	}

	ConnectionManager m_cm = null;
	ParseletFactory m_pf = null;

	/**
	 * Overloads are chosen by static type, so only a reference declared as exactly Elem or
	 * ClassElem lands here; the subtype overloads below handle the supported elements.
	 */
	public SemanticAnalyzer newSemanticAnalyzer(Elem decl) {
		throw new IllegalArgumentException("SemanticAnalyzerFactory.newSemanticAnalyzer(Elem)" +
						   " - illegal argument type");
	}
	public SemanticAnalyzer newSemanticAnalyzer(ClassElem decl) {
		throw new IllegalArgumentException("SemanticAnalyzerFactory.newSemanticAnalyzer(ClassElem)" +
						   " - illegal argument type");
						   	}
							         
	public SemanticAnalyzer newSemanticAnalyzer(ExecElem elem) {
		return new ExecAnalysis(elem, this);
	}

	public SemanticAnalyzer newSemanticAnalyzer(CursorElem elem) {
		return new CursorAnalysis(elem, this);
	}

	public SemanticAnalyzer newSemanticAnalyzer(ContextElem elem) {
		return new ContextAnalysis(elem, this);
	}


	/**
	 * Each flag getter triggers processWarn once; after that the cached booleans are returned
	 * unchanged, even if options are set again.
	 */
	public boolean getVerbose() {
                if (!m_warn_done)
                        processWarn();
                return m_verbose;
        }

        public boolean getNulls() {
                if (!m_warn_done)
                        processWarn();
                return m_nulls;
        }

        public boolean getPrecision() {
                if (!m_warn_done)
                        processWarn();
                return m_precision;
        }

        public boolean getPortable() {
                if (!m_warn_done)
                        processWarn();
                return m_portable;
        }

        public boolean getStrict() {
                if (!m_warn_done)
                        processWarn();
                return m_strict;
        }

	private boolean m_warn_done = false;

        private boolean m_verbose;
        private boolean m_nulls;
        private boolean m_precision;
        private boolean m_portable;
        private boolean m_strict;

        private OptionGroup m_og;

        /**
         * Applies the warn tokens left to right, so later tokens override earlier ones: for "all,
         * noverbose" the first token sets all five flags true and the second clears only
         * m_verbose. Matching ignores case, and an unknown token is logged to the log given to
         * setOptions without stopping the loop.
         */
        private void processWarn()
	{
                Enumeration e = enumerate(getOption("warn"));
                while (e.hasMoreElements())
		{
                        String flag = ((String) e.nextElement()).toLowerCase(Locale.ENGLISH);
                        if (flag.equals("none"))
			{
                                m_verbose = false;
                                m_nulls = false;
                                m_precision = false;
                                m_portable = false;
                                m_strict = false;
			}
                        else if (flag.equals("all"))
			{
                                m_verbose = true;
                                m_nulls = true;
                                m_precision = true;
                                m_portable = true;
                                m_strict = true;
			}
                        else if (flag.equals("verbose"))
                                m_verbose = true;
                        else if (flag.equals("noverbose"))
                                m_verbose = false;
                        else if (flag.equals("nulls"))
                                m_nulls = true;
                        else if (flag.equals("nonulls"))
                                m_nulls = false;
                        else if (flag.equals("precision"))
                                m_precision = true;
                        else if (flag.equals("noprecision"))
                                m_precision = false;
                        else if (flag.equals("portable"))
                                m_portable = true;
                        else if (flag.equals("noportable"))
                                m_portable = false;
                        else if (flag.equals("strict"))
                                m_strict = true;
                        else if (flag.equals("nostrict"))
                                m_strict = false;
                        else m_options_error_log.addEntry(new JSError(SemanticErrors.invalidWarnOption(flag)));
                }
                // Set only after the loop completes, so the flags count as parsed only once every
                // token has been applied.
                m_warn_done = true;
        }

        /**
         * Each of these three defaults is the constant 1, whatever the options say.
         */
        public int getDefaultFunctionMode()
	{
                return 1;
        }

        public int getDefaultProcedureMode()
	{
                return 1;
        }

        public int getDefaultBlockMode()
	{
                return 1;
        }

        public String getClasspath()
	{
                return getOption("classpath");
        }

        public String getSourcepath()
	{
                return getOption("sourcepath");
        }

        private void initializeOptions()
	{
		// Builds one descriptor array per checker tag from SemanticOptions; TaggedOptions reads
		// element 0 as the option name and elements 2 and 4 as the default value and its location.
		String [][] info  = new String[checker_tags.length][];
		boolean [] taggability = new boolean[checker_tags.length];
		for (int i=0;i<checker_tags.length;i++)
		{
			info[i] = SemanticOptions.getOptionInfo(checker_tags[i]);
			taggability[i] = checker_taggability[i];
		}
		m_og = new OptionGroup();
		m_og.addElement(new TaggedOptions(info,taggability));
	}

	private ErrorLog m_options_error_log;

	// HasOptions methods


	public void setOptions(PropertyList props, ErrorLog log)
		throws InvalidOptionException
	{
		// Stored for processWarn, which reports bad warn tokens here; it is replaced on every
		// call.
		m_options_error_log = log;

		// An InvalidOptionException from the tagged options propagates before any driver options
		// are captured.
		m_og.setOptions(props, log);

		if (interestingOptions != null)
		{
			// notice the properties of interest
			Enumeration e = props.propertyNames();
			while (e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				// Keys are matched with their original spacing, unlike the trimmed keys that
				// TaggedOptions uses.
				if (key.startsWith("driver"))
				{
					interestingOptions.put(
						key, props.getProperty(key));
				}
			}
		}
	}

	public String[][] getOptionInfo()
	{
		return m_og.getOptionInfo();
	}

	/**
	 * These three tables are keyed by option name: per-tag values, descriptor arrays, and the set
	 * of names that accept a tag.
	 */
	Hashtable m_all_options = new Hashtable();
	Hashtable m_all_infos = new Hashtable();
	Hashtable m_taggable_options = new Hashtable();

	/**
	 * Stores each option's values in a PropertyListImpl keyed by tag, where the empty tag holds
	 * the plain value; constructing it writes into the enclosing factory's tables.
	 */
	class TaggedOptions implements HasOptions
	{
		public TaggedOptions(String [][] infoOpts,
				     boolean [] taggable)
		{
			for (int i=0;i<infoOpts.length;i++)
			{
				PropertyListImpl pi = new PropertyListImpl();
				m_all_options.put(infoOpts[i][0],pi);
				m_all_infos.put(infoOpts[i][0],infoOpts[i]);
				if (taggable[i])
					m_taggable_options.put(infoOpts[i][0],TRUE);
				// A non-null default in slot 2 is seeded under the empty tag, so getOption returns
				// it until a user value replaces it.
				if (infoOpts[i][2] != null)
				{
					pi.addProperty("", infoOpts[i][2],infoOpts[i][4]);
				}
			}
		}

		public void setOptions(PropertyList props,
				       ErrorLog log)
			throws InvalidOptionException
		{
			int error_count = 0;
			Enumeration keys = props.propertyNames(false);
			while (keys.hasMoreElements())
			{
				String origOption = (String) keys.nextElement();
				String option = origOption.trim();
				String key = option;
				String tag = null;
				// "warn @ ctx" splits into key "warn" and tag "ctx"; without an '@' the tag
				// becomes the empty string, which is the untagged slot.
				int at_pos = key.indexOf("@");
				if (at_pos >= 0)
				{
					key = option.substring(0,at_pos).trim();
					tag = option.substring(at_pos +1).trim();
				}
				if (tag == null)
					tag = "";
				PropertyListImpl optProps =
					(PropertyListImpl) m_all_options.get(key);
				// Names that this group doesn't know are skipped without an error.
				if (optProps == null)
				{
					continue;
				}
				
				if ((!tag.equals("")) &&
				    (m_taggable_options.get(key)==null))
				{
					//LogError
					log.addEntry(new JSError(TranslatorErrors.option_not_taggable(key,tag)));
					error_count++;
					continue;
				}

				// Once any error is seen, later valid entries are no longer stored. The exception
				// below is thrown only after the whole list has been scanned, so every bad tag
				// gets logged.
				if (error_count == 0)
				{
					String value = props.getProperty(origOption);
					String loc = props.getPropertyLocation(origOption);
					optProps.addProperty(tag,value,loc);
					m_all_options.put(key, optProps);
				}

			}
			if (error_count > 0)
				throw new InvalidOptionException(
					"One or more errors occurred during option processing");

		}

		/**
		 * Produces one row per option holding its effective default, followed by a "key@tag" row
		 * for each other tag that has a value.
		 */
		public String[][] getOptionInfo()
		{
			Enumeration keys = m_all_options.keys();
			OptionInfoArray infoBuf = new OptionInfoArray();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				boolean described_default = false;
				PropertyList pl = (PropertyList)
					m_all_options.get(key);
				String [] descr = (String[])m_all_infos.get(key);
				String [] info = { descr[0],descr[1],descr[2],descr[3],descr[4] };
				// With no values at all, the descriptor's own default row is reported unchanged.
				if (!pl.propertyNames().hasMoreElements())
				{
					infoBuf.addInfo(info);
				}
				else if (pl.getProperty("") != null)
				{
					info[2] = pl.getProperty("");
					info[4] = pl.getPropertyLocation("");
					infoBuf.addInfo(info);
					described_default = true;
				}

				Enumeration tags = pl.propertyNames();
				while (tags.hasMoreElements())
				{
					String tag = (String)tags.nextElement();
					// When no untagged value exists, the first enumerated tag's value becomes the
					// default row, so the enumeration order of the property list decides which
					// one.
					if (!described_default)
					{
						// just need the first one as the default
						// if there is no "" option
						info[2] = pl.getProperty(tag);
						info[4] = pl.getPropertyLocation("");
						infoBuf.addInfo(info);
						described_default = true;
						continue;
					}

					// The untagged value was already reported as the default row.
					if (tag.equals(""))
						continue;

					String [] value_desc = { key +"@"+tag,null,
								 pl.getProperty(tag),
								 null,
								 pl.getPropertyLocation(tag)};
					infoBuf.addInfo(value_desc);
				}
			}
			return infoBuf.getInfo();
		}
	}

	private String getOption(String context, String key) {
		if(context == null) {
			context = "";
		}		
               	// Returns null when the key is unknown or has no value under the given tag; values
               	// that are found are trimmed.
               	PropertyList prop = (PropertyList) m_all_options.get(key);
		String value;
		if (prop == null)
			value = null;
		else
		{
			value = prop.getProperty(context);
			if (value != null)
				value = value.trim();
		}
		return value;
	}

	private String getOption(String key) {
		return getOption(null, key);
	}

        private Enumeration enumerate(String s)
	{
                // Space, tab and comma all separate tokens, and no empty tokens are produced
                // between consecutive separators.
                return new StringTokenizer(s, " \t,");
        }

	/**
	 * Disposing replaces the connection manager with a new one built the same way as in the
	 * constructor, dropping whatever state the old one held.
	 */
	class Cleanup implements Disposable
	{
		public void dispose()
		{
			m_cm = new ConnectionManager(m_myself, m_presetCatalogReaders);
		}
	}

	public void resetTableDescription(String contextName, String tableName)
	{
		// Only the named table's buffered description is invalidated; resetCatalogReader below
		// clears the whole buffer for the context.
		CatalogBufferManager.invalidateTable(contextName, null,
						     tableName);
	}

	public void resetCatalogReader(String contextName)
	{
		CatalogBufferManager.resetBuffer(contextName);
	}
}
