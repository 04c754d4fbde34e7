package de.dranorex.gui;

/**
 * The key of a cell in a GridPanel: its column and row.
 */
class CellIndex {
	public int column;
	public int row;

	public CellIndex() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof CellIndex)) {
			return false;
		}
		CellIndex other = (CellIndex) o;
		return other.column == column && other.row == row;
	}

	/**
	 * Consistent with equals: both depend only on column and row, so equal cells always share a
	 * hash.
	 */
	public int hashCode() {
		return row * 31 + column;
	}
}
