package com.sap.sql.sqlj.anttask;

import com.sap.sql.sqlj.framework.ide.TranslationLog;
import com.sap.sql.sqlj.tools.TranslatorApi;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

/**
 * Ant task that translates SQLJ sources through TranslatorApi, from either one srcfile or nested
 * filesets, never both.
 */
public class Sqlj extends Task{

	
    private File outDir = null;
    private File srcfile = null;
    private Vector filesets = new Vector();
    private String force = null;

    private Path catpath = null;
    private Path classpath = null;
    private Path sourcepath = null;
    
    private boolean detailLog = false;
    
    public void setSrcfile(File aSrcfile) {
        this.srcfile = aSrcfile;
    }

    public void addFileset(FileSet set) {
        filesets.addElement(set);
    }

    public void setOutputdirectory(File aOutputDirectory) {
        this.outDir = aOutputDirectory;
    }

	/**
	 * Repeated classpath attributes are appended to the first Path rather than replacing it.
	 */
	public void setClasspath(Path cp) {
		if (classpath == null) {
			classpath = cp;
		} else {
			classpath.append(cp);
		}
	}

	/**
	 * Each nested classpath element becomes a child of the one shared Path, so all nested entries
	 * are combined.
	 */
	public Path createClasspath() {
		if (classpath == null) {
			classpath = new Path(project);
		}
		return classpath.createPath();
	}

	public Path getClasspath() {
		return classpath;
	}

	public void setSourcepath(Path sp) {
		if (sourcepath == null) {
			sourcepath = sp;
		} else {
			sourcepath.append(sp);
		}
	}

	public Path createSourcepath() {
		if (sourcepath == null) {
			sourcepath = new Path(project);
		}
		return sourcepath.createPath();
	}

	public Path getSourcepath() {
		return sourcepath;
	}

	        public void setForce(String aForce) {
		        this.force = aForce;
        
	        }

    public void setDetaillog(boolean aDetail) {
        this.detailLog = aDetail;
	}
    
    public void setCatalogpath(Path aCatPath){
        if (catpath == null) {
            catpath = aCatPath;
        } else {
            catpath.append(aCatPath);
		}
	}
		    
    public Path createCatalogpath() {
		    	if (catpath == null) {
		    		catpath = new Path(project);
		    	}
		    	return catpath.createPath();
        
	        }

    public Path getCatalogpath() {
        return catpath;
	}

    /**
     * Both are created anew by buildCommand on every execute, so counts never carry over between
     * runs.
     */
    private TranslatorApi translator;
    private AntTaskLog log;
    
	public void execute() throws BuildException {

		// Runs first so that a missing catalogpath or bad output directory fails before any source
		// is examined.
		buildCommand();

		if( (this.srcfile != null) && (this.filesets.size() == 0) ){
			validateAttributes(this.srcfile);
			log("Using srcfile:"+this.srcfile, Project.MSG_INFO);
			// The single-file branch fails the build on translation errors, like the fileset
			// branch.
			translator.addUnit(srcfile);
			translator.translate();
			if(this.log.getErrorCount()>0) throw new BuildException("Translation failed.");
			
		} else if( (this.srcfile == null) && (this.filesets.size() > 0) ){
			// src from directory sets
			for (int i = 0; i < this.filesets.size(); i++) {
				FileSet fs = (FileSet) this.filesets.elementAt(i);
				DirectoryScanner ds = fs.getDirectoryScanner(this.project);
				String[] files = ds.getIncludedFiles();
				// An empty fileset only warns and skips translation for that fileset; it does not
				// fail the build.
				if (files.length == 0) {
					log("No source found ", Project.MSG_WARN);
				} else { 
				
                    for (int j = 0; j < files.length; j++) {
                        // Source files are resolved against each fileset's own base directory.
                        File src = new File(fs.getDir(this.project) + File.separator + files[j]);
                        

                        // Any non-.sqlj or missing file in a fileset aborts the whole task before
                        // translate runs for that fileset.
                        validateAttributes(src);
                        
                        log("addUnit: "+src.toString(), Project.MSG_VERBOSE);
                        translator.addUnit(src.toString());
                    }
                    
	                // translate runs once per fileset; the counts come from the one shared log, so
	                // later filesets report totals that include earlier ones.
	                translator.translate();
					int errCount = this.log.getErrorCount();
					int warningCount = this.log.getWarningCount();

					log ("translation finished",Project.MSG_INFO);
					log (""+warningCount+" warning"+(warningCount!=1?"s":""),Project.MSG_INFO);
					log (""+errCount+" error"    +(errCount!=1?"s":""),Project.MSG_INFO);

					// Errors fail the build at the end of the first fileset that reaches them;
					// later filesets are not translated.
					if(errCount>0) throw new BuildException("Translation failed.");

				}
			}
		}else {
			throw new BuildException("Please use either srcfile or a fileset");
		}
	}

	/**
	 * Creates the log and translator and passes the optional settings on; a catalogpath with at
	 * least one entry is required.
	 */
	private void buildCommand() throws BuildException {
            
        if ( (this.catpath==null) || (this.catpath.size()==0) ) {
			throw new BuildException("Please specify a catalogpath");
		} else {
			log("Using catalog:xml/file/"+this.catpath.toString(), Project.MSG_INFO);
		}

		this.log = new AntTaskLog();
		// The catalog string handed to the translator has the "xml/file/" prefix followed by the
		// whole path string.
		this.translator = new TranslatorApi("xml/file/" + catpath.toString(), log);
		log ("Using Translator:\n"+translator.getVersion(), Project.MSG_VERBOSE);

		if(this.outDir != null) {
			// The output directory must already exist; it is never created here.
			if(outDir.isDirectory()) {
				log("Using outputDirectory:"+this.outDir.toString(),Project.MSG_VERBOSE);
				translator.setOutputDirectory(this.outDir.toString());
			} else {
				throw new BuildException ("Invalid output directory: "+this.outDir);
			}
		}
		
		if(this.sourcepath != null) {
			log("Using sourcepath:" + this.sourcepath.toString(),Project.MSG_VERBOSE);
			translator.setSourcepath(this.sourcepath.toString());
		}

		if(this.classpath != null) {
			log("Using classpath:" + this.classpath.toString(),Project.MSG_VERBOSE);
			translator.setClasspath(this.classpath.toString());
		}
		
		if(this.force != null) {
			log("Using force:" + this.force.toString(),Project.MSG_VERBOSE);
			translator.setForce(this.force);
		}
		
		// detailLog is still accepted but only triggers a deprecation warning.
		if (this.detailLog) {
			log("option detailLog deprecated", Project.MSG_WARN);
		}
	}
    
    /**
     * A file counts as a source only if it exists as a regular file and its name ends with
     * ".sqlj", case-sensitively.
     */
    private void validateAttributes(File srcfile) throws BuildException {
        // Validate the srcfile
        if ((srcfile == null) || !srcfile.isFile() || !srcfile.getName().endsWith(".sqlj")) {
            throw new BuildException("Invalid srcfile: "+srcfile);
        }
    }

    /**
     * Receives translator messages and counts errors and warnings so execute can decide whether
     * the build failed.
     */
    class AntTaskLog implements TranslationLog {
		int errorCount = 0;
		int warningCount = 0;

	    /**
	     * Writes a translation message with its source position to the task log.
	     */
		private void doLog(int msgLevel, String pre, String message, int beginLine, int beginColumn, int endLine, int endColumn) {
			// Positions print as "line/column-line/column", e.g. "3/5-3/12"; unavailable values
			// show up as -1.
			Sqlj.this.log(pre +
				beginLine+"/"+beginColumn +
				"-" +
				endLine  +"/"+endColumn   +
				": " +
				message,
				msgLevel
			);
		}

	    /**
	     * Log a translation error.
	     * Indicates a problem with the SQLJ sources;
	     * once an error occurs, translation may be suspended.
	     *
	     * @param message  The text of an informative message.
	     * @param beginLine The line in the source text of the beginning of the offending
	     *                 section of source text, -1 if not available
	     * @param beginColumn The column in the source text of the beginning of the offending
	     *                   section of source text, -1 if not available
	     * @param endLine The line in the source text of the end of the offending section of
	     *               source text, -1 if not available
	     * @param endColumn The column in the source text of the end of the offending section
	     *                 of source text, -1 if not available
	     */
	    public void logError(String message, int beginLine, int beginColumn, int endLine, int endColumn)
	    {
			doLog(Project.MSG_ERR, "error: ", message, beginLine, beginColumn, endLine, endColumn);
			errorCount += 1;
	    }

	    /**
	     * Log a translation warning.
	     * Indicates a problem with the SQLJ sources which is not serious
	     * enough interfere with translation.
	     *
	     * @param message  The text of an informative message.
	     * @param beginLine The line in the source text of the beginning of the offending
	     *                 section of source text, -1 if not available
	     * @param beginColumn The column in the source text of the beginning of the offending
	     *                   section of source text, -1 if not available
	     * @param endLine The line in the source text of the end of the offending section of
	     *               source text, -1 if not available
	     * @param endColumn The column in the source text of the end of the offending section
	     *                 of source text, -1 if not available
	     */
	    public void logWarning(String message, int beginLine, int beginColumn, int endLine, int endColumn)
	    {
			doLog(Project.MSG_WARN, "warning: ", message, beginLine, beginColumn, endLine, endColumn);
			warningCount += 1;
	    }
              
	    /**
	     * Log a translation message.
	     * Provides additional information about the translation process to the user.
	     *
	     * @param message  The text of an informative message.
	     * @param beginLine The line in the source text most closely associated with the
	     *                 message.
	     */
	    public void logInfo(String message, int beginLine, int beginColumn, int endLine, int endColumn)
	    {
			// Info messages are logged at verbose level and are not counted.
			doLog(Project.MSG_VERBOSE, "info: ", message, beginLine, beginColumn, endLine, endColumn);
		}

		public int getErrorCount() {
			return errorCount;
		}

		public int getWarningCount() {
			return warningCount;
		}

	}
	
}
