/*
 * Builds and checks the tree node for a subquery, covering its FROM declarations, SELECT item,
 * WHERE, GROUP BY and HAVING parts, and prints it back as parenthesized JPQL text. Calls must come
 * in order: declarations first, then setSelect, which checks the select item against all visible
 * variables and takes its type, then group-by items and checkGroupByClause. Range variables are
 * kept in an ordered list. They are also kept, with join and inherited outer-query variables, in a
 * map keyed by normalized name.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An expression consisting of a subquery.
 */
public class SubQueryExpression extends Expression implements VariableStorage, GroupByHolder, VisitableNode {

    protected ArrayList<IdVarDeclaration> from;

    // stores all declared identification variables in order to quickly determine if there is an identification
    // variable or not. 
    private Map<String, IdVarDeclaration> variables = new HashMap<String, IdVarDeclaration>();

    /**
     * Array form of from, rebuilt on the next getDeclarations call after each addDeclaration.
     */
    private IdVarDeclaration[] cachedFrom;

    boolean distinct = false;

    Select select;

    ConditionalExpression where;

    ArrayList<GroupByItem> groupBy;

    ConditionalExpression having;

    /**
     * Cached array form of groupBy, cleared by addGroupByItem.
     */
    private GroupByItem[] cachedGroupBy;

    public SubQueryExpression(Position pos, ErrorCollector err) {
        super(null, pos, err);
    }

    public Select getSelect() {
        return select;
    }

    public void setSelect(Select select) {
        // The select is stored before the FROM check, so it stays set even when the
        // TreeBuildException is thrown.
        this.select = select;
        if (from == null) {
            throw new TreeBuildException("You have to specify the from part first");
        }
        // The check sees a copy of from plus every map entry, which adds join and inherited outer
        // variables; from entries are also in the map and so appear twice.
        List<IdVarDeclaration> variableList = (List<IdVarDeclaration>)from.clone();
        variableList.addAll(variables.values()); 
        select.check((ArrayList)variableList);
        type = select.getType();
    }

    public GroupByItem[] getGroupByItems() {
        if (groupBy == null) {
            return null;
        }

        if (cachedGroupBy != null)
            return cachedGroupBy;

        cachedGroupBy = new GroupByItem[groupBy.size()];
        groupBy.toArray(cachedGroupBy);
        return cachedGroupBy;
    }

    public ConditionalExpression getHaving() {
        return having;
    }

    public void setHaving(ConditionalExpression having) {
        this.having = having;
    }

    public boolean isSubQueryExpression() {
        return true;
    }

    public void setWhere(ConditionalExpression where) {
        this.where = where;
    }

    public ConditionalExpression getWhere() {
        return where;
    }

    public void setDistinct() {
        distinct = true;
    }

    public void setDistinct(boolean val) {
        distinct = val;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(512);
        if (select != null) {
            buffer.append("(SELECT ").append((distinct ? "DISTINCT " : "")).append(this.select);
        }
        if (from != null) {
            int len = from.size();
            if (len > 0) {
                buffer.append(" FROM ").append(this.from.get(0).toString());
            }
            for (int i = 1; i < len; i++) {
                buffer.append(", ").append(this.from.get(i).toString());
            }
        }
        if (getWhere() != null) {
            buffer.append(" WHERE ").append(getWhere().toString());
        }
        if (groupBy != null) {
            int len = groupBy.size();
            if (len > 0) {
                buffer.append(" GROUP BY ").append(groupBy.get(0).toString());
            }
            for (int i = 1; i < len; i++) {
                buffer.append(", ").append(groupBy.get(i).toString());
            }
        }
        if (having != null) {
            buffer.append(" HAVING ").append(having.toString());
        }

        buffer.append(')');
        return buffer.toString();
    }

    public void addDeclaration(IdVarDeclaration decl) {
        if (decl == null) {
            return;
        }
        if (from == null) {
            from = new ArrayList<IdVarDeclaration>();
        }
        errColl = decl.errColl;
        // No duplicate check here: a repeated normalized name replaces the earlier map entry,
        // while both declarations stay in from.
        variables.put(decl.normalizedName, decl);
        cachedFrom = null;
        from.add(decl);
    }

    public void addJoinDeclaration(IdVarDeclaration decl) {
        if (decl == null) {
            return;
        }
        errColl = decl.errColl;
        // Join variables are visible by name only; they are not added to from, so getDeclarations
        // and toString leave them out.
        variables.put(decl.normalizedName, decl);       
    }

    public IdVarDeclaration[] getDeclarations() {
        if (from == null) {
            return null;
        }
        if (cachedFrom != null)
            return cachedFrom;
        cachedFrom = new IdVarDeclaration[from.size()];
        from.toArray(cachedFrom);
        return cachedFrom;
    }

    public Map getAllDeclarations() {
        return variables;
    }

    public void initInheritedVariables(Map variables) {
        // Copies outer-query variables in so that setSelect's check can resolve them; a later
        // declaration with the same normalized name replaces the inherited entry.
        this.variables.putAll(variables);
    }

    public void addGroupByItem(GroupByItem groupByItem) {
        // GROUP BY items are only accepted after setSelect, because checkGroupByClause compares
        // them with the select item.
        if (select == null) {
            throw new TreeBuildException("You have to specify the select part first");
        }

        if (groupBy == null) {
            groupBy = new ArrayList<GroupByItem>();
        }
        groupBy.add(groupByItem);

        cachedGroupBy = null;
    }

    public void checkGroupByClause() {
        if (groupBy == null) {
            throw new TreeBuildException("Group by clause does not present.");
        }

        if (select instanceof SelectAggregate) {
            error(select.pos, "Aggregate selection combined with GROUP BY clause is not allowed in subquery.");
            return;
        }

        // The loop accepts on the first item that matches the select item: for a SelectPath, an
        // equal path; otherwise, an item equal to the selected identification variable or a path
        // rooted at it. For example, SELECT e with GROUP BY e.dept passes, because the
        // identification variable of e.dept is e.
        for (GroupByItem groupByItem : groupBy) {
            Expression content = groupByItem.getGroupItemContent();

            if (select instanceof SelectPath) {
                if (content.isPath()
                        && (content.equals(((SelectPath)select).getPath()))) {
                    return;
                }
            } else {
                // Any select that is neither aggregate nor SelectPath is cast to SelectObject, and
                // an item that is not an identification variable is cast to PathExpression.
                if (content.isIdentificationVariable()) {
                    if (content.equals( ((SelectObject)select).getIdentificationVariable()) ) {
                        return;
                    }
                } else {
                    if ((((PathExpression)content).getIdentificationVariable()).equals(((SelectObject)select).getIdentificationVariable())) {
                        return;
                    } 
                }
            }
        }   
        // Reached when no item matched, including when the list is empty; the message lists the
        // whole GROUP BY list.
        error(select.pos, "Select item: '" + select + "' is not present in group by clause: " + groupBy);
    }

    public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
        visitor.visitSubqueryExpression(this);
    }
}
