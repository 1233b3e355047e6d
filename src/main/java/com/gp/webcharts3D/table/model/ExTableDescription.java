/*
 * Keeps the column and row descriptions of a table and the order of the rows, and it tells the
 * owning ExTableComponent about every change through tableChange event codes. Column widths and
 * row heights are not held here: they live in arrays inside pane.getStyles(), indexed by position,
 * and every insert, remove, move and sort swap shifts those arrays in step with the description
 * Vectors. Cell values come from the subclass through getValue/setValue. An ExRowSorter keyed on
 * one column keeps the rows ordered, and after an edit to that column it moves a single row back
 * into place. Pixel lookups such as rowContaining, visibleRows and rowEdgeAt add up sizes from
 * position 0 on each call.
 */
package com.gp.webcharts3D.table.model;

import com.gp.webcharts3D.table.component.ExTableComponent;
import com.gp.webcharts3D.util.ExIntRange;
import com.gp.webcharts3D.util.ExObjectSorter;
import com.gp.webcharts3D.util.ExSortOrderInterface;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base class for a table model. Subclasses supply only cell storage through getValue and setValue.
 */
public abstract class ExTableDescription implements Serializable {
	/**
	 * Event codes, passed as the first argument of pane.tableChange through notify.
	 */
	public static final int Changed = 0, ColResized = 1, RowResized = 2, ColMoved = 3, RowMoved = 4, ColDeleted = 5, RowDeleted = 6, ColInserted = 7, RowInserted = 8, ColChanged = 9, RowChanged = 10, CellChanged = 11, Sorted = 20;
	ExTableComponent pane;
	protected ExObjectSorter rowSorter;
	protected Vector colDescriptions;
	protected Vector rowDescriptions;
	protected Object contents;
	/**
	 * While true, notify drops every event. Edits still take effect, so the pane must be refreshed
	 * some other way afterwards.
	 */
	public boolean disableUpdates = false;

	/**
	 * Sorts rowDescriptions in place. The sort key of a row is its value in the current sort-order
	 * column.
	 */
	protected class ExRowSorter extends ExObjectSorter {
		private final int paneFixedRows;

		protected final Object sortValueOf(Object row) {
			// The sort order is cast to a column, so only an ExColDescription may be set as sort
			// order.
			return valueAt((ExColDescription)sortOrder(), (ExRowDescription)row);
		}

		public ExRowSorter() {
			paneFixedRows = 0;
		}

		protected final int size() {
			return rowCount();
		}

		protected final Object elementAt(int index) {
			return rowAt(index);
		}

		/**
		 * The stored heights must be swapped along with the rows, or each height would stay with
		 * the wrong row. checkRowHeights comes first so that indices i and j exist in the array.
		 */
		protected void swap(int i, int j) {
			ExRowDescription hold = rowAt(i);
			rowAtPut(i, rowAt(j));
			rowAtPut(j, hold);
			checkRowHeights();
			int[] heights = rowHeights();
			int holdHeight = heights[i];
			heights[i] = heights[j];
			heights[j] = holdHeight;
		}
	}

	/**
	 * Placeholder model: every cell reads as an empty String and writes are ignored.
	 */
	public static class Dummy extends ExTableDescription {
		public Object getValue(ExColDescription col, ExRowDescription row) {
			return new String();
		}

		public void setValue(ExColDescription col, ExRowDescription row, Object obj) {
		}

		public Dummy(ExTableComponent pane) {
			super(pane);
		}
	}

	public final int rowCount() {
		return rowDescriptions.size();
	}

	public final int width() {
		// Total pixel width: the left edge of the slot just past the last column.
		return colPositionAt(colCount());
	}

	public final Object contents() {
		return contents;
	}

	public final Vector rowDescriptions() {
		return rowDescriptions;
	}

	public final boolean isSortOrderReversed() {
		return rowSorter.isReversed();
	}

	public final int height() {
		return rowPositionAt(rowCount());
	}

	public final int colCount() {
		return colDescriptions.size();
	}

	public final Vector colDescriptions() {
		return colDescriptions;
	}

	public final void removeColAt(int index) {
		if (index < 0 || index >= colCount())
			throw new ArrayIndexOutOfBoundsException("Invalid index: " + index);
		// Sizing the column to 0 first sends a ColResized event for the space it gave up, and then
		// ColDeleted follows.
		colWidth(index, 0);
		privateRemoveColAt(index);
		notify(ColDeleted, index, 0, 0);
	}

	public final void removeRowAt(int index) {
		if (index < 0 || index >= rowCount())
			throw new ArrayIndexOutOfBoundsException("Invalid index: " + index);
		rowHeight(index, 0);
		privateRemoveRowAt(index);
		notify(RowDeleted, index, 0, 0);
	}

	public int colWidth(int col) {
		return pane.getStyles().getColWidth(col);
	}

	public ExDescription cellAt(int col, int row) {
		return null;
	}

	public Object colLabelAt(int col) {
		if (col >= 0 && col < colCount())
			return colAt(col).getLabel();
		return null;
	}

	/**
	 * A negative width is clamped to 0. No event is sent when neither the old nor the new width is
	 * positive.
	 */
	public final void colWidth(int col, int colWidth) {
		if (colWidth < 0)
			colWidth = 0;
		int oldWidth = colWidth(col);
		if (colWidth != oldWidth) {
			privateSetColWidth(col, colWidth);
			if (colWidth > 0 || oldWidth > 0)
				notify(ColResized, col, oldWidth, colWidth);
		}
	}

	private final void privateInsertColAt(ExColDescription c, int col, int w) {
		// The stored widths move with their columns; a column inserted at the default width
		// stores -1, no width of its own.
		checkColWidths();
		// When the array is exactly full it gains 16 spare slots. The shift below then always has
		// a free slot at the end, and the element it drops lies past the last column.
		if (colWidths().length == colCount())
			colWidths(grow(colWidths(), colWidths().length + 16));
		System.arraycopy(colWidths(), col, colWidths(), col + 1, colWidths().length - col - 1);
		colWidths()[col] = w != defaultColWidth() ? w : -1;
		// The width slot is made first and the description added after, so the array and the
		// Vector stay aligned.
		colDescriptions.insertElementAt(c, col);
	}

	public void reverseSortOrder() {
		if (rowSorter.isOrdered()) {
			rowSorter.reverse();
			notify(Sorted, 1, 0, 0);
		}
	}

	private final void privateInsertRowAt(ExRowDescription r, int row, int h) {
		checkRowHeights();
		if (rowHeights().length == rowCount())
			rowHeights(grow(rowHeights(), rowHeights().length + 16));
		System.arraycopy(rowHeights(), row, rowHeights(), row + 1, rowHeights().length - row - 1);
		// As with columns, a height equal to the default is stored as -1.
		rowHeights()[row] = h != defaultRowHeight() ? h : -1;
		rowDescriptions.insertElementAt(r, row);
	}

	public final boolean colVisible(int c) {
		if (colWidth(c) <= 0)
			return false;
		return true;
	}

	public final boolean rowVisible(int row) {
		if (rowHeight(row) <= 0)
			return false;
		return true;
	}

	public final void colVisible(int c, boolean visible) {
		if (colVisible(c) != visible) {
			int oldWidth = colWidth(c);
			privateSetColWidth(c, -1);
			notify(ColResized, c, oldWidth, colWidth(c));
		}
	}

	public final void rowVisible(int row, boolean visible) {
		if (rowVisible(row) != visible) {
			int oldHeight = rowHeight(row);
			privateSetRowHeight(row, -1);
			notify(RowResized, row, oldHeight, rowHeight(row));
		}
	}

	private final void privateRemoveColAt(int col) {
		// An index past the array end has no stored width, so only the Vector shrinks. Otherwise
		// the widths shift left and the freed last slot becomes -1.
		if (col < colWidths().length) {
			System.arraycopy(colWidths(), col + 1, colWidths(), col, colWidths().length - col - 1);
			colWidths()[colWidths().length - 1] = -1;
		}
		colDescriptions.removeElementAt(col);
	}

	private final void privateRemoveRowAt(int row) {
		if (row < rowHeights().length) {
			System.arraycopy(rowHeights(), row + 1, rowHeights(), row, rowHeights().length - row - 1);
			rowHeights()[rowHeights().length - 1] = -1;
		}
		rowDescriptions.removeElementAt(row);
	}

	private void privateSetColWidth(int col, int colWidth) {
		checkColWidths();
		colWidths()[col] = colWidth;
	}

	public final void updateOnColChanged(int col) {
		// Changing the sort column can reorder any number of rows, so a full re-sort and a Changed
		// event are sent instead of a column event.
		if (colAt(col) == sortOrder()) {
			rowSorter.sort();
			notify(Changed, 0, 0, 0);
		} else
			notify(ColChanged, col, 0, colCount() - 1);
	}

	public final void updateOnRowChanged(int row) {
		// When the sorter reports sorted, a RowChanged event over all columns is enough. Otherwise
		// the row is moved to its sorted place.
		if (rowSorter.isSorted())
			notify(RowChanged, row, 0, colCount() - 1);
		else
			reinsertRow(row);
	}

	public int rowHeight(int row) {
		return pane.getStyles().getRowHeight(row);
	}

	public final void rowHeight(int row, int rowHeight) {
		if (rowHeight < 0)
			rowHeight = 0;
		int oldHeight = rowHeight(row);
		if (rowHeight != oldHeight) {
			privateSetRowHeight(row, rowHeight);
			if (rowHeight > 0 || oldHeight > 0)
				notify(RowResized, row, oldHeight, rowHeight);
		}
	}

	public final void insertRowAt(ExRowDescription r, int row, int h) {
		// Passing -1 asks the sorter for the row's sorted position. Any index outside 0..rowCount
		// appends the row.
		if (row == -1)
			row = rowSorter.indexForInsertion(r);
		if (row < 0 || row > rowCount())
			row = rowCount();
		privateInsertRowAt(r, row, h);
		notify(RowInserted, row, 0, 0);
	}

	public final ExTableComponent getComponent() {
		return pane;
	}

	public static ExTableDescription getDefault(ExTableComponent pane) {
		return new Dummy(pane);
	}

	private void privateSetRowHeight(int row, int height) {
		checkRowHeights();
		rowHeights()[row] = height;
	}

	/**
	 * toRow is a gap index, meaning insert before row toRow, so moving to fromRow or fromRow+1
	 * leaves the order as it is. Moving down drops the row at toRow-1 because removing it shifts
	 * the later rows up. For example, moveRow(1, 4) ends with the row at index 3. The event
	 * carries the old pixel top, the source index and the final index.
	 */
	public void moveRow(int fromRow, int toRow) {
		if (fromRow == toRow || fromRow == toRow - 1)
			return;
		int h = rowHeight(fromRow);
		int oldPosition = rowPositionAt(fromRow);
		int toIndex = fromRow < toRow ? toRow - 1 : toRow;
		ExRowDescription toMove = rowAt(fromRow);
		privateRemoveRowAt(fromRow);
		privateInsertRowAt(toMove, toIndex, h);
		notify(RowMoved, oldPosition, fromRow, toIndex);
	}

	private final void reinsertRow(int row) {
		int newRowIndex;

		ExRowDescription row_ = rowAt(row);
		// Find the sorted position with the row taken out, then move it there
		synchronized (pane) {
			rowDescriptions.removeElementAt(row);
			newRowIndex = rowSorter.indexForInsertion(row_);
			rowDescriptions.insertElementAt(row_, row);
			// The index from the sorter counts the list without the row, while moveRow expects a
			// gap in the full list, so gaps after the row move up by one. For example, with row 1
			// and a sorter result of 3, moveRow(1, 4) places it at index 3. A sorter result of 1
			// for row 3 needs no change.
			if (row < newRowIndex)
				newRowIndex++;
		}
		moveRow(row, newRowIndex);
	}

	private final void checkColWidths() {
		// Grows to exactly colCount, and the new slots hold -1.
		if (colWidths().length < colCount())
			colWidths(grow(colWidths(), colCount()));
	}

	public void moveCol(int fromCol, int toCol) {
		if (fromCol == toCol || fromCol == toCol - 1)
			return;
		int colWidth = colWidth(fromCol);
		int oldPosition = colPositionAt(fromCol);
		int toIndex = fromCol < toCol ? toCol - 1 : toCol;
		ExColDescription toMove = colAt(fromCol);
		privateRemoveColAt(fromCol);
		privateInsertColAt(toMove, toIndex, colWidth);
		notify(ColMoved, oldPosition, fromCol, toIndex);
	}

	public final void colAtPut(int col, ExColDescription colDescription) {
		colDescriptions.setElementAt(colDescription, col);
	}

	public final Object valueAt(int col, int row) {
		return valueAt(colAt(col), rowAt(row));
	}

	public final void rowAtPut(int row, ExRowDescription rowDescription) {
		rowDescriptions.setElementAt(rowDescription, row);
	}

	public final int rowContaining(int y) {
		int position, nextPosition;
		int i, count;

		if (y < 0)
			return -1;

		position = 0;

		count = rowCount();
		// Rows of zero height never match because position <= y < position is empty. With heights
		// 20 and 20: y=25 gives 1, and y=40 runs off the end and gives rowCount, 2.
		for (i = -1; ++i < count;) {
			nextPosition = position + rowHeight(i);
			if (position <= y && y < nextPosition)
				break;
			position = nextPosition;
		}
		if (i >= rowCount())
			return rowCount();
		return i;
	}

	public final void valueAtPut(int col, int row, Object v) {
		valueAtPut(colAt(col), rowAt(row), v);
	}

	/**
	 * Compares by identity. The result is -1 when no sort column is set or the column is no longer
	 * in the table.
	 */
	public int sortOrderIndex() {
		for (int i = 0; i < colCount(); i++)
			if (rowSorter.sortOrder() == colAt(i))
				return i;
		return -1;
	}

	public void sortOrderIndex(int col) {
		sortOrder(colAt(col));
	}

	public void cellAtPut(int col, int row, ExDescription cell) {
	}

	public abstract Object getValue(ExColDescription col, ExRowDescription row);

	public abstract void setValue(ExColDescription col, ExRowDescription row, Object value);

	protected void notify(int code, int param1, int param2, int param3) {
		if (!disableUpdates)
			pane.tableChange(code, param1, param2, param3);
	}

	public int rowIndex(ExRowDescription r) {
		for (int i = 0; i < rowCount(); i++)
			if (r == rowAt(i))
				return i;
		return -1;
	}

	public int rowIndex(String name) {
		for (int i = 0; i < rowCount(); i++)
			if (rowAt(i).getName().equals(name))
				return i;
		return -1;
	}

	public ExTableDescription(ExTableComponent pane) {
		this.pane = pane;
		this.colDescriptions = new Vector();
		this.rowDescriptions = new Vector();
		rowSorter = new ExRowSorter();
	}

	public ExColDescription colNamed(String name) {
		int index = colIndex(name);
		if (index >= 0)
			return colAt(index);
		return null;
	}

	public final void resetRowHeights() {
		// A fresh 16-slot array replaces the stored heights. The setters below call this before
		// new rows are put in place.
		rowHeights(new int[16]);
	}

	public final int colPositionAt(int col) {
		int position = 0;

		for (int i = 0; i < col; i++)
			position += colWidth(i);
		return position;
	}

	public int colIndex(ExColDescription c) {
		for (int i = 0; i < colCount(); i++)
			if (c == colAt(i))
				return i;
		return -1;
	}

	public final void resetColWidths() {
		colWidths(new int[16]);
	}

	public int colIndex(String name) {
		for (int i = 0; i < colCount(); i++)
			if (colAt(i).getName().equals(name))
				return i;
		return -1;
	}

	public int rowEdgeAt(int y) {
		int i = 0;
		// The hit zone is the three pixels y = edge-1..edge+1 around each row's bottom edge,
		// measured from 0. For example, with a first row of 20, y from 19 to 21 returns 0.
		int position = 2;

		final int count = rowCount();
		for (; i < count; i++) { // For each edge to check.
			position += rowHeight(i);
			if (y > position - 4 && y < position)
				break;
		}

		// The loop either breaks on a hit or ends on a last edge that it has already tested, so
		// this check tells a found edge from a miss.
		if (position - 4 < y && y < position)
			return i;
		return -1;
	}

	final void checkRowHeights() {
		if (rowHeights().length < rowCount())
			rowHeights(grow(rowHeights(), rowCount()));
	}

	public void contents(Object contents) {
		this.contents = contents;
		// The rows are re-sorted even when the sorter may have no column set, and a Changed event
		// always follows.
		rowSorter.sort();
		notify(Changed, 0, 0, 0);
	}

	public int colEdgeAt(int x) {
		int i = 0;
		// Same as rowEdgeAt, but starting at 1, so the zone is x = edge-2..edge. For example, with
		// a first column of 50 it returns 0 for x from 48 to 50.
		int position = 1;

		int count = colCount();
		for (; i < count; i++) {
			position += colWidth(i);
			if ((x > position - 4) && (x < position))
				break;
		}

		if (position - 4 < x && x < position)
			return i;
		return -1;
	}

	public Object rowLabelAt(int row) {
		if (row >= 0 && row < rowCount())
			return rowAt(row).getLabel();
		return null;
	}

	public void rowDescriptions(Vector v) {
		resetRowHeights();
		rowDescriptions = v;
		if (rowSorter.isOrdered())
			rowSorter.sort();
		notify(Changed, 0, 0, 0);
	}

	public void colDescriptions(Vector v) {
		resetColWidths();
		colDescriptions = v;
		if (rowSorter.isOrdered())
			rowSorter.sort();
		notify(Changed, 0, 0, 0);
	}

	public final ExIntRange visibleCols(int x, int x2) {
		int i = -1, px = 0;
		int num = colCount() - 1;

		// The first loop stops at the column whose right edge passes x. The second loop extends
		// until a right edge reaches x2. With widths 50, 50 and 50, x=60 and x2=120, the result is
		// 1..2. With no columns the result is the empty range 0..-1.
		while (i < num && px <= x) {
			i++;
			px += colWidth(i);
		}

		int j = i;
		while (j < num && px < x2) {
			j++;
			px += colWidth(j);
		}

		return new ExIntRange(Math.max(0, i), Math.min(j, colCount() - 1));
	}

	public ExRowDescription rowNamed(String name) {
		int index = rowIndex(name);
		if (index >= 0)
			return rowAt(index);
		return null;
	}

	public final ExIntRange visibleRows(int y, int y2) {
		int i = -1, py = 0;
		int num = rowCount() - 1;

		// Same scan as visibleCols, applied to row heights.
		while (i < num && py <= y) {
			i++;
			py += rowHeight(i);
		}

		int j = i;
		while (j < num && py < y2) {
			j++;
			py += rowHeight(j);
		}

		return new ExIntRange(Math.max(0, i), Math.min(j, rowCount() - 1));
	}

	public final ExColDescription colAt(int index) {
		if (index >= 0 && index < colDescriptions.size())
			return ((ExColDescription)(colDescriptions.elementAt(index)));
		return null;
	}

	public final void updateOnCellChanged(int col, int row) {
		notify(CellChanged, 0, col, row);
		// The event is sent before the row moves, so its row index is the row's position before
		// reinsertion.
		if (colAt(col) == sortOrder())
			reinsertRow(row);
	}

	public int defaultColWidth() {
		return pane.getStyles().defaultColWidth;
	}

	public final ExRowDescription rowAt(int index) {
		if (index >= 0 && index < rowDescriptions.size())
			return ((ExRowDescription)(rowDescriptions.elementAt(Math.max(0, index))));
		return null;
	}

	public final void insertColAt(ExColDescription c, int col, int colWidth) {
		if (col < 0 || col > colCount())
			col = colCount();
		privateInsertColAt(c, col, colWidth);
		notify(ColInserted, col, 0, 0);
	}

	public final void defaultColWidth(int defaultColWidth) {
		// Every stored width is reset to -1, which drops all per-column widths. The event uses -1
		// as its column to mean all columns and carries the old and new defaults.
		if (defaultColWidth() != defaultColWidth) {
			int colWidth = defaultColWidth();
			pane.getStyles().defaultColWidth = defaultColWidth;
			for (int i = 0; i < colWidths().length; i++)
				colWidths()[i] = -1;
			notify(ColResized, -1, colWidth, defaultColWidth);
		}
	}

	public ExSortOrderInterface sortOrder() {
		return rowSorter.sortOrder();
	}

	public void sortOrder(ExSortOrderInterface sortOrder) {
		rowSorter.sortOrder(sortOrder);
		// The Sorted event's first parameter is 1 when sort() returns true and 0 otherwise.
		notify(Sorted, rowSorter.sort() ? 1 : 0, 0, 0);
	}

	/**
	 * newSize must be at least elements.length. The slots past the copied part are filled with -1.
	 */
	private final int[] grow(int[] elements, int newSize) {

		int[] newElements = new int[newSize];
		System.arraycopy(elements, 0, newElements, 0, elements.length);
		for (int i = elements.length; i < newElements.length; i++)
			newElements[i] = -1;
		return newElements;
	}

	public int rowPositionAt(int row) {
		int position = 0;

		// Adds the heights of all earlier rows, so each call costs O(row).
		// rowPositionAt(rowCount()) is the total height.
		for (int i = 0; i < row; i++)
			position += rowHeight(i);
		return position;
	}

	public final int colContaining(int x) {
		int position, nextPosition;
		int i, count;

		if (x < 0)
			return -1;

		position = 0;

		count = colCount();
		for (i = -1; ++i < count;) {
			nextPosition = position + colWidth(i);
			if (position <= x && x < nextPosition)
				break;
			position = nextPosition;
		}
		if (i >= colCount())
			return colCount();
		return i;
	}

	public int defaultRowHeight() {
		return pane.getStyles().defaultRowHeight;
	}

	public final void defaultRowHeight(int defaultRowHeight) {
		// The row counterpart of defaultColWidth(int): it clears each stored height to -1 and
		// notifies with row -1.
		if (defaultRowHeight() != defaultRowHeight) {
			int rowHeight = defaultRowHeight();
			pane.getStyles().defaultRowHeight = defaultRowHeight;
			for (int i = 0; i < rowHeights().length; i++)
				rowHeights()[i] = -1;
			notify(RowResized, -1, rowHeight, defaultRowHeight);
		}
	}

	public int[] colWidths() {
		return pane.getStyles().colWidths();
	}

	public void colWidths(int[] colWidths) {
		pane.getStyles().colWidths(colWidths);
	}

	public int[] rowHeights() {
		return pane.getStyles().rowHeights();
	}

	public void rowHeights(int[] rowHeights) {
		pane.getStyles().rowHeights(rowHeights);
	}

	public void enableUpdates() {
		disableUpdates = false;
	}

	public void disableUpdates() {
		disableUpdates = true;
	}

	public Object valueAt(ExColDescription col, ExRowDescription row) {
		return getValue(col, row);
	}

	public final void valueAtPut(ExColDescription col, ExRowDescription row, Object value) {
		setValue(col, row, value);
		// The indices come from identity lookups. They are -1 if the column or row is not in the
		// table. A row of -1 is then passed to reinsertRow below.
		notify(CellChanged, 0, colIndex(col), rowIndex(row));
		if (col == sortOrder())
			reinsertRow(rowIndex(row));
	}
}
