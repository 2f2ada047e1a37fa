/*
 * A numbered '?' parameter whose type starts as UNKNOWN and keeps the number as given; toString
 * gives ?3 for number 3.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public class PositionalInputParameter extends InputParameter {

    int number;


    public PositionalInputParameter(int number, Position pos,
                                  ErrorCollector ec){
        super(null, pos, ec);
        this.type = Type.UNKNOWN;
        this.number = number;
    }

    public int getNumber() {
      return number;
    }

    public boolean isPositionalInputParameter() {
      return true;
    }

    public int getParameterType() {
      return 0;
    }

    public String toString() {
      return "?" + number;
    }
}
