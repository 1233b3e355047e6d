/*
 * Handles a click on a column or row by toggling that index in a selectable pane's selection, when
 * the selection mode matches the clicked axis and the index is non-negative. Every other case,
 * such as cell mode or a -1 index, is passed on to ExSelectTableAction's default instance. The
 * class holds no state and is shared through Default.
 */
package com.gp.webcharts3D.table.behavior;

import com.gp.webcharts3D.model.ExChartStyle;
import com.gp.webcharts3D.table.component.ExSelectableTableComponent;
import com.gp.webcharts3D.table.model.ExTableDescription;

public final class ExMultiSelectTableAction implements ExPerformActionInterface{

    public final void invoke(ExTableDescription table, int col, int row) {
        ExSelectableTableComponent c = (ExSelectableTableComponent) table.getComponent();
        switch (c.selectionMode()) {
        case ExChartStyle.SELECT_COLS:
            if (col >= 0) {
                if (c.getSelection().includes(col))
                    c.unselect(col);
                else
                    c.select(col);
                return;
            }
            break;
        case ExChartStyle.SELECT_ROWS:
            if (row >= 0) {
                if (c.getSelection().includes(row))
                    c.unselect(row);
                else
                    c.select(row);
                return;
            }
            break;
        default:
            break;
        }
        ExSelectTableAction.getDefaultInstance().invoke(table, col, row);
    }

    private ExMultiSelectTableAction() {
    }

    public static final ExMultiSelectTableAction getDefaultInstance() {
        return Default;
    }

    public static final ExMultiSelectTableAction Default = new ExMultiSelectTableAction();
}
