/*
 * Ant task that runs a class-to-source mapping tool, either on one class file and one Java file,
 * or on each class file matched under a class directory paired with a source path derived from its
 * name. Setters filled from build attributes decide the mode in execute: srcfile and destfile
 * alone select single mode, srcdir and destdir alone (plus optional includes) select directory
 * mode, and any other mix fails the build. Single mode fails on a positive return code, while
 * directory mode only counts zero returns and logs the rest.
 */
package com.sap.sql.sqlj.anttask;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class ClassMapper extends Task {

	private String includes = null;
	private String clazzFile = null;
	private String javaFile = null;
	private File srcDir = null;
	private File clazzDir = null;
	
	public void setSrcfile(String aJavaFile) {
		this.javaFile = aJavaFile;
	}
	public void setDestfile(String aClazzFile) {
		this.clazzFile = aClazzFile;
	}
	public void setSrcdir(File aSrcDir) {
		this.srcDir = aSrcDir;
	}
	public void setIncludes(String aIncludes) {
		this.includes = aIncludes;
	}
	public void setDestdir(File aClazzDir) {
		this.clazzDir = aClazzDir;
	}
	public void execute () throws BuildException{
		log ("Using ClassMapper:\n"+com.sap.sql.sqlj.tools.ClassMapper.getVersion(),Project.MSG_VERBOSE);
		
		// Single mode needs both file attributes and neither directory; only a return code above
		// zero fails the build, so zero or negative codes pass.
		if ( (this.clazzFile!=null) && (this.javaFile!=null) && (this.srcDir==null) && (this.clazzDir==null) ) {
			// mapping classfile to java file
			String src = null;
			String cla = null;
			int rc = -1;
			cla=this.clazzFile;
			src=this.javaFile;
			log ("mapping:>"+cla+"|"+src+"<",Project.MSG_VERBOSE);
			
		    rc=com.sap.sql.sqlj.tools.ClassMapper.mainStatus(cla, src);
	        if(rc>0) {
	        	throw new BuildException ("ClassMapper failed with rc "+rc);
	        }
		} else if ((this.clazzFile==null) && (this.javaFile==null) && (this.srcDir!=null) && (this.clazzDir!=null)) {
			// mapping root-directory
			
		    FileSet fs = new FileSet();
		    fs.setDir(this.clazzDir);
		    fs.setIncludes(this.includes);
		    DirectoryScanner ds = fs.getDirectoryScanner(this.project);
		    String[] files = ds.getIncludedFiles();
		    
		    if (files.length == 0) {
		       	log ("no class found for mapping in "+this.clazzDir,Project.MSG_INFO);
		    } else {
			    String src = null;
				String cla = null;
				int rc = -1;
		        int mappingCounter=0;
		        
		    	for (int j = 0; j < files.length; j++) {
		    		
		    		String clazzfileName = files[j];
		    		// skip files that cannot be mapped to a java source name
		    		if (clazzfileName.indexOf('$') < 0 && clazzfileName.lastIndexOf(".class") < 0) {
		    			log ("skipping:>"+clazzfileName+"<",Project.MSG_VERBOSE);
		    			continue;
		    		}
		    		// check if we got an inner java class, if so only take the part before $
		    		String javaFile=createJavaFile(clazzfileName);
		    		// The class path is made absolute, while the source path keeps srcDir as
		    		// given; for example Foo$Bar.class under srcdir src gives src plus the
		    		// separator plus Foo.java.
		    		cla=this.clazzDir.getAbsolutePath()+File.separator+files[j];
		    		src=this.srcDir+File.separator+javaFile;
					
	    			log ("mapping:>"+cla+"|"+src+"<",Project.MSG_VERBOSE);
		    		
	    			rc=com.sap.sql.sqlj.tools.ClassMapper.mainStatus(cla, src);
	    			
		    		// Only a zero return counts as mapped; any other code is just logged below, so
		    		// a class that fails to map does not fail the build in this mode.
		    		if (rc==0) {
		    			mappingCounter++;
		    		}

	    			log ("ClassMapper returned:"+rc+":"+com.sap.sql.sqlj.tools.ClassMapper.getLastErrorMsg(),Project.MSG_VERBOSE);
		       }
		    	
		    	log ("mapped "+mappingCounter +" Class"+(mappingCounter==1?"":"es"),Project.MSG_INFO);
		    }
		} else {
			throw new BuildException ("Please specify classfile and javafile or srcdir and classdir");
		}
	}

	/**
	 * Derives the relative Java source name: everything from the first $ on is dropped, so
	 * com/a/Outer$Inner.class gives com/a/Outer.java; otherwise the last .class suffix is
	 * replaced, so com/a/Outer.class also gives com/a/Outer.java.
	 */
	private String createJavaFile(String clazz) {
		// check if we got an inner java class, if so only take the part before $
		int innerStart = clazz.indexOf('$');
		if (innerStart >  -1) {
			return clazz.substring(0,innerStart)+".java";
		}else {
			// execute skips names without ".class", for which lastIndexOf would return -1.
			return clazz.substring(0,clazz.lastIndexOf(".class"))+".java";
		}
	}
}
