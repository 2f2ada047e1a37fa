package com.sap.sql.catalog.ntab;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;

/**
 * Iterator over ABAP table columns.
 */
public class NametabColumnDataIterator implements ColumnIterator {

    /**
     * table the columns of which are iterated over; is set once the iterator is created
     */
    private final NametabTableData table;

    /**
     * current position of the iterator.  Value between 1 and <code>maxPos+1</code> 
     */
    private int pos;

    /**
     * position of the last element (is set once the iterator is created)
     */
    private final int maxPos;

    /**
     * Constructs an iterator over the columns in the table.
     * The iterator is positioned in a way that the first call of {@link #hasNext()} checks 
     * for the existence of the first element.
     * 
     * @param table table which columns are iterated over
     */
    NametabColumnDataIterator(NametabTableData table) {
        // The snapshot of the column count means the iteration covers positions 1 to maxPos. The
        // table must already be immutable, because getColumn throws otherwise.
        this.table = table;
        this.pos = 1;
        this.maxPos = table.getColumnCnt();
    }

    /* (non-Javadoc)
     * @see com.sap.sql.catalog.ColumnIterator#hasNext()
     */
    public boolean hasNext() {
        return pos <= maxPos;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.catalog.ColumnIterator#next()
     */
    public Column next() {
        if (pos <= maxPos) {
            Column col = table.getColumn(pos);
            pos++;
            return col;
        } else {
            // Returns null past the end instead of throwing.
            return null;
        }
    }
}
