package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ClassDecl;

/**
 * A class the translator adds to a unit for the code it generates (written after the unit's own
 * classes, package private).
 */
abstract class HelperClassDecl extends ClassDecl {
}
