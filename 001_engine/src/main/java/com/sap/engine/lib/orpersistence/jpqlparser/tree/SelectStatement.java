/*
 * Holds the parsed parts of a select query: select items, ordering, grouping and HAVING, with FROM
 * and WHERE coming from the base statement. Order of building matters. Select items must come
 * before ORDER BY or GROUP BY items, and checkSelects needs the FROM declarations.
 * checkOrderByClause and checkGroupByClause match each item against the select list. Some
 * mismatches are reported through the error collector, and others throw TreeBuildException.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

public class SelectStatement extends Statement implements GroupByHolder {
	boolean distinct = false;
	ArrayList<Select> selects = new ArrayList<Select>();
	ArrayList<OrderByItem> orderBy;
	ArrayList<GroupByItem> groupBy;
	ConditionalExpression having;
	/**
	 * Cached arrays for the getters; the order-by and group-by caches are cleared when an item is
	 * added to their list.
	 */
	private Select[] cachedSelects;
	private OrderByItem[] cachedOrderBy;
	private GroupByItem[] cachedGroupBy;

	public SelectStatement() {
	  super(null);
	}

	public void addSelect(Select s) {
	  selects.add(s);
	}

	/**
	 * Resolves every select item against the FROM declarations; an empty map means FROM was not
	 * built yet.
	 */
	public void checkSelects() {
	  Map declarations = getAllDeclarations();

	  if (declarations.size() == 0)
	  	throw new TreeBuildException("You have to specify the from part first");

	  for (Select select : selects) {
		select.check(declarations);
	  }
	}

	public Select[] getSelects() {
		if (cachedSelects != null)
			return cachedSelects;

		cachedSelects = new Select[selects.size()];
		selects.toArray(cachedSelects);
		return cachedSelects;
	}

    /**
     * Aggregate and constructor selections forbid ORDER BY: the first one found reports an error
     * and the check stops. Otherwise each ordering item must be found in the select list, or a
     * TreeBuildException is thrown. Example: SELECT e FROM Emp e ORDER BY e.name passes because
     * the SelectObject uses the same variable e.
     */
    public void checkOrderByClause() {
		if (orderBy == null)
			throw new TreeBuildException("There is no OrderBy - clause present in this Query.");

		for (Select select : selects) {
			if (select instanceof SelectAggregate) {
				error(select.pos, "ORDER BY clause not allowed with aggregate selection");
				return;

			} else if (select instanceof SelectConstructor) {
				error(select.pos, "ORDER BY clause not allowed with constructor selection");
				return;
			}
		}
		for (OrderByItem orderByItem : orderBy) {
			if (!isInSelectList(orderByItem)) {
				throw new TreeBuildException("The OrderBy-item " + orderByItem +
						" " + "is not present in the list of Select-items.");
			}
		}
	}

    /**
     * A SelectPath matches an equal ordering path. It also matches any ordering path on the same
     * variable when it is a relation path with no CMP field. A SelectObject matches any ordering
     * path on its variable. Other selects are skipped, and the first match ends the loop.
     */
    private boolean isInSelectList(OrderByItem orderByItem) {
        boolean found = false;

		for (Select select : selects) {
			if (select instanceof SelectPath) {
				if (((SelectPath)select).getPath().equals(orderByItem.getPath())) {
				    found = true;
				} else if (((SelectPath)select).getPath().isCmrPath() &&
						((SelectPath)select).getPath().field == null &&
						((SelectPath)select).getPath().getIdentificationVariable().equals(orderByItem.getPath().getIdentificationVariable())){
					found = true;
				} else{
					continue;
				}
			} else if (select instanceof SelectObject) {
				if (!((SelectObject)select).getIdentificationVariable().equals(orderByItem.getPath().getIdentificationVariable())) {
				    continue;
				} else{
					found = true;
				}
			}else {
				continue;			
			}
			break;
		}
		return found;
    }


	/**
	 * The select-first rule is enforced before a null item is ignored.
	 */
	public void addOrderByItem(OrderByItem item) {
	  if (selects.size() == 0)
		throw new TreeBuildException("You have to specify the select part first");

	  if (item == null)
		return;

	  if (orderBy == null)
		orderBy = new ArrayList<OrderByItem>();
	  
	  cachedOrderBy = null;
	  orderBy.add(item);
	}


	public OrderByItem[] getOrderByItems() {
		if (orderBy == null)
			return null;
		if (cachedOrderBy != null)
			return cachedOrderBy;

		cachedOrderBy = new OrderByItem[orderBy.size()];
		orderBy.toArray(cachedOrderBy);
		return cachedOrderBy;
	}

    public GroupByItem[] getGroupByItems() {
        if (groupBy == null) {
            return null;
        }

        if (cachedGroupBy != null) {
            return cachedGroupBy;
        }

        cachedGroupBy = new GroupByItem[groupBy.size()];
        groupBy.toArray(cachedGroupBy);
        return cachedGroupBy;
    }

    /**
     * Unlike addOrderByItem, a null item is stored.
     */
    public void addGroupByItem(GroupByItem groupByItem) {
        if (selects.size() == 0) {
            throw new TreeBuildException("You have to specify the select " +
                "part first");
        }

        if (groupBy == null) {
            groupBy = new ArrayList<GroupByItem>();
        }
        groupBy.add(groupByItem);
        cachedGroupBy = null;
    }

	public ConditionalExpression getHaving() {
		return having;
	}

	public void setHaving(ConditionalExpression having) {
		this.having = having;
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

	/**
	 * Writes the clauses in query order and leaves out any clause whose list is null or empty, so
	 * a statement with nothing set yields an empty string.
	 */
	public String toString() {
	  StringBuffer str = new StringBuffer(512);
	  if (selects != null) {
		int len = selects.size();
		if (len > 0) {
		  str.append("SELECT ").append(distinct ? "DISTINCT ":"")
					  .append(selects.get(0).toString());
		}
		for (int i = 1;  i < len;  ++i) {
		  str.append(", ").append(selects.get(i).toString());
		}
	  }
	  if (from != null) {
		int len = from.size();
		if (len > 0) {
		  str.append(" FROM ").append(from.get(0).toString());
		}
		for (int i = 1;  i < len;  ++i) {
		  str.append(", ").append(from.get(i).toString());
		}
	  }
	  if (getWhere() != null) {
		str.append(" WHERE ").append(getWhere().toString());
	  }

	  if (groupBy != null) {
		int len = groupBy.size();
		if (len > 0) {
		  str.append(" GROUP BY ").append(groupBy.get(0).toString());
		}
		for (int i = 1;  i < len;  ++i) {
		  str.append(", ").append(groupBy.get(i).toString());
		}
	  }

	  if (having != null) {
		  str.append(" HAVING ").append(having.toString());
	  }

	  if (orderBy != null) {
		int len = orderBy.size();
		if (len > 0) {
		  str.append(" ORDER BY ").append(orderBy.get(0).toString());
		}
		for (int i = 1;  i < len;  ++i) {
		  str.append(", ").append(orderBy.get(i).toString());
		}
	  }

	  return str.toString();
  }

  /**
   * Every non-aggregate select item must appear in GROUP BY, or an error is reported at the
   * select's position.
   */
  public void checkGroupByClause() {
    if (groupBy == null) {
        throw new TreeBuildException("Group by clause does not present.");
	}

    for (Select select : selects) {
        if (select instanceof SelectAggregate) {
            continue;
        }
        if (select instanceof SelectConstructor) {
            // Aggregate items inside a constructor are skipped; the rest must equal a grouping
            // path.
            for (ConstructorItem constructorItem : ((SelectConstructor) select).getConstructorItems()) {
                if (constructorItem.isAggregateExpression()) {
                    continue;
                }
                boolean isError = true;
               for (GroupByItem groupByItem : groupBy) {
                    Expression content = groupByItem.getGroupItemContent();
                    // Non-aggregate constructor items are cast to ConstructorItemPath here.
                    if (content.isPath() &&
                        content.equals(((ConstructorItemPath)constructorItem).getPath())) {
					   isError = false;
					   break;
				   }
               }
               if (isError)
                   error(select.pos, "Constructor item: '" + constructorItem + "' is not present in group by clause: " + groupBy);
            }
        } else {
			boolean isError = true;
			for (GroupByItem groupByItem : groupBy) {
				Expression content = groupByItem.getGroupItemContent();
				// A select path needs an equal grouping path.
				if (select instanceof SelectPath) {
					if (content.isPath() &&
						content.equals(((SelectPath)select).getPath())) {
						isError = false;
						break;
					}
				} else if (content.isIdentificationVariable()) {
					// For a select object, a grouping item that is an identification variable must
					// equal it.
					if (content.equals(((SelectObject)select).getIdentificationVariable())) {
						isError = false;
						break;
					}
				} else {
					// Any other grouping item is taken as a path whose variable must match; SELECT
					// e ... GROUP BY e.dept passes.
					if (((PathExpression)content).getIdentificationVariable().equals(((SelectObject)select).getIdentificationVariable())) {
						isError = false;
						break;
					}
				}
			}
			if (isError)
				error(select.pos, "Select item: '" + select + "' is not present in group by clause: " + groupBy);
        }
    }
  }
}
