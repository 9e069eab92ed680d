// Stand-in for the grid pager snap helper library (com.hhl.gridpagersnaphelper.transform), which
// no registry here serves: the data transform for a grid of two rows (see AbsRowDataTransform).
package com.hhl.gridpagersnaphelper.transform;

public class TwoRowDataTransform<T> extends AbsRowDataTransform<T> {

    public TwoRowDataTransform(int column) {
        super(column);
    }

    @Override
    protected int getRow() {
        return 2;
    }
}
