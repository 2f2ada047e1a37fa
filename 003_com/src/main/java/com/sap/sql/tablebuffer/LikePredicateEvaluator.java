package com.sap.sql.tablebuffer;

/**
 * Allows to evaluate a string value 
 * against a like pattern. 
 *
 */
public class LikePredicateEvaluator {

  private static final char PCT      = '%';
  private static final char USC      = '_';
  private static final int  INVALID  = -1;

  /**
   * Private constructor 
   */
  private LikePredicateEvaluator(){
  }

  /**
   * Evaluates if the string s matches the pattern of the like
   * predicate and returns true if the comparision was 
   * successful. 
   * @param pattern, the like pattern
   * @param s, string to be compared against like pattern
   * @param escape, escape character 
   * @return match, boolean value
   */
  public static boolean match(String pattern, String s, Character escape){
      boolean compare = true;
      int pi = 0, si = 0;
      int patternLen = pattern.length();
      int sLen = s.length();
      int pat_pct_marker = INVALID, str_pct_marker = INVALID;
      while (true){
        if (pi < patternLen && si < sLen){
          if (null != escape && pattern.charAt(pi) == escape.charValue()){
             // advance to the escaped char, which is compared literally
             pi++;
             // An escape as the last pattern character ends the pattern and is not compared.
             if (pi >= patternLen){
                continue;
             }
          }
          else if (pattern.charAt(pi) == PCT) {
              pi++;
              pat_pct_marker = pi;
              str_pct_marker = si;
              continue;
          } 
          else if (pattern.charAt(pi) == USC) {
              pi++;
              si++;
              continue;
          }
          if (pattern.charAt(pi) == s.charAt(si)) {
              pi++;
              si++;
              continue;
          }
          if (INVALID != pat_pct_marker) {
              pi = pat_pct_marker;
              si = ++str_pct_marker; //increment the string position 
              // in case the previous iteration failed to match the string
              continue;
          }
          compare = false;
        }
        // The match succeeds only when both the pattern and the string are used up together.
        if (false == compare ||  (pi >= patternLen && si >= sLen)){
            return compare;
        }
        if (si >= sLen){
        // string expired, the rest of the pattern may only consist of unescaped PCT
            while (pi < patternLen){
                if ((null != escape && pattern.charAt(pi) == escape.charValue())
                        || pattern.charAt(pi) != PCT){
                   compare = false; 
                   return compare;
                }
                pi++;
            } 
            return compare;
        }
        if (pi < patternLen){
            continue;
        }
        // pattern did not match till the end of the string  
        if (INVALID == pat_pct_marker){
            break;
        }
        pi = pat_pct_marker;
        // set the string index back
        si = sLen - (si - str_pct_marker);
      }
      compare = false;
      return compare;
  }
}
