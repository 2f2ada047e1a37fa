package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** StreamableVector buffers Streamables (and Strings).
*/
class StreamableVector implements Streamable {
  /**
   * create empty StreamableVector
   * @param initialCapacity
   * @param capacityIncrement */  
	public StreamableVector(int initialCapacity, int capacityIncrement) {
		// The capacities are not used, and the empty prefix, delimiter and suffix make a plain
		// concatenation.
		this(initialCapacity, capacityIncrement, "", "", "");
  }
	
  /**
   * create empty StreamableVector
   * @param initialCapacity */  
	public StreamableVector(int initialCapacity) {
		this(initialCapacity, "", "", "");
  }
	
  /**
   * create empty StreamableVector */  
	public StreamableVector() {
		this("", "", "");
  }
	
	/** 
	 * create empty StreamableVector with prefix, delimiter and suffix.
	 * The capacity arguments are ignored.
	 */
	public StreamableVector(int initialCapacity, int capacityIncrement,
			String prefix, String delimiter, String suffix) {
		prefix(prefix);
		delimiter(delimiter);
		suffix(suffix);
  }
  
	public StreamableVector(int initialCapacity, 
			String prefix, String delimiter, String suffix) {
		prefix(prefix);
		delimiter(delimiter);
		suffix(suffix);
	}

	public StreamableVector(String prefix, 
			String delimiter, String suffix) {
		prefix(prefix);
		delimiter(delimiter);
		suffix(suffix);
  }
  
  /** Set new prefix before first element.<br/>
   * If prefix ends with newline (char '\n') the newline is separated
   * to be stream with println.  
   * @param prefix new prefix
   */
  public void prefix(String prefix) {
    // simulate line break behaviour
    if(prefix.length() > 0 && prefix.charAt(prefix.length()-1) == '\n') {
      // A trailing newline is removed from the text and turned into a flag, so println writes the
      // platform line separator instead of a raw '\n'. For example "{\n" becomes "{" with
      // prefixNL_ set.
      prefix_ = prefix.substring(0,prefix.length()-1);
      prefixNL_ = true;
		}
		else {
      // A null prefix already fails at length(), so prefix_ is never null after this method.
      prefix_ = prefix;
      prefixNL_ = false;
		}
	}

  /** Set new delimiter between elements.<br/>
   * If delimiter ends with newline (char '\n') the newline is separated
   * to be stream with println.  
   * @param delimiter new delimiter
   */
  public void delimiter(String delimiter) {
     // simulate line break behaviour
	if(delimiter.length() > 0 && delimiter.charAt(delimiter.length()-1) == '\n') {
      delimiter_ = delimiter.substring(0,delimiter.length()-1);
      delimiterNL_ = true;
	}
	else {
      delimiter_ = delimiter;
      delimiterNL_ = false;
	}
	}

  /** Set new suffix after last element.<br/>
   * If suffix ends with newline (char '\n') the newline is separated
   * to be stream with println.  
   * @param suffix new suffix
   */
  public void suffix(String suffix) {
    
     // simulate line break behaviour
	if(suffix.length() > 0 && suffix.charAt(suffix.length()-1) == '\n') {
      suffix_ = suffix.substring(0,suffix.length()-1);
      suffixNL_ = true;
	}
	else {
      suffix_ = suffix;
      suffixNL_ = false;
	}
	}

   /**
	* @see Streamable#stream(PrintWriter ps).
	* An empty StreamableVector streams nothing, not even prefix or suffix.
	*/
	public void stream(PrintWriter ps) throws IOException,CodegenException,ConfigurationException {
		Iterator iter = list_.iterator();
		// The prefix and suffix are written only when there is at least one element, so an empty
		// vector yields no output at all.
		if(iter.hasNext()) {
			if(prefixNL_) ps.println(prefix_); else ps.print(prefix_);
			((Streamable)iter.next()).stream(ps);
			while(iter.hasNext()) {
				// The delimiter goes only between elements, so n elements get n-1 delimiters.
				if(delimiterNL_) ps.println(delimiter_); else ps.print(delimiter_);
				// Every element has to be a Streamable. Anything else fails with a
				// ClassCastException while streaming.
				Streamable element = (Streamable)iter.next();
				element.stream(ps);
			}
			if(suffixNL_) ps.println(suffix_); else ps.print(suffix_);
		}
	}

  /**
   * @param obj
   * @comment ATTENTION: already inserted object are streamed again!
   */  
  public void addElement(Streamable obj) {
    // The element is stored by reference. Later changes to it show up in the next stream call.
    list_.add(obj);
  }

  /**
   * @return int - size of StreamableVector
   */
  public int size() {
    return list_.size();
  }

  // members
private final List list_ = new ArrayList();
private String prefix_;
private String delimiter_;
private String suffix_;

private boolean prefixNL_;
private boolean delimiterNL_;
private boolean suffixNL_;
}
