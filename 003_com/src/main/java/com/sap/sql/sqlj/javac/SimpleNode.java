/*
 * Base node of the parsed Java syntax tree that the SQLJ translator walks: it stores children in a
 * growable array, swaps SQL-free blocks for one shared placeholder node, and keeps a name and
 * source position per node. Declarations go into a symbol table keyed by name, created on first
 * use. Lookups check this node's table first and then climb the scope chain, where an explicitly
 * set Parselet scope overrides the tree parent. Enclosing class, defining unit and class resolver
 * come from the nearest scope that is a Node and are cached on first use. Subtree sizes are
 * counted with a pass stamp so a shared node counts once per pass.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SimpleNode implements Node {
  private Node parent;
  /**
   * Children by position; slots not yet filled stay null, and the length is one past the highest
   * index added so far.
   */
  private Node children[];
  /**
   * Index into the node-name table used by toString; a negative value prints as unknown.
   */
  private int id;

  SimpleNode() {
    this(-1);
  }
  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(JavaParserImpl p, int i) {
    this(i);
  }
  public void jjtOpen() {}
  public void jjtClose() {}

  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }

  /**
   * Grows the array to i+1 when needed and keeps earlier children. For example, adding at index 5
   * to a length-3 array copies three entries into a new length-6 array and leaves slots 3 and 4
   * null. A later add at a lower index overwrites that slot.
   */
  public void jjtAddChild(Node n, int i) {
    if (n instanceof ASTBlock && !n.hasSQL()) {
      // reduce tree by omitting nodes irrelevant for sqlj processing
      n = prunedNode;
    }
    if (children == null)
      children = new Node[i+1];
    else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  public String toString() {
    return id < 0 ? "<unknown>"
                  : JavaParserImplTreeConstants.jjtNodeName[id];
  }
  public String toString(String prefix) { return prefix + toString(); }
  public void dump(String prefix) {
    System.out.println(toString(prefix));
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      SimpleNode n = (SimpleNode)jjtGetChild(i);
      // Slots never filled by jjtAddChild are null and are skipped rather than dumped.
      if (n != null) {
        n.dump(prefix + " ");
      }
    }
  }

  private String name = null;
  private int beginLine = -1;
  private int beginColumn = -1;
  protected Node enclosingClass = null;
  protected Node definingUnit = null;
  /**
   * Maps a name to its SymTabEntry; it stays null for nodes that never receive a declaration.
   */
  protected Hashtable symtab = null;

  public void setName(String nam) {
    name = nam;
  }
  /**
   * Reports zero errors here; SimpleTypeNode overrides this with work that can fail and returns
   * its error count.
   */
  public int setName(String nam, ErrorLog elog) {
    setName(nam);
    return 0;
  }
  public String getName() {
    return name;
  }
  public void setBeginLine(int line) {
    beginLine = line;
  }
  public int getBeginLine() {
    return beginLine;
  }
  public void setBeginColumn(int column) {
    beginColumn = column;
  }
  public int getBeginColumn() {
    return beginColumn;
  }
  public Vector jjtGetChildren() {
    Vector v = new Vector();
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      v.addElement(jjtGetChild(i));
    }
    return v;
  }
  public Node jjtGetLastChild() {
    if (jjtGetNumChildren() > 0) {
      return jjtGetChild(jjtGetNumChildren()-1);
    } else {
      return null;
    }
  }
  /**
   * Copies every entry of n's table into this one, keyed by the type's name for type entries and
   * by the variable's name otherwise, so a later entry with the same name replaces an earlier one.
   */
  public void addSymTab(Node n) {
    if (n != null && n.getSymTab() != null) {
      Enumeration e = n.getSymTab().elements();
      if (symtab == null) {
        symtab = new Hashtable();
      }
      while (e.hasMoreElements()) {
        SymTabEntry se = (SymTabEntry)e.nextElement();
        if (se.isType) {
          insertSymTab(se.typ.getName(), se);
        }
        else {
          insertSymTab(se.var.getName(), se);
        }
      }
    }
  }
  public Hashtable getSymTab() {
    return symtab;
  }
  public void insertSymTab(String key, SymTabEntry s) {
    symtab.put(key, s);
  }
  /**
   * Nothing is recorded when the type node t has no name; otherwise the entry is keyed by the
   * declared node's name.
   */
  public void insertSymTab(Node n, Node t, int m) {
    if (t.getName()!= null) {
      if (symtab == null) {
        symtab = new Hashtable();
      }
      insertSymTab(n.getName(), new SymTabEntry(n, t, m));
    }
  }
  public void insertSymTab(Node n, Node t, int m, ExpressionNode init) {
    if (t.getName()!= null) {
      if (symtab == null) {
        symtab = new Hashtable();
      }
      insertSymTab(n.getName(), new SymTabEntry(n, t, m, init));
    }
  }
  public void insertSymTab(Node t, int m) { }
  public Node findName(String name, int line, int column) {
    if (symtab != null) {
      SymTabEntry se = (SymTabEntry)symtab.get(name);
      if (se != null && !se.isType) {
        Node var = se.var;
        Node typ = se.typ;
        int mod = se.mod;
        // inside a block, a variable is only visible after its declaration
        if (!(this instanceof ASTBlock))
            return typ;
          else if (line > var.getBeginLine())
            return typ;
          else if ((line == var.getBeginLine()) &&
                   (column > var.getBeginColumn()))
            return typ;
      }
    }
    return null;
  }

  /**
   * Uses the same visibility test as findName, but on a miss it climbs the scope chain, and it
   * returns 0 once no scope remains.
   */
  public int getModifiers(String name, int line, int column) {
    if (symtab != null) {
      SymTabEntry se = (SymTabEntry)symtab.get(name);
      if (se != null && !se.isType) {
        if (!(this instanceof ASTBlock))
            return se.mod;
          else if (line > se.var.getBeginLine())
            return se.mod;
          else if ((line == se.var.getBeginLine()) &&
                   (column > se.var.getBeginColumn()))
            return se.mod;
      }
    }
    Node n = (Node) getScope();
    return (n == null) ? 0 : n.getModifiers(name, line, column);
  }

  /**
   * Maps the visible variable's type node to its class reflection, or to null if that node has no
   * descriptor; a name not visible here is searched for in the enclosing scope.
   */
  public JSClass lookupVarDecl(String name, int line, int column) throws ClassNotFoundException {
    Node t = findName(name, line, column);
    if (t != null) {
      ClassDescriptor cd = (ClassDescriptor) t.getDescriptor();
      return (cd == null) ? null : cd.getReflection();
    }
    Node s = (Node) getScope();
    return (s == null) ? null : s.lookupVarDecl(name, line, column);
  }
  /**
   * Runs the same search as getModifiers but returns the whole entry; the cast requires every
   * scope in the chain to be a SimpleNode.
   */
  public SymTabEntry getSymTabEntry(String name, int line, int column) {
    SymTabEntry se;
    if (symtab != null && (se = (SymTabEntry)symtab.get(name)) != null
      && !se.isType) {
        if (!(this instanceof ASTBlock)) {
          return se;
        } else if (line > se.var.getBeginLine()) {
          return se;
        } else if ((line == se.var.getBeginLine()) &&
                 (column > se.var.getBeginColumn())) {
          return se;
    }
    // in all other cases, we need to search the enclosing scope!
    }
    SimpleNode s = (SimpleNode) getScope();
    return (s == null) ? null : s.getSymTabEntry(name, line, column);
  }
  public void printSymTab() {
    Enumeration e = symtab.elements();
    while (e.hasMoreElements()) {
      SymTabEntry se = (SymTabEntry)e.nextElement();
      if (!se.isType) {
        System.out.println("Var name is: " + se.var.getName() + ".");
      }
      System.out.println("Type name is: " + se.typ.getName() + ".");
    }
  }
  public String getVarName() {
    return null;
  }


  /**
   * Cached result of getJavaScope.
   */
  private Node javaScope = null;
  /**
   * Explicit scope that can be set at most once; when it is absent, the tree parent serves as
   * scope.
   */
  private Parselet scope = null;
  protected TypeDescriptor desc = null;

  public void setScope(Parselet scope) {
    // A second call fails, so a node's scope cannot change once it is attached.
    if (this.scope != null) {
      throw new IllegalArgumentException("scope already set");
    }
    this.scope = scope;
  }

  public Parselet getScope() {
    return (scope == null ? jjtGetParent() : scope);
  }

  /**
   * Walks the scope chain from this node's scope to the first Parselet that is also a Node and
   * caches it; if this node's own scope is a Node, that scope is the result. The null check covers
   * only the first step of the walk.
   */
  public Node getJavaScope() {
    if (javaScope != null) {
      return javaScope;
    }

    Parselet jscope = this;
    if (getScope() == null) {
      throw new NullPointerException("Internal error -- null scope for node " + toString());
    }

    while (! ((jscope = jscope.getScope()) instanceof Node)) {
      continue;
    }

    return javaScope = (Node) jscope;
  }

  public Parselet getEnclosingClass(){
    if (enclosingClass != null ) {
      return enclosingClass;
    }
    // Delegated to the Java scope and cached; a type node ends the delegation by returning itself.
    enclosingClass = (Node) getJavaScope().getEnclosingClass();
    return enclosingClass;
  }

  public Parselet getDefiningUnit(){
    if (definingUnit != null) {
      return definingUnit;
    }
    definingUnit = (Node) getJavaScope().getDefiningUnit();
    return definingUnit;
  }

  public ClassNameResolver getClassResolver(){
    return getJavaScope().getClassResolver();
  }

  /**
   * Created empty on the first request and kept, so every caller shares one descriptor unless
   * setDescriptor replaces it.
   */
  public TypeDescriptor getDescriptor() {
    if (desc != null) {
      return desc;
    }
    return desc = new TypeDescriptor();
  }


  private Object info = null;

  public void setInfo(Object info) {
    this.info = info;
  }

  public Object getInfo() {
  return info;
  }

  /**
   * By default nothing is emitted and success is reported.
   */
  public boolean generate(OutputContext octx) throws IOException, 
        ConfigurationException {
    return true;
  }

  protected void setDescriptor(TypeDescriptor tds) {
    this.desc = tds;
  }


  public boolean hasSQL() {
    // default "hasSQL" method: whether children have SQL
    for (int i=0; i<jjtGetNumChildren(); ++i) {
      // Stops at the first child that reports SQL; a node without children returns false.
      if (jjtGetChild(i).hasSQL())
        return true;
    }
    return false;
  }

  // Counting nodes of the subtree

  static int totalCount = 0;

  /**
   * Value of totalCount from the last pass that counted this node.
   */
  int lastNodeCountTime = 0;

  /**
   * Each call starts a new pass by bumping the shared static counter, so stamps left by earlier
   * passes no longer match.
   */
  public int numNodes() {
    return numNodes(++totalCount);
  }

  public int numNodes(int newTotalCount) {
    // a node already counted in this pass contributes nothing
    if (lastNodeCountTime != newTotalCount) {
      lastNodeCountTime = newTotalCount;
      // Example: a root whose two children are both the shared pruned node counts 1 + 1 + 0 = 2,
      // because the second visit finds the stamp already set.
      int result = 1;
      for (int i=0; i<jjtGetNumChildren(); ++i)
        result += jjtGetChild(i).numNodes(newTotalCount);
      return result;
    } else
      return 0;
  }

  /**
   * A single shared placeholder is stored in place of every SQL-free block, so numNodes must
   * detect repeat visits.
   */
  private static Node prunedNode = new SimpleNode(20);

}
