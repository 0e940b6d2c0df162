/*
 * Lays out a table as a grid, but only while the owning page controller reports
 * isFormSubmitting(); otherwise, or when that grid layout throws, it falls back to the ordinary
 * container layout. The table layout runs in stages. It collects row sections and cells, and
 * clears all geometry below the table. It gives each cell a grid row and column while honouring
 * row and column spans. It measures the cells into per-column lower, upper and set widths, shares
 * the available width among the columns, and lays out each cell at its column offset. Last, it
 * stacks the rows vertically, stretches cell heights, aligns cell content, and places the whole
 * table on its own line of the enclosing line box.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.dom.element.EventBindingElement;
import com.tencent.mtt.dom.element.TdTag;
import com.tencent.mtt.dom.element.CellElement;
import com.tencent.mtt.engine.graphics.Border;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.graphics.style.FontSpec;

import java.util.ArrayList;
import java.util.Iterator;

public class TableLayout extends ContainerBox {
	public int nestedCount;

	public TableLayout(BrowserPageController owner) {
		super(owner, false);
		this.nestedCount = 0;
	}

	@Override
	public void syncWithNode() {
	}

	/**
	 * Any exception from layoutTable, including the one thrown for a nested table, is printed and
	 * then handled by the superclass layout, so a failed grid layout still leaves the table laid
	 * out.
	 */
	@Override
	public void layoutChildren(TextMeasurer measurer, LineBox lineBox) {
		if (this.getOwner().isFormSubmitting()) {
			try {
				this.layoutTable(measurer, lineBox);
			} catch (Exception e) {
				e.printStackTrace();
				super.layoutChildren(measurer, lineBox);
			}
		} else {
			super.layoutChildren(measurer, lineBox);
		}

	}

	/**
	 * hasNestedTable looks for other nodes reporting this same type code to detect a table inside
	 * a table.
	 */
	@Override
	public byte getType() {
		return 12;
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * Precondition: the subtree must hold no other table. Column and row bookkeeping is indexed by
	 * each cell's position in the list from collectCells, and later stages read arrays filled by
	 * earlier ones, so the stage order matters.
	 */
	public void layoutTable(TextMeasurer measurer, LineBox lineBox) throws Exception {
		// Checks the table's whole subtree, not just direct children, and fails the layout at the
		// first other table found.
		if (this.hasNestedTable(this, this)) {
			throw new Exception("table nested!");
		} else {
			// 收集节点树
			ArrayList sectionNodes = this.collectSections(this, (ArrayList) null);
			// Sections (type 14) only supply the row count for the vertical pass. Cells (type 26
			// or 15) are gathered in tree order, and that order drives grid placement.
			ArrayList cells = this.collectCells((ContainerBox) this, (ArrayList) null);
			// Clears the bounds and laidOut flag of every node below the table, so measurement and
			// placement start from zero.
			this.isContainerNode(this);
			Border[] borders = this.borders;
			FontSpec[] fonts = this.fonts;
			short[] paddings = new short[4];
			EventBindingElement bindingNode = (EventBindingElement) this.node;
			// border不为0
			boolean fillColor = bindingNode.fillColor > 0;
			// When fillColor is positive, every cell shares the table's fonts and borders and one
			// paddings array of 1 dp on each side. For example, density 2.0 gives 2 px padding.
			// The array is shared by reference, so changing it through one cell changes all of
			// them.
			if (fillColor) {
				short padding = (short) ((int) (1.0F * density));

				int childCount;
				for (childCount = 0; childCount < 4; ++childCount) {
					paddings[childCount] = padding;
				}

				for (childCount = 0; childCount < cells.size(); ++childCount) {
					ContainerBox cell = (ContainerBox) cells.get(childCount);
					cell.fonts = fonts;
					cell.paddings = paddings;
					cell.borders = borders;
				}
			}

			// strokeColor, cut to a short, is the default spacing for any cell side whose spacing
			// is zero or negative. Positive spacings are kept.
			short border = (short) bindingNode.strokeColor;

			int childCount;
			int i;
			for (childCount = 0; childCount < cells.size(); ++childCount) {
				ContainerBox cell = (ContainerBox) cells.get(childCount);
				if (cell.spacings == null) {
					cell.spacings = new short[4];
				}

				for (i = 0; i < 4; ++i) {
					if (cell.spacings[i] <= 0) {
						cell.spacings[i] = border;
					}
				}
			}

			// This alpha value is the gap placed between columns and between rows, and also at the
			// outer edges. For example, 3 columns with a gap of 2 use 8 px of width.
			int tableborder = bindingNode.alpha;
			childCount = cells.size();
			// 每列剩余的跨行数
			StringBuffer charMap = new StringBuffer();
			// charMap holds one char per column: the number of rows, counting the current one,
			// that the column is still occupied by a cell from above. The four arrays record each
			// cell's grid origin and span, indexed like cells.
			int[] colStart = new int[childCount];
			int[] rowStart = new int[childCount];
			int[] colSizes = new int[childCount];
			int[] rowSizes = new int[childCount];
			// 单元格所属行
			ContainerBox preRow = null;
			// colIndex carries over between cells of one row, so each cell starts after the
			// columns taken by the previous one.
			int colIndex = 0;
			// 遍历所有的cell，计算出其在表格中的位置
			int rowIndex = 0;

			int spare;
			// Example: a rowSpan 2 cell at column 0 sets charMap[0]=2. On the next row it drops to
			// 1, so the skip loop pushes that row's first cell to column 1. A row later it reaches
			// 0 and the column is free again.
			for (spare = 0; spare < childCount; ++spare) {
				ContainerBox cell = (ContainerBox) cells.get(spare);
				// 判断行是否是归属于同一行
				if (preRow == null) {
					// A new row is detected only when the cell's owningRow differs from the
					// previous cell's. Rows that hold no cells do not advance rowIndex.
					preRow = (ContainerBox) cell.owningRow;
				} else if (preRow != (ContainerBox) cell.owningRow) {
					preRow = (ContainerBox) cell.owningRow;
					// 换行
					++rowIndex;

					// 各列剩余的跨行数减一
					for (int pos = 0; pos < charMap.length(); ++pos) {
						// Counts of 1 fall to 0 here, so a single-row cell stops blocking its
						// columns once its row ends.
						char remaining = charMap.charAt(pos);
						if (remaining > 0) {
							charMap.setCharAt(pos, (char) (remaining - 1));
						}
					}

					colIndex = 0;
				}

				// 跳过仍被上方单元格跨行占用的列
				for (colIndex = colIndex; colIndex < charMap.length(); ++colIndex) {
					// Stops at the first free column. If all tracked columns are busy, it stops at
					// the end of charMap and the cell opens new columns.
					if (charMap.charAt(colIndex) <= 0) {
						break;
					}
				}

				// 初始化rowSpan和colSpan默认值
				int rowSpan = 1;
				// Spans from either element type are clamped to at least 1, so zero or negative
				// spans behave as 1.
				int colSpan = 1;
				TdTag cellNode;
				// 如果是单元格
				if (cell.node instanceof TdTag) {
					cellNode = (TdTag) cell.node;
					rowSpan = Math.max(cellNode.rowSpan, 1);
					colSpan = Math.max(cellNode.colSpan, 1);
				} else if (cell.node instanceof CellElement) {// 如果是span标签
					CellElement spanNode = (CellElement) cell.node;
					rowSpan = Math.max(spanNode.rowSpan, 1);
					colSpan = Math.max(spanNode.colSpan, 1);
				}

				// 确定单元格在表格中的开始位置
				colStart[spare] = colIndex;
				// The cell's grid origin is fixed here, before its span marks the columns as
				// occupied.
				rowStart[spare] = rowIndex;
				colSizes[spare] = colSpan;
				rowSizes[spare] = rowSpan;
				// 缓存对应的位置

				for (i = charMap.length(); i < colIndex + colSpan; ++i) {
					// Grows charMap so the span fits. Every appended position lies within the
					// span, so the loop below overwrites it with rowSpan.
					charMap.append(1);
				}

				for (i = 0; i < colSpan; ++i) {
					// 单元格中,该单元格范围内行span值设为rowSpan
					charMap.setCharAt(colIndex, (char) rowSpan);
					// Advancing colIndex here means the next cell in the same row begins right
					// after this span.
					++colIndex;
				}
			}

			// The number of columns is the widest extent any row reached, including spans.
			int columnCount = charMap.length();
			// Width left for column content after padding, margins and all columnCount+1 gaps. It
			// can be negative on a narrow line.
			int availableWidth = lineBox.maxWidth - this.getLeftPadding() - this.getRightPadding() - this.getLeftMargin()
					- this.getRightMargin() - (columnCount + 1) * tableborder;
			int tableWidth = 0;
			boolean isPercent = false;
			boolean isTableFixed = false;
			boolean bUseParentFixedWidth = false;
			// 表格宽度percent
			if (this.widthSpec != null && this.widthSpec.getRawValue() != -2147483503
					&& this.widthSpec.getUnit() == 2) {
				// Percentage table width. For example, value 50 with availableWidth 600 gives 300.
				tableWidth = this.widthSpec.getValue() * availableWidth / 100;
				isTableFixed = true;
			}

			// 表格宽度abs或fixed
			if (this.widthSpec != null && this.widthSpec.getRawValue() != -2147483503
					&& (this.widthSpec.getUnit() == 1 || this.widthSpec.getUnit() == 3)) {
				// An absolute width is scaled by density and capped at the line's maxWidth.
				int newWidth = (int) ((float) this.widthSpec.getValue() * density);
				tableWidth = newWidth > lineBox.maxWidth ? (int) lineBox.maxWidth
						: newWidth;
				bUseParentFixedWidth = true;
			}

			// 如果没有设置表格宽度，则内容的值为0
			if (!isTableFixed && !bUseParentFixedWidth) {
				// isPercent is true whenever either kind of table width was given, not only a
				// percentage.
				isPercent = false;
			} else {
				isPercent = true;
			}

			int totalTableWidth = 0;
			if (isPercent) {
				// Table width minus the column gaps, floored at 0, is the target for the column
				// widths when a table width is set.
				totalTableWidth = Math.max(tableWidth - (columnCount + 1)
						* tableborder, 0);
			}

			// Per cell: measured size, set width, and whether that width is a percentage or
			// absolute. Per column: lower width (columnWidth), upper width (columnHeight),
			// percentage and absolute set widths, the governing set width (columnFix), and the
			// kind flags.
			boolean[] isCellPercent = new boolean[childCount];
			boolean[] isCellFixed = new boolean[childCount];
			int[] deltaCellHeight = new int[childCount];
			int[] deltaCellWidth = new int[childCount];
			int[] oCellWidth = new int[childCount];
			int[] columnWidth = new int[columnCount];
			int[] columnHeight = new int[columnCount];
			int[] columnWString = new int[columnCount];
			int[] columnWFixed = new int[columnCount];
			int[] columnFix = new int[columnCount];
			boolean[] columnPercent = new boolean[columnCount];
			boolean[] columnFixed = new boolean[columnCount];

			int cellHeight;
			int cellIndex;
			// 计算每个单元格内部元素的宽度
			for (cellHeight = 0; cellHeight < childCount; ++cellHeight) {
				((ContainerBox) cells.get(cellHeight)).measureChildren(measurer);
				// The value from getMeasuredHeight is stored per cell and later accumulated per
				// column as the upper width. getMeasuredWidth gives the lower width.
				deltaCellHeight[cellHeight] = ((ContainerBox) cells
						.get(cellHeight)).getMeasuredHeight();
				oCellWidth[cellHeight] = ((ContainerBox) cells.get(cellHeight))
						.getMeasuredWidth();
				// A percentage cell width is measured against the table width when one is set, and
				// otherwise against availableWidth.
				if (((ContainerBox) cells.get(cellHeight)).widthSpec != null
						&& ((ContainerBox) cells.get(cellHeight)).widthSpec
								.getRawValue() != -2147483503
						&& ((ContainerBox) cells.get(cellHeight)).widthSpec
								.getUnit() == 2) {
					if (tableWidth == 0) {
						deltaCellWidth[cellHeight] = ((ContainerBox) cells
								.get(cellHeight)).widthSpec.getValue()
								* availableWidth / 100;
					} else {
						deltaCellWidth[cellHeight] = ((ContainerBox) cells
								.get(cellHeight)).widthSpec.getValue()
								* tableWidth / 100;
					}

					isCellPercent[cellHeight] = true;
				}

				if (((ContainerBox) cells.get(cellHeight)).widthSpec != null
						&& ((ContainerBox) cells.get(cellHeight)).widthSpec
								.getRawValue() != -2147483503
						&& (((ContainerBox) cells.get(cellHeight)).widthSpec
								.getUnit() == 1 || ((ContainerBox) cells
								.get(cellHeight)).widthSpec.getUnit() == 3)) {
					// Both checks run, so a unit 1 or 3 width always marks the cell absolute,
					// scaled by density.
					deltaCellWidth[cellHeight] = (int) ((float) ((ContainerBox) cells
							.get(cellHeight)).widthSpec.getValue() * density);
					isCellFixed[cellHeight] = true;
				}
			}

			// 由只占一列的单元格得到各列的宽度
			for (cellHeight = 0; cellHeight < childCount; ++cellHeight) {
				// 当前列的索引值
				cellIndex = colStart[cellHeight];
				// Only single-column cells seed the column values; spanning cells are spread over
				// their columns in the next pass. A percentage never overrides a column already
				// marked absolute, while an absolute width replaces columnFix even after a
				// percentage.
				if (colSizes[cellHeight] == 1) {
					columnWidth[cellIndex] = Math.max(columnWidth[cellIndex],
							oCellWidth[cellHeight]);
					columnHeight[cellIndex] = Math.max(columnHeight[cellIndex],
							deltaCellHeight[cellHeight]);
					if (isCellPercent[cellHeight] && !columnFixed[cellIndex]) {
						columnWString[cellIndex] = Math.max(
								columnWString[cellIndex],
								deltaCellWidth[cellHeight]);
						columnPercent[cellIndex] = true;
						columnFix[cellIndex] = columnWString[cellIndex];
					}

					if (isCellFixed[cellHeight]) {
						columnWFixed[cellIndex] = Math.max(
								columnWFixed[cellIndex],
								deltaCellWidth[cellHeight]);
						columnFixed[cellIndex] = true;
						columnFix[cellIndex] = columnWFixed[cellIndex];
					}
				}
			}

			// Spanning cells are handled in list order, so widths added by earlier spanning cells
			// count toward the sums seen by later ones.
			for (cellHeight = 0; cellHeight < childCount; ++cellHeight) {
				// 第几列
				cellIndex = colStart[cellHeight];
				int spanColCount = colSizes[cellHeight];
				// Each shortfall between a spanning cell's need and the sum over its columns is
				// split with rounding up, and negative shortfalls are ignored. For example, a cell
				// needing 250 over two flexible columns of 100 each adds ceil(50/2)=25 to each.
				if (spanColCount > 1) {
					int flexibleCount = 0;
					int deltaWFixed = 0;
					int deltaHeight = 0;
					int deltaWString = 0;
					for (int k = 0; k < spanColCount; ++k) {
						deltaWString += columnWidth[cellIndex + k];
						deltaHeight += columnHeight[cellIndex + k];
						deltaWFixed += columnFix[cellIndex + k];
						if (!columnPercent[cellIndex + k]
								&& !columnFixed[cellIndex + k]) {
							++flexibleCount;
						}
					}

					// 跨列中没有自由列时平均分给所有列
					if (flexibleCount == 0) {
						// When every spanned column has a set width, the shortfall is spread over
						// all of them instead.
						flexibleCount = spanColCount;
					}

					// remainWidth is reused for three shortfalls in turn: lower width, upper width
					// and set width.
					int remainWidth = oCellWidth[cellHeight] - deltaWString;
					int contentWidth = Math.max((remainWidth
							+ flexibleCount - 1)
							/ flexibleCount, 0);
					remainWidth = deltaCellHeight[cellHeight] - deltaHeight;
					deltaHeight = Math.max((remainWidth
							+ flexibleCount - 1)
							/ flexibleCount, 0);
					remainWidth = deltaCellWidth[cellHeight] - deltaWFixed;
					int actualWidth = Math.max((remainWidth
							+ flexibleCount - 1)
							/ flexibleCount, 0);

					for (int k = 0; k < spanColCount; ++k) {
						if (flexibleCount == spanColCount
								|| !columnPercent[cellIndex + k]
								&& !columnFixed[cellIndex + k]) {
							columnWidth[cellIndex + k] += contentWidth;
							columnHeight[cellIndex + k] += deltaHeight;
							columnFix[cellIndex + k] += actualWidth;
						}
					}
				}
			}

			// resolvedWidths gets the final column widths. totalCellWidth first sums lower widths
			// and later holds the content width used for the table bounds. rowHeight sums upper
			// widths.
			int[] resolvedWidths = new int[columnCount];
			// 单元格中的总宽度
			int totalCellWidth = 0;
			// 单元格中总的修复宽度
			int efficientWidth = 0;
			// 单元格中总的percent的数量
			int percentCount = 0;
			// 单元格中总的abs数量
			int absCount = 0;
			// 各列最大宽度之和
			int rowHeight = 0;

			// Each column's set width is raised to at least its lower width. An absolute column's
			// upper width becomes that set width, so it never grows past it.
			for (cellIndex = 0; cellIndex < columnCount; ++cellIndex) {
				totalCellWidth += columnWidth[cellIndex];
				// 如果没有设置固定值，则按照内容设置尺寸
				columnFix[cellIndex] = Math.max(columnWidth[cellIndex],
						columnFix[cellIndex]);
				efficientWidth += columnFix[cellIndex];
				// 固定宽度的列，最大宽度取固定宽度
				columnHeight[cellIndex] = columnFixed[cellIndex] ? columnFix[cellIndex]
						: columnHeight[cellIndex];
				rowHeight += columnHeight[cellIndex];
				if (columnPercent[cellIndex]) {
					++percentCount;
				}

				if (columnFixed[cellIndex]) {
					++absCount;
				}
			}

			// Table width given. If the set widths fit, the extra space goes to flexible columns
			// in proportion to their upper-minus-lower difference, or evenly when all those
			// differences are zero. For example, 100 px extra with differences 30 and 10 gives +75
			// and +25.
			if (isTableFixed || bUseParentFixedWidth) {
				int fixedTotal;
				if (efficientWidth <= totalTableWidth) {
					if (percentCount + absCount < columnCount) {
						int remainWidth = totalTableWidth - efficientWidth;
						int flexibleWidth = 0;
						int flexibleCols = 0;

						for (int col = 0; col < columnCount; ++col) {
							if (!columnFixed[col] && !columnPercent[col]) {
								flexibleWidth += columnHeight[col]
										- columnWidth[col];
								++flexibleCols;
							}
						}

						for (int col = 0; col < columnCount; ++col) {
							if (!columnFixed[col] && !columnPercent[col]) {
								if (flexibleWidth != 0) {
									resolvedWidths[col] = columnFix[col]
											+ (columnHeight[col] - columnWidth[col])
											* remainWidth / flexibleWidth;
								} else {
									resolvedWidths[col] = columnFix[col]
											+ remainWidth / flexibleCols;
								}
							} else {
								resolvedWidths[col] = columnFix[col];
							}
						}
					} else if (percentCount != 0) {
						// Every column has a set width and some are percentages, so only
						// percentage columns take the extra space, scaled against the
						// upper-minus-lower total of all columns.
						int remainWidth = totalTableWidth - efficientWidth;
						int spread = rowHeight - totalCellWidth;

						for (int col = 0; col < columnCount; ++col) {
							if (columnPercent[col]) {
								resolvedWidths[col] = columnFix[col]
										+ (columnHeight[col] - columnWidth[col])
										* remainWidth / spread;
							} else {
								resolvedWidths[col] = columnFix[col];
							}
						}
					} else {
						// Only absolute columns remain, so the extra space is shared by all of
						// them.
						int remainWidth = totalTableWidth - efficientWidth;
						int spread = rowHeight - totalCellWidth;

						for (int col = 0; col < columnCount; ++col) {
							resolvedWidths[col] = columnFix[col]
									+ (columnHeight[col] - columnWidth[col])
									* remainWidth / spread;
						}
					}

					fixedTotal = totalTableWidth;
				} else {
					fixedTotal = 0;
				}

				// 表格宽度介于最小宽度和设定宽度之和之间，按比例收缩设定宽度的列
				if (totalCellWidth <= totalTableWidth && totalTableWidth < efficientWidth) {
					// The target lies between the summed lower widths and the summed set widths.
					// Columns start at their set widths, and then either percentage columns or
					// absolute columns are reduced using their set-minus-lower amounts.
					int fixedExtra = 0;
					int percentExtra = 0;

					for (int col = 0; col < columnCount; ++col) {
						resolvedWidths[col] = columnFix[col];
						if (columnPercent[col]) {
							percentExtra += columnFix[col] - columnWidth[col];
						}

						if (columnFixed[col]) {
							fixedExtra += columnFix[col] - columnWidth[col];
						}
					}

					if (percentExtra <= totalTableWidth - totalCellWidth) {
						int room = totalTableWidth - totalCellWidth;

						for (int col = 0; col < columnCount; ++col) {
							if (columnPercent[col]) {
								resolvedWidths[col] = columnFix[col]
										- (columnFix[col] - columnWidth[col])
										* percentExtra / room;
							}
						}
					} else {
						int room = totalTableWidth - totalCellWidth - percentExtra;

						for (int col = 0; col < columnCount; ++col) {
							if (columnFixed[col]) {
								resolvedWidths[col] = columnFix[col]
										- (columnFix[col] - columnWidth[col])
										* fixedExtra / room;
							}
						}
					}

					fixedTotal = totalTableWidth;
				}

				// If even the lower widths exceed the target, columns fall back to their lower
				// widths and the content width stays their sum.
				if (totalCellWidth > totalTableWidth) {
					System.arraycopy(columnWidth, 0, resolvedWidths, 0, columnCount);
				} else {
					totalCellWidth = fixedTotal;
				}
			} else if (rowHeight <= availableWidth) {
				// No table width and the upper widths fit. Exactly one of the three conditions
				// below holds, because rowHeight is at most availableWidth here, so the zero set
				// in the else branch is always replaced.
				if (efficientWidth > availableWidth) {
					System.arraycopy(columnHeight, 0, resolvedWidths, 0, columnCount);
					totalCellWidth = rowHeight;
				} else {
					totalCellWidth = 0;
				}

				// Set widths exceed the upper total but still fit, so every column takes its set
				// width.
				if (efficientWidth > rowHeight && efficientWidth <= availableWidth) {
					System.arraycopy(columnFix, 0, resolvedWidths, 0,
							columnCount);
					totalCellWidth = efficientWidth;
				}

				// Flexible columns take their upper width and set columns their set width. The
				// content width is their sum.
				if (efficientWidth <= rowHeight) {
					totalCellWidth = 0;

					for (int col = 0; col < columnCount; ++col) {
						if (!columnFixed[col] && !columnPercent[col]) {
							resolvedWidths[col] = columnHeight[col];
						} else {
							resolvedWidths[col] = columnFix[col];
						}

						totalCellWidth += resolvedWidths[col];
					}
				}
			} else if (totalCellWidth <= availableWidth) {
				// Upper widths overflow but lower widths fit. When set widths leave room, set
				// columns keep them and flexible columns share the leftover evenly on top of their
				// lower width.
				if (efficientWidth < availableWidth && percentCount + absCount > 0) {
					for (int col = 0; col < columnCount; ++col) {
						if (columnFixed[col]) {
							resolvedWidths[col] = columnFix[col];
						} else if (columnPercent[col]) {
							resolvedWidths[col] = columnFix[col];
						} else {
							resolvedWidths[col] = columnWidth[col]
									+ (availableWidth - efficientWidth)
									/ (columnCount - percentCount - absCount);
						}
					}

					totalCellWidth = availableWidth;
				} else {
					// Otherwise each column gets its lower width plus a share of the free space in
					// proportion to its upper-minus-lower difference. For example, totals of 200
					// lower, 800 upper and 500 available give a 50/250 column 50 + 200*300/600 =
					// 150.
					int remainWidth = availableWidth - totalCellWidth;
					int spread = rowHeight - totalCellWidth;

					for (int col = 0; col < columnCount; ++col) {
						resolvedWidths[col] = columnWidth[col]
								+ (columnHeight[col] - columnWidth[col])
								* remainWidth / spread;
					}

					totalCellWidth = availableWidth;
				}
			} else {
				// Even the lower widths overflow, so columns keep their lower widths and the
				// content may be wider than availableWidth.
				System.arraycopy(columnWidth, 0, resolvedWidths, 0, columnCount);
			}

			// 各列的起始x坐标
			int[] lineboxes = new int[columnCount + 1];
			// lineboxes[c] is the left x of column c: a gap, then each earlier column width plus
			// its trailing gap.
			lineboxes[0] = tableborder;

			for (int col = 1; col < columnCount; ++col) {
				lineboxes[col] = lineboxes[col - 1]
						+ resolvedWidths[col - 1] + tableborder;
			}

			lineboxes[columnCount] = AndroidTextMeasurer.getScreenWidth()
					- this.getRightMargin() - this.getLeftMargin();

			ContainerBox cell;
			int cellWidth;
			// Cells are laid out column by column. Each cell is laid out once, at the column where
			// it starts.
			for (int col = 0; col < columnCount; ++col) {
				for (int c = 0; c < childCount; ++c) {
					if (colStart[c] == col) {
						cell = (ContainerBox) cells.get(c);
						int spanWidth = 0;

						for (int k = 0; k < colSizes[c]; ++k) {
							spanWidth += resolvedWidths[col + k];
						}

						// A spanning cell also covers the gaps between its columns. For example,
						// columns of 100 and 120 with a gap of 2 give 222.
						cellWidth = (colSizes[c] - 1) * tableborder + spanWidth;
						// Clipped so no cell extends past the table's content area.
						if (lineboxes[col] + cellWidth > availableWidth + columnCount * tableborder) {
							// Clipped so the cell ends no later than availableWidth plus the
							// column gaps, measured from the table's left edge.
							cellWidth = availableWidth + columnCount * tableborder - lineboxes[col];
						}

						// The cell gets its own line box of its final width, with bounds copied
						// from the table's line box and moved to the column's x.
						LineBox liner = new LineBox(cellWidth, 0);
						Frame bounds = lineBox.boxBounds;
						liner.boxBounds = new Frame(bounds);
						liner.boxBounds.position.x = lineboxes[col];
						cell.layoutChildren(measurer, liner);
						// x and width are set after layoutChildren, so these values win over
						// whatever the cell's layout assigned.
						cell.bounds.position.x = lineboxes[col];
						cell.bounds.size.width = cellWidth;
					}
				}
			}

			// 设置每个单元格的高度 colEnd代表所在单元格结束行
			int[] colEnd = new int[childCount];
			// colEnd is the last row a cell covers. For example, rowStart 1 with rowSpan 2 gives
			// 2.
			for (int c = 0; c < childCount; ++c) {
				colEnd[c] = rowStart[c] + rowSizes[c] - 1;
			}

			// rowY is the top of the current row, starting one gap below the table's top.
			int rowY = tableborder;
			boolean isNewRow = false;
			// The row count comes from the number of sections, not from the rows counted during
			// grid placement.
			int rowCount = sectionNodes.size();

			for (int row = 0; row < rowCount; ++row) {

				// 将本行开始的单元格移到rowY
				for (int col = 0; col < childCount; ++col) {
					// Each cell is moved to rowY once, in the row where it starts. shiftSubtree
					// moves a cell's own bounds only, not its children.
					if (rowStart[col] == row) {
						cell = (ContainerBox) cells.get(col);
						int diff = rowY - cell.bounds.position.y;
						this.shiftSubtree(cell, diff);
					}
				}

				// The row bottom is the lowest bottom among the cells ending in this row, and also
				// the top plus the density-scaled absolute height for cells with one. On the last
				// row it includes any cell whose span runs past the final section.
				int rowBottom = 0;

				for (int col = 0; col < childCount; ++col) {
					// 在本行结束的单元格，最后一行还包括跨出表格的单元格
					if (colEnd[col] == row || row == rowCount - 1
							&& colEnd[col] > row) {
						cell = (ContainerBox) cells.get(col);
						rowBottom = Math.max(cell.heightSpec == null
								|| cell.heightSpec.getRawValue() == -2147483503
								|| cell.heightSpec.getUnit() != 1
								&& cell.heightSpec.getUnit() != 3 ? rowBottom
								: Math.max(rowBottom, cell.bounds.position.y
										+ (int) ((float) cell.heightSpec.getValue() * density)),
								cell.bounds.getBottom());
						// 换行标志为true，表示进行了一次换行
						isNewRow = true;
					}
				}

				// Those cells are stretched to the row bottom, and their children are shifted by
				// the slack: all of it for mode 6 (bottom), none for mode 11 (top), and half
				// otherwise. For example, 30 px of slack centres content 15 px lower.
				for (int col = 0; col < childCount; ++col) {
					if (colEnd[col] == row || row == rowCount - 1
							&& colEnd[col] > row) {
						cell = (ContainerBox) cells.get(col);
						cellHeight = cell.bounds.size.height;
						int newHeight = rowBottom - cell.bounds.position.y;
						cell.bounds.size.height = newHeight;
						int offset;
						switch (cell.alignMode) {
						case 6: // 居底对齐
							offset = newHeight - cellHeight;
							break;
						case 11: // top
							offset = 0;
							break;
						default:
							offset = (newHeight - cellHeight) / 2;
						}

						BaseItem child = (BaseItem) cell.firstChild;

						while (child != null) {
							this.shiftSubtree(child, offset);
							child = (BaseItem) child.nextSibling;
						}
					}
				}

				if (isNewRow) {
					// 每次换行，rowY进行累加
					rowY = rowBottom + tableborder;
					// rowY advances only after a row in which some cell ended. A row covered
					// entirely by continuing spans does not move the next row down.
					isNewRow = false;
				}
			}

			// 设置表格的在canvas里的坐标
			int tablex = lineBox.boxBounds.getLeft();
			// The table sits at the left of the line box and below its current bottom. rowY
			// already includes the trailing gap after the last row.
			int tabley = lineBox.boxBounds.getBottom();
			// Width adds the resolved content width to the padding and margins, plus the
			// columnCount+1 gaps. Height adds rowY to the vertical padding and margins.
			int contentWidth = this.getLeftPadding() + totalCellWidth + this.getRightPadding()
					+ this.getLeftMargin() + this.getRightMargin();
			int tableHeight = this.getTopPadding() + rowY + this.getBottomPadding()
					+ this.getTopMargin() + this.getBottomMargin();
			this.bounds = new Frame(tablex, tabley, (columnCount + 1) * tableborder + contentWidth, tableHeight);

			// Pending inline content is flushed first, and the line is flushed again after adding
			// the table, so the table always occupies a line of its own.
			if (!lineBox.isEmpty()) {
				lineBox.flushLine();
			}

			lineBox.addElement(this.bounds, this.alignMode);
			lineBox.flushLine();
			// Marks the table as laid out only when the whole grid pass has finished without
			// throwing.
			this.laidOut = true;
		}
	}

	/**
	 * Resets bounds and laidOut for the given node and, recursively, for every descendant through
	 * the firstChild and nextSibling links.
	 */
	private void isContainerNode(BaseItem node) {
		if (node != null) {
			node.bounds.position.x = 0;
			node.bounds.position.y = 0;
			node.bounds.size.width = 0;
			node.bounds.size.height = 0;
			node.laidOut = false;
		}

		BaseItem child = (BaseItem) node.firstChild;

		while (child != null) {
			this.isContainerNode(child);
			child = (BaseItem) child.nextSibling;
		}

	}

	/**
	 * Returns the bucket, creating it on the first call. It returns null only when node is null.
	 */
	private ArrayList collectCells(ContainerBox node,
			ArrayList bucket) {
		if (node == null) {
			return null;
		} else {
			if (bucket == null) {
				bucket = new ArrayList();
			}

			// A cell is added whole, and its subtree is not searched, so cells inside cells are
			// not collected. Children of other nodes are cast to ContainerBox.
			if (node.getType() != 26 && node.getType() != 15) {
				ContainerBox child = (ContainerBox) node.firstChild;

				while (child != null) {
					this.collectCells(child, bucket);
					child = (ContainerBox) child.nextSibling;
				}
			} else {
				bucket.add(node);
			}

			return bucket;
		}
	}

	/**
	 * Collects nodes of type 14 in tree order without descending into them. The list's size is the
	 * row count used by layoutTable.
	 */
	private ArrayList collectSections(ContainerBox node, ArrayList bucket) {
		if (node == null) {
			return null;
		} else {
			if (bucket == null) {
				bucket = new ArrayList();
			}

			// Type 14 nodes are added as PlainItem without searching inside them.
			if (node.getType() == 14) {
				bucket.add((PlainItem) node);
			} else {
				ContainerBox child = (ContainerBox) node.firstChild;

				while (child != null) {
					this.collectSections(child, bucket);
					child = (ContainerBox) child.nextSibling;
				}
			}

			return bucket;
		}
	}

	/**
	 * Moves a node down by offset, which may be negative. The effect depends on the node's type.
	 */
	private void shiftSubtree(BaseItem node, int offset) {
		if (node != null) {
			Iterator i;
			// Text nodes (type 2) move each placed segment rectangle, and leave their own bounds
			// as they are.
			if (node.getType() == 2) {
				for (i = ((TextNode) node).segments.iterator(); i.hasNext(); ((Placement) i
						.next()).rect.position.y += offset) {
					;
				}
			} else if (node.getType() == 0
					&& ((ContainerBox) node).isGroup()) {
				// Type 0 group containers move only their descendants, not their own bounds.
				BaseItem child = (BaseItem) node.firstChild;

				while (child != null) {
					this.shiftSubtree(child, offset);
					child = (BaseItem) child.nextSibling;
				}
			} else {
				// Any other node moves only its own bounds; its children stay where they are.
				node.bounds.position.y += offset;
			}
		}
	}

	/**
	 * True when any node in node's subtree, other than table itself, reports the table type 12.
	 * The search stops at the first match.
	 */
	private boolean hasNestedTable(ContainerBox table, BaseItem node) {
		boolean result = node.getType() == 12 && node != table;
		BaseItem child = (BaseItem) node.firstChild;

		while (child != null) {
			if (this.hasNestedTable(table, child)) {
				result = true;
				break;
			}

			child = (BaseItem) child.nextSibling;
		}

		return result;
	}
}
