/*
 * Repaints one column of the table's component; negative column indexes such as -1 are ignored,
 * and the row is never read.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.model.ExTableDescription;

public class ExRefreshColAction implements ExPerformActionInterface {

    public void invoke(ExTableDescription table, int col, int row) {
        if (col >= 0)
            table.getComponent().refreshCol(col);
    }

    private ExRefreshColAction() {
    }

    public static final ExRefreshColAction getDefaultInstance() {
        return Default;
    }

    public static final ExRefreshColAction Default = new ExRefreshColAction();
}
