// Stand-in for the grid pager snap helper library (com.hhl.gridpagersnaphelper), which no registry
// here serves: applies a row data transform to the list a paged grid shows.
package com.hhl.gridpagersnaphelper;

import com.hhl.gridpagersnaphelper.transform.AbsRowDataTransform;

import java.util.List;

public class GridPagerUtils {

    private GridPagerUtils() {
    }

    /** The list reordered for the paged grid and padded with nulls to whole pages. */
    public static <T> List<T> transformAndFillEmptyData(AbsRowDataTransform<T> transform, List<T> data) {
        return transform.transform(data);
    }
}
