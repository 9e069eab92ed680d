// Stand-in for the grid pager snap helper library (com.hhl.gridpagersnaphelper), which no registry
// here serves: reorders a list so that a horizontal, row-spanning GridLayoutManager shows it page
// by page, row by row.
package com.hhl.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRowDataTransform<T> {

    protected final int column;

    protected AbsRowDataTransform(int column) {
        this.column = column;
    }

    protected abstract int getRow();

    /**
     * Pads the list with nulls to whole pages of getRow() x column cells, then reorders each page
     * from row order to the column order in which a horizontal grid with getRow() rows fills its
     * cells, so item i of a page appears in row i / column, column i % column.
     */
    public List<T> transform(List<T> data) {
        int row = getRow();
        int pageSize = row * column;
        int pages = (data.size() + pageSize - 1) / pageSize;
        List<T> result = new ArrayList<>(pages * pageSize);
        for (int page = 0; page < pages; page++) {
            for (int cell = 0; cell < pageSize; cell++) {
                // The grid fills cell = c * row + r with the item at row r, column c.
                int r = cell % row;
                int c = cell / row;
                int index = page * pageSize + r * column + c;
                result.add(index < data.size() ? data.get(index) : null);
            }
        }
        return result;
    }
}
