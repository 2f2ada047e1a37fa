package com.sap.sql.jts;

public class JTSLikePredicateEvaluator {
	//	static members
	private final static char PCT='%';
	private final static char USC='_';
	private final static int INVALID=-1;
	
	private JTSLikePredicateEvaluator() {
		//nothing to do here
	}
		
	//TODO: make faster
	public static boolean match(String pattern,String str,Character escape) {
		// Stays true unless a character mismatch occurs with no earlier '%' to fall back on.
		boolean compare=true;
		int pi=0,si=0;
		int patternLen=pattern.length();
		int sLen=str.length();
		int pat_pct_marker=INVALID,str_pct_marker=INVALID;
		while(true){
			while((pi<patternLen) && (si<sLen)){

				// After an escape the next pattern character is compared literally, even if it is
				// '%' or '_'.
				if( null != escape && pattern.charAt(pi) == escape.charValue()) {
					pi++;
					//escape is last, stop matching characters
					if(pi >= patternLen){
						continue;
					}
				} else {
					if( pattern.charAt(pi) == PCT) {
						// Records the position after '%' in the pattern and where the string
						// stood, so matching can retry one character further on.
						pat_pct_marker=++pi;//advance pattern index and store it
						str_pct_marker=si;//store string index
						continue;
					}
					if( pattern.charAt(pi) == USC) {
						compare=true;
						pi++;
						si++;
						continue;
					}
				}
				if(pattern.charAt(pi)==str.charAt(si)) {
					compare=true;
					pi++;
					si++;
					continue;
				}else if(INVALID!=pat_pct_marker) {
					// Backtracking: '%' absorbs one more string character and matching restarts
					// just after it.
					pi=pat_pct_marker;
					str_pct_marker++;
					si=str_pct_marker;
					compare=true;
					continue;
				}else {
					compare=false;
					break;
				}
			}
			
			if((false==compare) || (pi>=patternLen) && (si>=sLen)){
				return compare;
			}else if(si>=sLen){
				//consider the rem chars
				for(;pi<patternLen;pi++){
					// Once the string is used up, the rest of the pattern matches only if it is
					// all '%', and any escape there fails the match.
					if( null != escape && pattern.charAt(pi) == escape.charValue()) {
						compare=false;
						break;
					}
					if( pattern.charAt(pi) != PCT) {
						compare=false;
						break;
					}
				}
				return compare;
			}
			//pattern exhausted, retry the pattern part after the last '%' against the end of the string
			if(INVALID==pat_pct_marker) {
				compare=false;
				return compare;
			}
			pi=pat_pct_marker;
			// Realigns the string so the remaining pattern part is tried against the last
			// characters; e.g. sLen 10, si 7, marker 3 gives si 6.
			si=sLen-(si-str_pct_marker);
		}
	}
}
