/*
 * Plain record of two ints and a Token, chained into a singly linked list.
 */
package com.sap.sql.sqlj.javac;

final class JJJavaParserImplCalls {
  int gen;
  Token first;
  int arg;
  /**
   * Following node in the chain; null until assigned.
   */
  JJJavaParserImplCalls next;
}
