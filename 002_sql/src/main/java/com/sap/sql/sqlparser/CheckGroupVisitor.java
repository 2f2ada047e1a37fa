/*
 * Gathers facts about each query specification while the statement tree is visited, then checks
 * grouping rules in performChecks and logs errors. Each query gets a QueryDescription holding its
 * group-by columns, select-list columns, set-function columns, column references from the having
 * clause and from set functions in the where clause, and its table references. The having and
 * where clauses are scanned by their own collector visitors. The main visitor's flags track the
 * select list, set functions and comparison predicates. performChecks must run after the traversal
 * and reads only the collected descriptions.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.TableReference;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Vector;

public class CheckGroupVisitor extends CheckVisitor {
	/**
	 * Data for one query specification. The having and where lists are replaced wholesale by the
	 * collectors' results. parent is the enclosing description, and queryNumber is the nesting
	 * depth at creation, used only in trace output.
	 */
	class QueryDescription {

		QueryDescription parent;
		ArrayList grplist;
		ArrayList sellist;
		ArrayList setfunclist;
		ArrayList havlistdir;
		ArrayList havlistsub;
		ArrayList querySets;
		ArrayList tablist;
		boolean countAll;
		int queryNumber;

		QueryDescription(QueryDescription pa, int quNu) {
			grplist = new ArrayList();
			sellist = new ArrayList();
			setfunclist = new ArrayList();
			havlistdir = new ArrayList();
			havlistsub = new ArrayList();
			querySets = new ArrayList();
			tablist = new ArrayList();
			countAll = false;
			parent = pa;
			queryNumber = quNu;
		}
	}

	/**
	 * This visitor traverses a having clause and adds the column references to
	 * a direct list. Column references in set functions are not added to it.
	 * Column references of directly nested subqueries go to a second list.
	 */
	class HavingCollector extends SQLVisitor {
		/** nesting depth of subqueries inside the having clause */
		int inSubQ = 0;
		boolean inSetFunc = false;
		ArrayList dirhavlist = new ArrayList(), subhavlist = new ArrayList();

		public void visitQuerySpecificationBefore(QuerySpecification x) {
			inSubQ++;
		}

		public void visitQuerySpecification(QuerySpecification x) {
			inSubQ--;
		}

		public void visitSetFunctionBefore(SetFunction x) {
			inSetFunc = true;
		}

		public void visitSetFunction(SetFunction x) {
			inSetFunc = false;
		}

		/**
		 * A reference at depth zero outside a set function goes to the direct list. One at depth
		 * one, inside a set function or not, goes to the subquery list. References two or more
		 * levels down are dropped. Example: in HAVING a > (SELECT MAX(x) FROM s), a is direct and
		 * x goes to the subquery list.
		 */
		public void visitColumnReference(ColumnReference x) {
			if (inSubQ == 0 && !inSetFunc)
				dirhavlist.add(x);
			else if (inSubQ == 1)
				subhavlist.add(x);
		}

		public ArrayList getHavCols(boolean direct) {
			if (direct)
				return dirhavlist;
			return subhavlist;
		}

	}

	/**
	 * Collects column references inside a set function at the where clause's own level. inSubQ
	 * drops below zero when a nested query specification begins and returns to zero when it ends,
	 * so references inside subqueries are skipped.
	 */
	class WhereChecker extends SQLVisitor {
		int inSubQ = 0;

		boolean inSet = false;

		boolean inSelSubList = false;

		ArrayList subQSet = new ArrayList();

		public void visitQuerySpecification(QuerySpecification x) {
			inSubQ++;
		}

		public void visitQuerySpecificationBefore(QuerySpecification x) {
			inSubQ--;
		}

		public void visitSelectSublistBefore(SelectSublist x) {
			inSelSubList = true;
		}

		public void visitSelectSublist(SelectSublist x) {
			inSelSubList = false;
		}

		public void visitSetFunctionBefore(SetFunction x) {
			inSet = true;
		}

		public void visitSetFunction(SetFunction x) {
			inSet = false;
		}

		public void visitColumnReference(ColumnReference x) {			
			if (inSet && inSubQ == 0 && !inSelSubList) {				
				subQSet.add(x);
			}
		}

		public ArrayList getQuerySets() {
			return subQSet;
		}
	}

	/** logger and tracer */
	private static final Location trace = Location.getLocation(CheckGroupVisitor.class);

	/** holds all subqueries and main query */
	private ArrayList querys = new ArrayList();

	/** Number of subquery, increased when querySpecBefore of subquery test */
	private int subQuery = 0;

	/** true if we are inside a SelectSublist */
	private boolean inSelSub = false;

	/**
	 * false if we are not inside Set function
	 */
	private boolean inSetFunc = false;

	/**
	 * false if we are not in compare predicate
	 */
	private boolean inComPre = false;

	/** true if a query inside a comparison predicate has a group by clause */
	private boolean illegalGrp = false;

	/**
	 * true if statement is a select for update statement
	 */
	private boolean isSelectForUpdate = false;

	private boolean debug = false;

	/**
	 * Standard constructor
	 * 
	 * @param errorLog
	 *            the vector is used for collecting the errors of a check
	 */
	public CheckGroupVisitor(Vector errorLog) {
		super(errorLog);
		debug = trace.beDebug();
		QueryDescription pa = null;
		// Index 0 is a root description with no parent, tables or columns. It becomes the parent
		// of each outermost query.
		querys.add(subQuery, new QueryDescription(pa, subQuery));

	}

	/**
	 * registers a new query description for each query specification
	 */
	public void visitQuerySpecificationBefore(QuerySpecification x) {
		// Entries in querys are indexed by nesting depth, so querys.get(subQuery) is always the
		// query currently being visited. A later sibling at the same depth is inserted in front of
		// the earlier one, which moves to a higher index but remains in the list for
		// performChecks.
		QueryDescription pa = (QueryDescription) querys.get(subQuery);
		subQuery++;
		querys.add(subQuery, new QueryDescription(pa, subQuery));
		// Group-by entries are later cast to ColumnReference by the checks.
		if (x.getGroupByList() != null)
			for (int i = 0; i < x.getGroupByList().length; i++)
				((QueryDescription) querys.get(subQuery)).grplist.add(x
						.getGroupByList()[i]);
		// A grouped query that begins anywhere inside a comparison predicate sets a flag.
		// performChecks reports it once, without a position.
		if (inComPre && x.getGroupByList() != null)
			illegalGrp = true;
		// The having and where clauses are scanned here by separate visitors with their own depth
		// and set-function flags. The main visitor's flags only track the select list.
		if (x.getHavingClause() != null) {
			SearchCondition sc = x.getHavingClause();
			HavingCollector hc = new HavingCollector();
			sc.accept(hc);
			((QueryDescription) querys.get(subQuery)).havlistdir = hc
					.getHavCols(true);
			((QueryDescription) querys.get(subQuery)).havlistsub = hc
					.getHavCols(false);

		hc = null;
		}
		if (x.getWhereClause() != null) {
			SearchCondition sc = x.getWhereClause();
			WhereChecker wc = new WhereChecker();
			sc.accept(wc);
			((QueryDescription) querys.get(subQuery)).querySets = wc
					.getQuerySets();
			wc = null;
		}
	}

	public void visitQuerySpecification(QuerySpecification x) {
		// Returns to the enclosing depth; the finished description stays in querys.
		subQuery--;
	}

    /**
     * @see com.sap.sql.tree.SQLVisitor#visitSelectForUpdateBefore
     */
	public void visitSelectForUpdateBefore(SelectForUpdateStatement x) {
		isSelectForUpdate = true;
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitSelectSublistBefore
     */
	public void visitSelectSublistBefore(SelectSublist x) {
		inSelSub = true;
	}

	public void visitSelectSublist(SelectSublist x) {
		inSelSub = false;
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitColumnReference
     */
	public void visitColumnReference(ColumnReference x) {
		// Every select-list column reference goes to sellist, including those inside set
		// functions, which are also put in setfunclist. In SELECT a, SUM(b), sellist holds a and b
		// and setfunclist holds b.
		if (inSelSub)
			((QueryDescription) querys.get(subQuery)).sellist
					.add(x);

		if (inSelSub && inSetFunc)
			((QueryDescription) querys.get(subQuery)).setfunclist
					.add(x);

	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitCountAll
     */
	public void visitCountAll(CountAll x) {
		// COUNT(*) in the select list marks the description, and checkGroup then treats the query
		// as aggregated.
		if (inSelSub)
			((QueryDescription) querys.get(subQuery)).countAll = true;
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitSetFunctionBefore
     */
	public void visitSetFunctionBefore(SetFunction x) {
		inSetFunc = true;
	}

	public void visitSetFunction(SetFunction x) {
		inSetFunc = false;
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitComparisonPredicateBefore
     */
	public void visitComparisonPredicateBefore(ComparisonPredicate x) {
		inComPre = true;
	}

	public void visitComparisonPredicate(ComparisonPredicate x) {
		inComPre = false;
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitTableReference
     */
	public void visitTableReference(TableReference x) {
		((QueryDescription) querys.get(subQuery)).tablist.add(x);
	}

	/**
	 * main check method, calls all others and tests if there is a grouping in a
	 * subquery and adds an error
	 */
	public void performChecks() {
		// The root description at index 0 is checked too, but all its lists are empty.
		for (int i = 0; i < querys.size(); i++) {
			QueryDescription queryDescription = (QueryDescription) querys.get(i);
			/* check grouping for the current subquery */
			checkGroup(queryDescription);
			/* check having clause for the current subquery */
			checkHaving(queryDescription);
			/* check where clause for the current subquery */
			checkQuerySet(queryDescription);
		}
		/* check for setfunction in for update statement */
		checkSetInUpd();
		if (illegalGrp)
			log("noGrpInSubQ", (Position) null);
	}

	/**
	 * performs tests on the group by clause
	 */
	private void checkGroup(QueryDescription queryDescription) {
		trace.entering("checkGroup");
		// With a group by, each select column must match a grouping column or be used in a set
		// function.
		if (queryDescription.grplist.size() > 0) {
			// An empty select list without COUNT(*) is treated as SELECT *, and resolveAsterix
			// fills it with the columns of this query's tables.
			if (queryDescription.sellist.size() == 0 && !queryDescription.countAll)
				resolveAsterix(queryDescription);
			for (int i = 0; i < queryDescription.sellist.size(); i++) {
				int found = 0;
				ColumnReference columnReference = (ColumnReference) queryDescription.sellist
						.get(i);
				String selCol = columnReference.getColumnName();
				String selColTab = columnReference.getTableName();
				// The outer-reference test on grouping columns sits inside the select-column loop,
				// so an outer reference in the group list is logged once for each select-list
				// column.
				for (int j = 0; j < queryDescription.grplist.size(); j++) {
					ColumnReference groupingColumnReference = (ColumnReference) queryDescription.grplist
							.get(j);
					String groupingColumnName = groupingColumnReference.getColumnName();
					
					String grpColTab = groupingColumnReference.getTableName();
					// Names match when both are unqualified with equal names, when both are
					// qualified with equal table and column, or when exactly one is qualified and
					// the column names are equal, with the qualifier ignored.
					if (grpColTab == null && selColTab == null
							&& groupingColumnName.compareTo(selCol) == 0)
						found++;
					else if (grpColTab != null && selColTab != null) {
						if (grpColTab.compareTo(selColTab) == 0)
							if (groupingColumnName.compareTo(selCol) == 0)
								found++;
					} else if (grpColTab != null || selColTab != null) {
						/*
						 * now ist one empty and the other not
						 */
						if (groupingColumnName.compareTo(selCol) == 0)
							found++;
					}
					/* found ! */
					if (debug && found > 0)
						trace.debugT(groupingColumnName + " is grpcol "
								+ queryDescription.queryNumber);
					/*
					 * check for outer reference and add error
					 */
					if (isOuterRef(groupingColumnReference, queryDescription))
						log("outRefInGrp", toText(groupingColumnReference),
								groupingColumnReference.getTokenPosition());
				}
				// Set-function columns match on column name alone. SELECT a, SUM(b) FROM t GROUP
				// BY a passes because b is found here, while an extra plain column c is logged as
				// noGrpOrAgg.
				for (int j = 0; j < queryDescription.setfunclist.size(); j++) {
					String setFuncCol = ((ColumnReference)queryDescription.setfunclist.get(j)).getColumnName();
					if (setFuncCol.compareTo(selCol) == 0) {
						found++;
						if (debug)
							trace.debugT(setFuncCol + " is setcol " + queryDescription.queryNumber);
					}
				}
				if (found == 0)
					log("noGrpOrAgg", toText(columnReference),
							columnReference.getTokenPosition());
			}
		} else {
			// Without a group by, aggregation is implied by a set function, a direct having
			// reference or COUNT(*). Each select column must then be a set-function argument
			// itself.
			if (queryDescription.setfunclist.size() > 0 || queryDescription.havlistdir.size() > 0
					|| queryDescription.countAll) {
				for (int i = 0; i < queryDescription.sellist.size(); i++) {
					int found = 0;
					ColumnReference columnReference = (ColumnReference) queryDescription.sellist.get(i);
					for (int j = 0; j < queryDescription.setfunclist.size(); j++) {
						ColumnReference setfunc = (ColumnReference) queryDescription.setfunclist.get(j);
						// setfunclist entries are the same objects added to sellist, so a column
						// inside a set function matches itself. SELECT a, COUNT(*) FROM t logs a.
						if (columnReference.equals(setfunc)) {
							found++;
							if (debug)
								trace.debugT(columnReference.getColumnName()
										+ " is in set " + queryDescription.queryNumber);
						}
					}
					if (found == 0)
						log("noSetFunc", toText(columnReference),
								columnReference.getTokenPosition());
				}
			}

		}
		trace.exiting();
	}

	/**
	 * performs tests on the having clause
	 */
	private void checkHaving(QueryDescription queryDescription) {
		trace.entering("checkHaving");
		// Subquery-level having references are checked only when the having clause also has direct
		// references.
		if (queryDescription.havlistdir.size() > 0) {
			for (int i = 0; i < queryDescription.havlistdir.size(); i++) {
				int found = 0;
				ColumnReference columnReference = (ColumnReference) queryDescription.havlistdir.get(i);
				String havCol = columnReference.getColumnName();
				String havColTab = columnReference.getTableName();
				/*
				 * must test now on the tables!
				 */
				for (int j = 0; j < queryDescription.grplist.size(); j++) {
					ColumnReference groupingColumnReference = (ColumnReference) queryDescription.grplist.get(j);
					String grpCol = groupingColumnReference.getColumnName();
					String grpColTab = groupingColumnReference.getTableName();
					// Equal names match, and the table names must also agree only when both sides
					// are qualified.
					if (havCol.equals(grpCol)) {
						if (havColTab != null && grpColTab != null) {
							if (havColTab.equals(grpColTab))
								found++;
						} else
							found++;
					}
					if (debug && found > 0)
						trace.debugT(havCol + " is grouped "
								+ queryDescription.queryNumber);
				}
				// An ungrouped direct having column is accepted only as an outer reference,
				// meaning its table matches none of this query's tables.
				if (found == 0) {
					if (isOuterRef(columnReference, queryDescription)) {
						if (debug)
							trace.debugT(
								havCol + " is outer ref "
									+ queryDescription.queryNumber);
					} else
						log("noGrpOrOutRef", toText(columnReference),
							columnReference.getTokenPosition());
				}
			}

			// A subquery-level having column is checked only when a select column has the same
			// name. That name must then appear in the group list or among set-function columns,
			// compared by name only.
			for (int i = 0; i < queryDescription.havlistsub.size(); i++) {
				for (int j = 0; j < queryDescription.sellist.size(); j++) {
					int found = 0;
					ColumnReference column = ((ColumnReference)queryDescription.havlistsub.get(i));
					String havCol = column.getColumnName();
					String TCol = ((ColumnReference) queryDescription.sellist.get(j)).getColumnName();
					if (havCol.compareTo(TCol) == 0) {
						for (int k = 0; k < queryDescription.grplist.size(); k++) {
							String grpCol = ((ColumnReference)queryDescription.grplist.get(k)).getColumnName();
							if (grpCol.compareTo(havCol) == 0)
								found++;
							if (debug)
								trace.debugT(havCol + " is grouped "
										+ queryDescription.queryNumber);
						}
						for (int k = 0; k < queryDescription.setfunclist.size(); k++) {
							String setFuncCol = ((ColumnReference)queryDescription.setfunclist.get(k)).getColumnName();
							if (setFuncCol.compareTo(havCol) == 0)
								found++;
							if (debug)
								trace.debugT(setFuncCol + " is setcol "
										+ queryDescription.queryNumber);
						}
						if (found == 0)
							log("noGrpOrSetFunc", toText(column) , column.getTokenPosition());
					}
				}
			}
		}
		trace.exiting();
	}

	/**
	 * performs tests on the where query
	 */
	private void checkQuerySet(QueryDescription queryDescription) {
		trace.entering("checkQuerySet");
		// Each entry is a column inside a set function in this query's own where clause.
		if (queryDescription.querySets.size() > 0) {
			for (int i = 0; i < queryDescription.querySets.size(); i++) {
				ColumnReference setColumnReference = (ColumnReference) queryDescription.querySets.get(i);
				QueryDescription havingScope = queryDescription.parent;
				if (havingScope != null) {
					// The outermost query's parent is the root description, whose lists are empty,
					// so its set functions in the where clause are always logged as setInWhere.
					// The break then skips this query's remaining entries.
					if (havingScope.havlistsub.size() == 0) {
						log("setInWhere", toText(setColumnReference), setColumnReference.getTokenPosition());
						break;
					}
					boolean colOk = false;
					for (int j = 0; j < havingScope.havlistsub.size(); j++) {
						ColumnReference havCol = (ColumnReference) havingScope.havlistsub.get(j);
						// A column passes only if the parent's having clause holds it at subquery
						// level and its table is not one of this query's. Both lists gather nodes
						// of the same tree. For HAVING 1 < (SELECT COUNT(*) FROM s WHERE s.x =
						// MAX(t.b)), t.b is accepted.
						if (setColumnReference.equals(havCol)
								&& isOuterRef(setColumnReference, queryDescription)) {
							colOk = true;
							if (debug)
								trace.debugT(havCol.getColumnName()
										+ " is in set & outer ref "
										+ queryDescription.queryNumber);
						}
					}
					if (!colOk)
						log("setInWhereInSubqueryOfHaving",
								toText(setColumnReference), setColumnReference
										.getTokenPosition());
				} else
					log("setInWhere", toText(setColumnReference),
							setColumnReference.getTokenPosition());
			}
		}
		trace.exiting();
	}

	/**
	 * performs tests on a select for update
	 */
	private void checkSetInUpd() {
		if (isSelectForUpdate) {
			// Index 1 holds a depth-one description. Only its first set-function column is
			// reported.
			QueryDescription qd = (QueryDescription) querys.get(1);
			if (qd.setfunclist.size() > 0) {
				ColumnReference columnReference = (ColumnReference) qd.setfunclist.get(0);
				log("noSetInUpd", toText(columnReference),
						columnReference.getTokenPosition());
			}
		}
	}

	/**
	 * Takes the table from the qualifier, or else from the column descriptor, and returns true
	 * when it matches neither the name nor the alias of any table in the description. With no
	 * table name it returns false. For t.b checked against FROM s, it returns true.
	 */
	private boolean isOuterRef(ColumnReference colRef, QueryDescription quDes) {
		trace.entering("isOuterRef");
		int found = 0;
		String tabName = colRef.getTableName();
		if(tabName == null) {
			if(colRef.getColumnDescriptor() != null) {
				if(colRef.getColumnDescriptor().getTable() != null) {
					tabName = colRef.getColumnDescriptor().getTable().getName();
				}
			}
		}
		if (tabName == null) {
			trace.exiting((Object) "isOuterRef:false");
			return false;
		}
		for (int i = 0; i < quDes.tablist.size(); i++) {
			String lookupTab = ((TableReference)quDes.tablist.get(i)).getTableName();
			String lookupAli = ((TableReference)quDes.tablist.get(i)).getAliasName();
			if (tabName != null && lookupTab != null && tabName.compareTo(lookupTab) == 0) {
				found++;
				if (debug)
					trace.debugT(colRef.getColumnName() + " found in " + tabName);
				break;
			}
			if (tabName != null && lookupAli != null && tabName.compareTo(lookupAli) == 0) {
				found++;
				if (debug)
					trace.debugT(colRef.getColumnName() + " found in " + tabName);
				break;
			}
		}
		if (found == 0) {
			trace.exiting((Object) "isOuterRef:true");
			return true;
		}
		trace.exiting((Object) "isOuterRef:false");
		return false;
	}

	/**
	 * fill column list automatically for group by clause
	 */
	private void resolveAsterix(QueryDescription queryDescription) {
		trace.entering("resolveAsterix");
		ArrayList tabs = queryDescription.tablist;
		ArrayList sel = queryDescription.sellist;
		// Added references are unqualified, so checkGroup matches them by column name. Tables
		// without a descriptor add no columns.
		for (int i = 0; i < tabs.size(); i++) {
			TableReference tabRef = (TableReference) tabs.get(i);
			if (tabRef.getTableDescriptor() != null) {
				ColumnIterator ci = tabRef.getTableDescriptor().getColumns();
				while (ci.hasNext())
					sel.add(new ColumnReference(ci.next()
							.getName()));
			}
		}
		trace.exiting();
	}
	/* non-Javadoc
	 * @see com.sap.sql.sqlparser.CheckVisitor#acceptsStatement(com.sap.sql.tree.SQLStatement)
	 */
	public boolean acceptsStatement(SQLStatement tree) {
		return true;
	}
}
