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
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.TableReference;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckGroupVisitor extends CheckVisitor {
    
    /*
     * Holds necessary structure to have all required information for a specific 
     * query within one holder class. This helps to set the visitors
     * in a state of being able to look for the next query it checks
     * while not loosing informations about the queries already visited.
     */
    private static final class QueryDescription {
        QueryDescription parent;
        
        /** list of grouping columns */
        List<ColumnReference> grplist = new ArrayList<ColumnReference>();            
        /** list of selected columns */
        List<ColumnReference> sellist = new ArrayList<ColumnReference>();
        /** list of columns used by set functions */
        List<ColumnReference> setfunclist = new ArrayList<ColumnReference>();
        /** direct columns used in having */
        List<ColumnReference> havlistdir = new ArrayList<ColumnReference>();
        /** columns used in subqueries in having predicates*/
        List<ColumnReference> havlistsub = new ArrayList<ColumnReference>();
        /** columns used in set functions in where predicates */
        List<ColumnReference> querySets = new ArrayList<ColumnReference>();
        /** table references used in the query*/
        List<TableReference> tablist = new ArrayList<TableReference>();
        
        boolean countAll = false;
        int queryNumber;
        
        /**
         * Creates a QueryDescription and initializes it with the given parameters
         * @param pa the description of the enclosing query
         * @param quNu the number of the query
         */
        QueryDescription(QueryDescription pa, int quNu) {
            parent = pa;
            this.queryNumber = quNu;
        }
    }
    
    /*
     * Class to collect the columns used in the having clause of a (sub)query.
     * The visit starts with the having clause
     * and discriminates between columns
     *  outside of subqueries and outside of set functions
     *  and columns of subqueries nested directly in the having clause.
     */
    private static final class HavingCollector extends SQLVisitor {
    
        /**
         * Nesting depth of subqueries below the having clause; only depth 0 (direct) and depth 1
         * (directly nested) columns are collected, deeper ones are dropped.
         */
        int inSubQ    = 0;
        /**
         * A plain flag, not a counter, so nested set functions clear it on the inner exit.
         */
        boolean inSetFunc = false; //ASK: can sub- and setfunctions occur ?


        List<ColumnReference> dirhavlist = new ArrayList<ColumnReference>();
        List<ColumnReference> subhavlist = new ArrayList<ColumnReference>();

        /* because we handle having subquerys separately */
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

        /*
         * remember direct having columns and subquerycolumns
         */
        public void visitColumnReference(ColumnReference x) {
            // Direct columns inside a set function are skipped because aggregated columns need not
            // be grouped.
            if ((inSubQ == 0) && !inSetFunc){
                dirhavlist.add(x);
            } //ASK: if this column belongs to the containing query and must be grouped or can be in a setfunction
            else if (inSubQ == 1) {
                subhavlist.add(x);
            }
        }
        
        /**
         * @param direct whether the direct having columns or the subquery columns are requested
         * @return the requested columns
         */
        public List<ColumnReference> getHavCols(boolean direct){
            if (direct) {
                return dirhavlist;
            } else {
                return subhavlist;
            }
        }
    }
    
    private static final class WhereChecker extends SQLVisitor {
        
        int inSubQ    = 0;
        boolean inSet = false;
        boolean inSelSubList = false;
        List<ColumnReference> subQSet = new ArrayList<ColumnReference>();
        
        /**
         * The increment sits on the after-callback and the decrement on the before-callback, so
         * inSubQ is -1 while inside a nested query and 0 elsewhere; the check below relies on that
         * 0.
         */
        public void visitQuerySpecification(QuerySpecification x){
            inSubQ++;
        }
        
        public void visitQuerySpecificationBefore(QuerySpecification x){
            inSubQ--;
        }
        
        public void visitSelectSublistBefore(SelectSublist x){
            this.inSelSubList = true;
        }
        
        public void visitSelectSublist(SelectSublist x){
            this.inSelSubList = false;
        }
        
        public void visitSetFunctionBefore(SetFunction x) {
            inSet=true;
        }
        
        public void visitSetFunction(SetFunction x){
            inSet=false;
        }
        
        public void visitColumnReference(ColumnReference x) {
            // Collects columns inside set functions of the where clause itself, excluding those in
            // select lists of nested queries.
            if (inSet && (inSubQ == 0) && !this.inSelSubList){
                //an unter einer setfunktion stehende spalte
                subQSet.add(x);
            }
        }
        
        public List<ColumnReference> getQuerySets(){
            return subQSet;
        }
    }
    
    
    private static final Location LOCATION = Location.getLocation(CheckGroupVisitor.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    
    /**
     * Index equals query number; entry 0 is a placeholder for the statement level and the first
     * query specification gets index 1.
     */
    private List<QueryDescription> querys = new ArrayList<QueryDescription>();
    
    private int subQuery = 0;
    private boolean inSelSub = false;
    private boolean inSetFunc = false;
    //Nur fuer Fall 2 outer ref in subquerys fuer having
    private boolean inComPre = false;
    private boolean illegalGrp = false; //fuer Fall 2.
    private boolean isSelectForUpdate = false; // maybe this should be attached to QueryDescription of subQuery
    private boolean debug = false;

    /** Create a CheckGroupVisitor to check the queries
     * @param errorLog where possible errors will be logged
     */
    public CheckGroupVisitor(List<LogEntry> errorLog) {
        super(errorLog);
        debug = LOCATION.beDebug();
        
        // Start with main query check
        querys.add(subQuery, new QueryDescription(null, subQuery));
    }
    
    public void visitQuerySpecificationBefore(
        QuerySpecification x
        ) {
        /* im subquery nun auch jeweils saemtliche Gruppierte Spalten setzen
         * saemtliche select spalten sindauch schon entsprechend
         * oben herausgefiltert
         * dann bei jedem qs ende gegen diese pruefen
         */
        QueryDescription pa = querys.get(this.subQuery);
        // Increment before add so the new description lands at index subQuery; this assumes the
        // list size equals subQuery, which holds only while no query at that index was added
        // before.
        this.subQuery++;
        
        // After a nested query ends, a sibling query reuses the same index and inserts before the
        // earlier entry, shifting it; its queryNumber then no longer matches its index.
        querys.add(this.subQuery, new QueryDescription(pa, subQuery));
        
        if (x.getGroupByList() != null) {
            for (int i = 0; i < x.getGroupByList().length; i++) {
                querys.get(subQuery).grplist.add(x.getGroupByList()[i]);
            }
        }
        // das darf ganz oben stehen wg. illegalgrp bricht pruefung ab
        if (inComPre && (x.getGroupByList()!=null)) {
            // comparison predicate subquerys enthalten group by
            this.illegalGrp = true; // evt. unnoetig, weil ... 
        }
        
        if (x.getHavingClause() != null ) {

            SearchCondition sc  = x.getHavingClause();
            
            HavingCollector hc = new HavingCollector();
            sc.accept(hc);
            // Replaces the empty lists with the collector's own lists.
            querys.get(subQuery).havlistdir = hc.getHavCols(true);
            querys.get(subQuery).havlistsub = hc.getHavCols(false);
            hc = null;
        }
        if (x.getWhereClause()!=null) {
            SearchCondition sc = x.getWhereClause();
            WhereChecker wc = new WhereChecker();
            sc.accept(wc);
            querys.get(subQuery).querySets = wc.getQuerySets();
            wc = null;
        }
    }
    
    public void visitQuerySpecification(
        QuerySpecification x
        ) {
        // Only the depth goes down; the description stays in the list for performChecks.
        this.subQuery--;
    }
    
    public void visitSelectForUpdateBefore(
        SelectForUpdateStatement x
        ) {
        isSelectForUpdate = true;
    }
    
    public void visitSelectSublistBefore(
        SelectSublist x
        ) {
        // die spalten in select
        this.inSelSub = true;
    }
    
    public void visitSelectSublist(
        SelectSublist x
        ) {
        // die spalten in select
        this.inSelSub = false;
    }
    
    public void visitColumnReference(
        ColumnReference x
        ) {
        // Column references are collected only inside select sublists; where, group by and having
        // columns reach the description by other paths.
        if (this.inSelSub) {
            querys.get(subQuery).sellist.add(x);
        }
        // Columns in set functions are also in sellist, so each aggregated select column appears
        // in both lists.
        if (this.inSelSub && this.inSetFunc) {
            // alle spalten in set funktionen
            querys.get(subQuery).setfunclist.add(x);
        }
    }
    
    public void visitCountAll(
        CountAll x
        ) {
        if (this.inSelSub) {
            querys.get(subQuery).countAll=true;
        }
    }
    
    public void visitSetFunctionBefore(
                                        SetFunction x
                                        ) {
        this.inSetFunc = true;
    }
    
    public void visitSetFunction(
                                  SetFunction x
                                  ) {
        this.inSetFunc = false;
    }
    
    public void visitComparisonPredicateBefore(
                                                ComparisonPredicate x
                                                ) {
        this.inComPre = true;
    }
    
    public void visitComparisonPredicate(
        ComparisonPredicate x
        ) {
        this.inComPre = false;
    }
    
    public void visitTableReference(
        TableReference x
        ) {
        querys.get(subQuery).tablist.add(x);
    }
    
    /*
     * For all querys check for group error.
     * And set error log. 
     */
    public void performChecks(){
        // Must be called after the tree walk, as all lists are filled only then.
        Iterator<QueryDescription> it = querys.iterator();
        
        while (it.hasNext()){
            QueryDescription q = it.next();
            checkGroup(q);
            checkHaving(q);
            checkQuerySet(q);
        }
        
        // Looks only at querys.get(1), the first query specification of a SELECT FOR UPDATE.
        checkSetInUpd();
        
        if (illegalGrp){
            log("noGrpInSubQ", (Position)null);
        }
    }
    
    private void checkGroup(QueryDescription q) {
        LOCATION.entering("checkGroup");

        /*
           select mit group by und einfache select mit allg. aggreg. sind so weit gleich
         */
        if (q.grplist.size() > 0) { //Fall 1.
            // select count name, city from book group by name, city = valid !
            // select count(city) name, city from book group [by] name, city = not valid
            // select * from book group by name, city -> nicht-aggreg. spalten mit * dazu
            if (q.sellist.size() == 0 && !q.countAll) { //kein * oder count(*)
              /* * to check against tables of current query for current subquery */
                resolveAsterix(q);
            }
            
            /* jede der selectliste muss in group by oder setfunction liste vorkommen */
            for (int i = 0; i < q.sellist.size(); i++) {
                int found = 0;

                ColumnReference columnReference = q.sellist.get(i);
                String selCol    = columnReference.getColumnName();

                String selColTab = columnReference.getTableName();

                //TODO: implement HashMap<String column, ArrayList<String table> get instead !!! 
                /* Pruefe SELECT- gegen GRUPPIER-Spalten (direkte & mit setfunction vereint) */
                for (int j = 0; j < q.grplist.size(); j++) {
                    ColumnReference groupingColumnReference = q.grplist.get(j);
                    String groupingColumnName = groupingColumnReference.getColumnName();

                    String grpColTab = groupingColumnReference.getTableName();

                    // A missing qualifier on either side matches by column name alone, so a.x and
                    // x count as the same column.
                    if ((grpColTab == null) && (selColTab == null)) {
                        if (groupingColumnName.compareTo(selCol) == 0) {
                            found++;
                        }
                    } else if ((grpColTab != null) && (selColTab != null)) {
                        if ((grpColTab.compareTo(selColTab) == 0)
                                && (groupingColumnName.compareTo(selCol) == 0)) {
                            found++;
                        }
                    } else if ((grpColTab == null) || (selColTab == null)) {
                        // one table is null, therefore join is assumed 
                        if (groupingColumnName.compareTo(selCol) == 0) {
                            found++;
                        }
                        
                    }
                    if (debug && (found > 0)) {
                        LOCATION.debugT(groupingColumnName + " is grpcol " + q.queryNumber); 
                    }
                    // if column / table name is not in list of this subquery or in list of some parent query 
                    // -> it's not an outer reference -> must be violation
                    if (this.isOuterRef(groupingColumnReference, q)) {
                        log("outRefInGrp", toText(groupingColumnReference), groupingColumnReference.getTokenPosition());
                    }
                }
                /* Pruefe SELECT- gegen SETFUNKTION-columns */
                for (int j = 0; j < q.setfunclist.size(); j++) {
                    ColumnReference setfunc = q.setfunclist.get(j);
                    String setFuncCol = setfunc.getColumnName();
                    // Set function columns match by name only, ignoring table qualifiers.
                    if (setFuncCol.compareTo(selCol) == 0) {
                        found++;
                        if (debug) {
                            LOCATION.debugT(setFuncCol + " is setcol " + q.queryNumber);
                        }
                    }
                }
                if (found == 0) {
                    log("noGrpOrAgg", toText(columnReference), columnReference.getTokenPosition());
                }
             }
                       
        } 
        else if ((q.setfunclist.size() > 0) || (q.havlistdir.size() > 0) || q.countAll) { //Fall 3.  
            // select count(city) from book -> not valid
            // select count name, city from book [[where...] grouping...] -> valid
            // select name, city from book group by name, city -> no error!
            for (int i = 0; i < q.sellist.size(); i++) {
                int found = 0;
                ColumnReference scolumnReference = q.sellist.get(i);
                /* Pruefe SELECT- gegen SETFUNKTION-columns */
                for (int j = 0; j < q.setfunclist.size(); j++) {
                    ColumnReference setfunc = q.setfunclist.get(j);
                    // Uses equals on the reference object, not name comparison, so it matches the
                    // same ColumnReference that was added to both sellist and setfunclist.
                    if (scolumnReference.equals(setfunc)) {
                        found++;
                        if (debug) {
                            LOCATION.debugT(scolumnReference.getColumnName() + " is in set " + q.queryNumber);
                        }
                    }
                }
                if (found == 0) {
                    log("noSetFunc", toText(scolumnReference), scolumnReference.getTokenPosition());
                }
            }
        }
        LOCATION.exiting();
    }

    private void checkHaving(QueryDescription q) {
        LOCATION.entering("checkHaving");
        
        if ((q.havlistdir.size() > 0)) { //Fall 5.
            
            for (int i = 0; i < q.havlistdir.size(); i++) {
                int found = 0;
                ColumnReference column = q.havlistdir.get(i);
                String havCol = column.getColumnName();
                String havColTab = column.getTableName();

                for (int j = 0; j < q.grplist.size(); j++) {
                    
                    ColumnReference groupingColumnReference = q.grplist.get(j);
                    String grpCol = groupingColumnReference.getColumnName();
                    String grpColTab = groupingColumnReference.getTableName();
 
                    // Same matching rule as checkGroup: equal names and either qualifier missing
                    // counts as a match.
                    if (havCol.equals(grpCol)) {
                        if ((havColTab != null) && (grpColTab != null)) {
                            if ( havColTab.equals(grpColTab) ){
                                found++;
                            }
                        }
                        else {
                            found++;
                        }
                    }
                    if (found > 0) {
                        if (debug) {
                            LOCATION.debugT(havCol + " is grouped " + q.queryNumber);
                        }
                        break;
                    }
                }
                if (found == 0) {
                    /* don't show if it is a outer reference */
                    if (isOuterRef(column, q)) {
                        if (debug) {
                            LOCATION.debugT(havCol + " is outer ref " + q.queryNumber);
                        }
                    } 
                    else {
                        log("noGrpOrOutRef", toText(column), column.getTokenPosition());
                    }
                }
            }
            /* tchk - alle having.subquery-spalten muessen in select und 
             * entweder in group sein oder innerhalb einer setfunctyoin */
            for (int i = 0; i < q.havlistsub.size(); i++) {
                for (int j = 0; j < q.sellist.size(); j++) {
                    ColumnReference column = q.havlistsub.get(i);
                    String havCol = column.getColumnName();
                    String TCol = q.sellist.get(j).getColumnName();
                    int found = 0;
                    if (havCol.compareTo(TCol) == 0) {
                        // muss in group oder setfunc liste stehen
                        for (int k = 0; k < q.grplist.size(); k++) {
                            String grpCol = q.grplist.get(k).getColumnName();
                            if (grpCol.compareTo(havCol) == 0) {
                                found++;
                            }
                            if (debug) {
                                LOCATION.debugT(havCol + " is grouped " + q.queryNumber);
                            }
                        }
                        for (int k = 0; k < q.setfunclist.size(); k++) {
                            String setFuncCol = q.setfunclist.get(k).getColumnName();
                            if (setFuncCol.compareTo(havCol) == 0) {
                                found++;
                            }
                            if (debug) {
                                LOCATION.debugT(setFuncCol + " is setcol " + q.queryNumber);
                            }
                        }
                        if (found == 0) {
                            log("noGrpOrSetFunc", toText(column), column.getTokenPosition());
                        }
                    }
                }                
            }
        }
        LOCATION.exiting();
    }
    
    private void checkQuerySet(QueryDescription q) {
        LOCATION.entering("checkQuerySet");
        
        if (q.querySets.size() > 0){
            /* at least one column is within a setfunction in where clause*/
            for(int i = 0; i < q.querySets.size(); i++){
                ColumnReference column = q.querySets.get(i);
                /*
                 * only correlated subquery in having is allowed
                 * SELECT * FROM book
                 *   GROUP BY name, city, cityid
                 *   HAVING AVG(SALES) > (SELECT SUM(SALES) FROM BOOK WHERE city = BK.city)
                 */
                //NOTE: only for simple subqueries in having no further nesting could occur
                QueryDescription havingScope = q.parent;
                // A set function in the where clause is allowed only in a subquery of the parent's
                // having clause that refers to the outer query.
                if (havingScope == null) {
                    // this is a main query without a parent -> set function in where clause 
                    log("setInWhere",toText(column), column.getTokenPosition());
                }
                else if ( havingScope.havlistsub.size() == 0) {
                    /*
                     * no subqueries in having of parent
                     */
                    log("setInWhere",toText(column), column.getTokenPosition());
                    // Stops after the first error, so later columns in this query are not
                    // reported.
                    break;
                }
                else {
                    boolean colOk = false;
                    for (int j = 0; j < havingScope.havlistsub.size(); j++) {
                        ColumnReference havCol = havingScope.havlistsub.get(j);
                        if (column.equals(havCol)){
                            // The column must both appear among the parent's having subquery
                            // columns and resolve to a table outside this query.
                            if (isOuterRef(column, q)){
                                colOk = true; 
                                if (debug) 
                                    LOCATION.debugT(havCol.getColumnName() + " is in set & outer ref " + q.queryNumber);
                            }
                        }
                    }
                    
                    if (!colOk){
                        log("setInWhereInSubqueryOfHaving", toText(column), column.getTokenPosition());
                    }
                }
            }
        }
        
        LOCATION.exiting();
    }
    
    /**
     * if it is a 'select .. for update' and it contains a set function this will raise the error
     */
    private void checkSetInUpd() {
        if (this.isSelectForUpdate) {
            // 'select .. for update' must not contain set functions
            QueryDescription qd = querys.get(1);
            if (qd.setfunclist.size() > 0) {
                ColumnReference columnReference = qd.setfunclist.get(0);
                log("noSetInUpd", toText(columnReference), columnReference.getTokenPosition());
            }
        }
    }

    private boolean isOuterRef(ColumnReference colRef, QueryDescription quDes){
        LOCATION.entering("isOuterRef");
        int found = 0;
        
        String tabName = colRef.getTableName();
        
        // Without a qualifier the table name is taken from the resolved column descriptor, if any.
        if (tabName == null){
            // Bezeichnung eines Tabellennamen hier watsche !!
            if ((colRef.getColumnDescriptor() != null) 
                && (colRef.getColumnDescriptor().getTable() != null)) {
                tabName = colRef.getColumnDescriptor().getTable().getName();
            }
        }
        
        if (tabName == null) {
            /* TODO: This can be ok with Oracle but is never ok with us ?! */
            LOCATION.exiting((Object) "isOuterRef:false");
            // An unresolved table is never treated as an outer reference.
            return false; //immer false ??
        }
        
        for(int i = 0; i < quDes.tablist.size(); i++){
            String lookupTab = quDes.tablist.get(i).getTableName();
            String lookupAli = quDes.tablist.get(i).getAliasName();
            if (tabName != null) {
                // Matches by table name or by alias; a hit on any table of this query means the
                // column is local.
                if (((lookupTab != null) && (tabName.compareTo(lookupTab) == 0))
                        || ((lookupAli != null) && (tabName.compareTo(lookupAli) == 0))) {
                    found++;
                    if (debug){
                        LOCATION.debugT(colRef.getColumnName() + " found in "  + tabName);
                    }
                    break;
                }
            }
        }
        if (found == 0){
            LOCATION.exiting((Object) "isOuterRef:true");
            return true;
        }
        else {
            LOCATION.exiting((Object) "isOuterRef:false");
            return false;
        }
    }

    /**
     * Resolves a '*' in a query by setting the columns ordered in the table/view in the select list. <br/> 
     * @param q the query description whose select list is filled
     */
    private void resolveAsterix(QueryDescription q) {
        LOCATION.entering("resolveAsterix");
        
        List<TableReference> tabs = q.tablist;
        List<ColumnReference> sel = q.sellist;
        
        SqlTreeBuilder builder = SqlTreeBuilder.getInstance();
        
        // Tables without a descriptor add no columns, so their columns escape the grouping check.
        for (int i = 0; i < tabs.size(); i++) {
            TableReference tabRef = tabs.get(i);
            if (tabRef.getTableDescriptor() != null) {
                ColumnIterator ci = tabRef.getTableDescriptor().getColumns();
                while(ci.hasNext()){
                    sel.add(builder.createColumnReference(ci.next().getName()).build());
                }
            }
        }
        
        LOCATION.exiting();
    }
    

    /**
     * is always true
     */
    public boolean acceptsStatement(SQLStatement tree){
        return true;
    }

}
