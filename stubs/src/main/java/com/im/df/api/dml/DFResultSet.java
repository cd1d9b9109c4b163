// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.dml;

import com.im.df.api.ddl.DFDataTree;

/** The data of a data tree that a user is looking at, with the query being built on it. */
public class DFResultSet {

    private final DFDataTree dataTree;
    private final DFTermExpression workingQuery;

    public DFResultSet(DFDataTree dataTree, DFTermExpression workingQuery) {
        this.dataTree = dataTree;
        this.workingQuery = workingQuery;
    }

    public DFTermExpression getWorkingQuery() {
        return workingQuery;
    }

    public DFDataTree getDataTree() {
        return dataTree;
    }
}
