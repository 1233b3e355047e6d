/*
 * Repaints what a table callback points at: a row of -1 means the whole column, a column of -1
 * means the whole row, and otherwise the single cell. If both are -1, the row test wins and
 * refreshCol receives -1.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.table.component.ExTableComponent;
import com.gp.webcharts3D.table.model.ExTableDescription;
import com.gp.webcharts3D.util.ExIntRange;

public class ExRefreshCellAction implements ExPerformActionInterface {

    public void invoke(ExTableDescription table, int col, int row) {
        ExTableComponent t = table.getComponent();
        if (row == -1)
            t.refreshCol(col);
        else if (col == -1)
            t.refreshRow(row);
        else
            t.refresh(t.rectangle(), new ExIntRange(col), new ExIntRange(row));
    }

    private ExRefreshCellAction() {
    }

    public static final ExRefreshCellAction getDefaultInstance() {
        return Default;
    }

    public static final ExRefreshCellAction Default = new ExRefreshCellAction();
}
