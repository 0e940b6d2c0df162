/*
 * Drives text selection inside MttWebView as a state machine held in mode. MODE_END means idle,
 * and MODE_UNKNOWN lasts from beginSelection until a drag anchors a selection. MODE_CARET holds
 * while a handle follows the finger, and MODE_EDIT follows once the drag is released and the menu
 * is scheduled. Each move feeds the finger position, shifted by handleOffset and the frame scroll,
 * into a TextExtractor and rebuilds three rectangles that SelectWordsView draws and isPointInRects
 * hit-tests. The SelectWordsListener callbacks pick which handle moves and act on the extracted
 * text, and endSelection tears down the view, the magnifier, the frame freeze and the shared
 * bitmap.
 */
package com.tencent.mtt.engine.webview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.ClipboardManager;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.extractor.ExtractState;
import com.tencent.mtt.extractor.TextExtractor;
import com.tencent.mtt.ui.MttMagnifier;
import com.tencent.mtt.ui.SelectWordsView;
import com.tencent.mtt.ui.SelectWordsView.SelectWordsListener;
import com.tencent.mtt.toast.ToastManager;

class TextSelectionController implements SelectWordsListener {

	/**
	 * When null, onPointerMove places the magnifier at the cursor x.
	 */
	ExtractState selection;

	/**
	 * Current selection phase, one of the MODE_ constants below; it starts at MODE_END.
	 */
	private byte mode;
	
	final static byte MODE_CARET = 1;
	final static byte MODE_UNKNOWN = 5;
	final static byte MODE_END = 7;
	final static byte MODE_EDIT = 3;
	
	/**
	 * Set when startDragAt anchors a selection. It is cleared the first time checkDragPastEnd sees
	 * the finger past the end point, so that check reports true at most once per anchor.
	 */
	private boolean dragging;
	
	/**
	 * Content positions of the start and end handles, refreshed from the extractor bounds by
	 * showHandles and updateHandles.
	 */
	private InputEvent startPoint;
	private InputEvent endPoint;
	
	/**
	 * Scratch point reused by updateSelectionRects on every move instead of allocating a new one.
	 */
	private InputEvent tempPoint;
	
	public Point caretPoint;
	
	InputEvent cursor;
	
	/**
	 * True while the end handle is the one being moved and false for the start handle.
	 */
	private boolean leftToRight;
	
	/**
	 * Vertical gap kept between the finger and the moved handle point. The text under the handle
	 * is selected, not the text under the fingertip.
	 */
	int handleOffset;
	
	/**
	 * Three rectangles in view coordinates: index 0 is the first line, 1 the block between, and 2
	 * the last line. The same array is handed to selectWordsView.show and checked by
	 * isPointInRects.
	 */
	private Rect[] rects;
	
	final MttWebView webView;

	private TextExtractor selectionModel;
	
	SelectWordsView selectWordsView;
	
	TextSelectionController(MttWebView aWebView) {
		webView = aWebView;
		mode = MODE_END;
		startPoint = new InputEvent(0, 0);
		endPoint = new InputEvent(0, 0);
		cursor = new InputEvent(0, 0);
		tempPoint= new InputEvent(0, 0);
		leftToRight = true;
		handleOffset = 20;
		rects =  new Rect[] {
			new Rect(2, 2, 2, 2),
			new Rect(0, 0, 0, 0),
			new Rect(2, 2, 2, 2)
		};
		
		caretPoint = new Point();
		dragging = false;
	}

	/**
	 * With a position, it anchors a selection there and releases it at once, so the menu is
	 * scheduled without a drag. With null, the first startDragAt anchors it instead. directDraw
	 * stays off until endSelection turns it back on.
	 */
	public void beginSelection(InputEvent pos) {
		mode = MODE_UNKNOWN;
		webView.directDraw = false;
		if (webView.magnifier == null) {
			webView.magnifier = new MttMagnifier(webView);
		} 
		if (pos != null) {
			startDragAt(pos.x, pos.y);
			finishDrag();
		}
		webView.invalidate();
	}
	
	public void enterHandleMode() {
		if (mode != MODE_CARET) {
			mode = MODE_CARET;
		}
	}
	
	public void endSelection() {
		// Does nothing when already idle, so repeated calls leave state unchanged.
		if (mode != MODE_END) {
			if (mode != MODE_END || mode != MODE_UNKNOWN) {
				destroySelectWordsView();
				if (webView.magnifier != null) {
					webView.magnifier.hide();
				}
			}
			BrowserPageController frame = webView.getCurrentFrame();
			if (frame != null) {
				// Unfreezes the frame that startDragAt froze when it anchored the selection.
				frame.setFrozen(false);
			}
			webView.touchState = 7;
			mode = MODE_END;
			webView.directDraw = true;
			
			// 如果缓存图片存在，则进行回收
			if (MttWebView.sharedBitmap != null && !MttWebView.sharedBitmap.isRecycled()) {
				MttWebView.sharedBitmap.recycle();
				MttWebView.sharedBitmap = null;
				MttWebView.sharedCanvas = null;
				MttWebView.sharedPaint = null;
			}
			
		}
	}
	
	/**
	 * In MODE_CARET it records where a handle was grabbed. In MODE_UNKNOWN it anchors a new
	 * selection at (x, y). Other modes return false.
	 */
	public boolean startDragAt(int x, int y) {
		boolean handled = false;
		switch (mode) {
		case MODE_CARET:
			// start to move a handle
			cursor.x = x;
			cursor.y = y;
			if (leftToRight) {
				// Example: an end point at y 300 grabbed at y 320 gives an offset of 20. A later
				// move to 400 then asks the extractor for y 380, before the scroll is subtracted.
				handleOffset = y - endPoint.y;
			} else {
				handleOffset = startPoint.y - y;
			}
			handled = true;
			break;
		case MODE_UNKNOWN:
			// Start, end and cursor all collapse to the touch point, and the frame stays frozen
			// while the extractor is built around it.
			mode = MODE_CARET;
			cursor.x = startPoint.x = endPoint.x = x;
			cursor.y = startPoint.y = endPoint.y = y;
			leftToRight = true;
			
			createSelectWordsView();
			BrowserPageController frame = webView.getCurrentFrame();
			if (frame != null) {
				frame.setFrozen(true);
			}
			selectionModel = new TextExtractor(webView.getCurrentFrame(), cursor);
			// If nothing is found, updateSelectionRects has already reset mode to MODE_UNKNOWN.
			// The method then returns false, leaving the new view created but not shown.
			if (updateSelectionRects(false)) {
				showHandles();
				dragging = true;
				handled = true;
			}
			break;
		}
		return handled;
	}
	
	final boolean checkDragPastEnd(int fingerX, int fingerY) {
		boolean passed = false;
		if (dragging) {
			// The finger y is made relative to the frame scroll and converted to content
			// coordinates. Both coordinates must then exceed the end point.
			passed = webView
					.convertYToContent(
							fingerY - webView.getCurrentFrame().getScrollOffset(),
							webView.getHeight(), webView.getPageHeight())
					> endPoint.y
					&& fingerX > endPoint.x;// 超过句子最下方
			if (passed) {
				dragging = false;
			}
		}
		return passed;
	}
	
	public boolean onPointerMove(int x, int y) {
		boolean handled = false;
		// Only MODE_CARET reacts, and the method returns false in every case.
		switch (mode) {
		case MODE_CARET: {
			cursor.x = x;
			cursor.y = y;
			// A move that loses the selection stops here with mode already reset to MODE_UNKNOWN.
			// Handles and magnifier stay as they were.
			if (!updateSelectionRects(true)) {
				break;
			}
			updateHandles();
			// Forward, the magnifier goes to the end bound x (the cursor x without a right
			// offset), half a right offset above the last rectangle's bottom. Backward, it goes to
			// the start bound x, half a left offset below the first rectangle's top.
			if (webView.textSelection.isForward()) {
				webView.textSelection.caretPoint.x = webView.textSelection.selection != null
						&& webView.textSelection.selection.rightOffset > 0
						&& webView.textSelection.selection.maxBound != null ? webView.textSelection.selection.maxBound.x
						: webView.textSelection.cursor.x;
				webView.textSelection.caretPoint.y = webView.textSelection.selectWordsView.selectRects[2].bottom
						- webView.textSelection.selectionModel.state.rightOffset / 2;
			} else {
				webView.textSelection.caretPoint.x = webView.textSelection.selection != null
						&& webView.textSelection.selection.leftOffset > 0
						&& webView.textSelection.selection.minBound != null ? webView.textSelection.selection.minBound.x
						: webView.textSelection.cursor.x;
				webView.textSelection.caretPoint.y = webView.textSelection.selectWordsView.selectRects[0].top
						+ webView.textSelection.selectionModel.state.leftOffset / 2;
			}
			webView.magnifier.showAt(
					MttWebView.sharedBitmap, webView.textSelection.caretPoint);
		}
		}

		return handled;
	}

	/**
	 * Releasing a handle moves MODE_CARET to MODE_EDIT and asks the view to show the menu, passing
	 * whether the end lies above the start. Other modes are left untouched and return false.
	 */
	public boolean finishDrag() {
		boolean handled = false;
		switch (mode) {
		case MODE_CARET:
			mode = MODE_EDIT;
			if (webView.magnifier != null) {
				webView.magnifier.hide();
			}
			selectWordsView.scheduleMenuShow(endPoint.y < startPoint.y);
			handled = true;
			break;
		}

		return handled;
	}

	public boolean isPointInRects(int x, int y) {
		for (Rect rect : rects) {
			if (rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	public boolean isForward() {
		return leftToRight;
	}
	
	public boolean isSelecting() {
		return mode != MODE_END;
	}
	
	public boolean isMenuVisible() {
		return (mode == MODE_EDIT);
	}
	
	/**
	 * True in both MODE_CARET and MODE_EDIT, so it stays true while the menu is shown.
	 */
	public boolean isHandleDragging() {
		return (mode != MODE_END && mode != MODE_UNKNOWN);
	}
	
	// 根据选区两端计算选择矩形：跨行时为首行、中间行、末行三块，否则为上下两块
	public boolean updateSelectionRects(boolean selectionMoved) {
		// A move updates only the dragged side: the end side when leftToRight, otherwise the start
		// side. The grab offset is undone and the frame scroll subtracted first.
		if (selectionMoved) {
			if (!leftToRight) {
				tempPoint.x = cursor.x;
				tempPoint.y = cursor.y;
				tempPoint.y += handleOffset;
				tempPoint.y = tempPoint.y - webView.getCurrentFrame().getScrollOffset();
				selectionModel.setSideIndex(TextExtractor.SIDE_START,
						tempPoint);
			} else {
				tempPoint.x = cursor.x;
				tempPoint.y = cursor.y;
				tempPoint.y -= handleOffset;
				tempPoint.y = tempPoint.y - webView.getCurrentFrame().getScrollOffset();
				selectionModel.setSideIndex(TextExtractor.SIDE_END,
						tempPoint);
			}
		}

		ExtractState state = selectionModel.state;
		boolean hasSelection = true;

		// Both bounds null means no text is under the point. Mode falls back to MODE_UNKNOWN, so
		// the next startDragAt anchors again.
		if (state.minBound == null && state.maxBound == null) {
			mode = MODE_UNKNOWN;
			hasSelection = false;
		} else {
			if (state.minBound.equals(state.maxBound)) {// 没有宽度时画个方块
				// The square is 18 pixels at the cursor, copied into rects[2] while rects[1] is
				// emptied.
				rects[0].set(cursor.x, cursor.y + webView.getContentTop(),
						cursor.x + 18, cursor.y + webView.getContentTop() + 18);
				rects[1].set(0, 0, 0, 0);
				rects[2].set(rects[0]);
			} else {
				InputEvent upPoint, downPoint;
				// The bound with the smaller y is treated as the upper one, whatever the drag
				// direction.
				if (state.maxBound.y >= state.minBound.y) {
					upPoint = state.minBound;
					downPoint = state.maxBound;
				} else {
					upPoint = state.maxBound;
					downPoint = state.minBound;
				}

				// likeEndTop lies leftOffset below the upper bound and likeStartButtom lies
				// rightOffset above the lower one. Example: contentTop 50, bounds (30,100) and
				// (80,200) and both offsets 20 give 170 and 230. That yields rects[0] =
				// (30,150,width,170), rects[1] = (0,170,width,230) and rects[2] = (0,230,80,250).
				int likeEndTop = upPoint.y + webView.getContentTop() + state.leftOffset;
				int likeStartButtom = downPoint.y + webView.getContentTop()
						- state.rightOffset;

				if (likeEndTop <= likeStartButtom) {
					rects[2].set(0, likeStartButtom, downPoint.x,
							downPoint.y + webView.getContentTop());
					rects[0].set(upPoint.x, upPoint.y + webView.getContentTop(), webView
							.getCurrentFrame().getContentWidth(), likeEndTop);
					if (likeEndTop < likeStartButtom) {
						rects[1].set(
								0,
								likeEndTop,
								webView.getCurrentFrame().getContentWidth(),
								likeStartButtom);
					} else {
						// Equal values mean the two lines touch, so there is no middle block.
						rects[1].set(0, 0, 0, 0);
					}
				} else {
					// Otherwise the lines overlap and are treated as one line, so rects[0] spans
					// between the two bounds' x values.
					InputEvent leftPoint, rightPoint;
					if (state.maxBound.x >= state.minBound.x) {
						leftPoint = state.minBound;
						rightPoint = state.maxBound;
					} else {
						leftPoint = state.maxBound;
						rightPoint = state.minBound;
					}

					int rectHeight = downPoint.y - upPoint.y;
					rects[0].set(leftPoint.x, upPoint.y + webView.getContentTop(),
							rightPoint.x, upPoint.y + webView.getContentTop() + rectHeight);
					rects[1].set(0, 0, 0, 0);
					rects[2].set(leftPoint.x, upPoint.y + webView.getContentTop()
							+ rectHeight, rightPoint.x, downPoint.y
							+ webView.getContentTop());// 下行文字
				}
			}
		}
		return hasSelection;
	}

	/**
	 * Both bounds must be non-null. After showing the view, it snapshots them into startPoint and
	 * endPoint.
	 */
	public void showHandles() {
		selectWordsView.show(webView, rects, this);

		ExtractState state = selectionModel.state;
		startPoint.x = state.minBound.x;
		startPoint.y = state.minBound.y;
		endPoint.x = state.maxBound.x;
		endPoint.y = state.maxBound.y;
	}

	/**
	 * Refreshes only the moved handle, using the cursor x when that side has no offset. Handle
	 * index 1 is passed for the end and 0 for the start, matching onHandleTouched. When
	 * showFullSelection is set, the whole range is redrawn from both bounds instead.
	 */
	public void updateHandles() {
		ExtractState state = selectionModel.state;
		if (leftToRight) {
			endPoint.x = state.rightOffset > 0 ? state.maxBound.x : cursor.x;
			endPoint.y = state.maxBound.y;
			if (!webView.showFullSelection) {
				selectWordsView
						.updateSelectArea2(
								rects, false,
								endPoint.x, endPoint.y + webView.getContentTop(),
								(byte) 1);
			} else {
				selectWordsView
					.applySelection(
							rects, false,
							state.minBound.x, state.minBound.y + webView.getContentTop(),
							endPoint.x, state.maxBound.y + webView.getContentTop());
			}
		} else {
			startPoint.x = state.leftOffset > 0 ? state.minBound.x : cursor.x;
			startPoint.y = state.minBound.y;
			if (!webView.showFullSelection) {
				selectWordsView.updateSelectArea2(rects, false,
								startPoint.x, startPoint.y + webView.getContentTop(),
								(byte) 0);
			} else {
				selectWordsView
						.applySelection(
								rects, false,
								startPoint.x, state.minBound.y + webView.getContentTop(),
								state.maxBound.x, state.maxBound.y + webView.getContentTop());
			}
		}
	}
	
	public void scrollSelectWords(int offset) {
		// The view is shifted opposite to the scroll: an offset of 30 moves it by -30.
		// selectWordsView must exist when this is called.
		selectWordsView.offsetSelection(-offset);
	}

	public void createSelectWordsView() {
		selectWordsView = new SelectWordsView(webView.getContext());
	}

	public void destroySelectWordsView() {
		if (selectWordsView != null) {
			selectWordsView.dismiss();
			selectWordsView = null;
		}
	}
	
	@Override
	public void onHandleTouched(byte handleIndex) {
		// A touch during MODE_CARET keeps the current handle. Otherwise index 1 picks the end
		// handle and any other index the start, and mode becomes MODE_CARET.
		if (this.mode != MODE_CARET) {
			leftToRight = (handleIndex == 1);
			enterHandleMode();
		}
	}

	@Override
	public void onCopy(String nodeToEdit) {
		// The selection is cleared only when some text was extracted, but the stat is recorded
		// either way.
		String text = selectionModel.extractText();
		if (text != null && text.length() > 0) {
			ClipboardManager clipManager = (ClipboardManager) AppEngine.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipManager.setText(text);
			// 复制后取消复选框和Handle
			endSelection();
			ToastManager.showResource(R.string.copy_sucsess, 0);
		}
		AppEngine2.getInstance().getDownloadManager().addStat(134);
	}

	@Override
	public void onShare(String nodeToEdit) {
		String text = selectionModel.extractText();
		if (text != null && text.length() > 0) {
			AppEngine.getInstance().shareText(text);
			// 分享后取消复选框和Handle
			endSelection();
		}
		AppEngine2.getInstance().getDownloadManager().addStat(135);
	}

	@Override
	public void onSearch(String nodeToEdit) {
		// Unlike copy, share and shortcut, searching records no stat.
		String text = selectionModel.extractText();
		if (text != null && text.length() > 0) {
			AppEngine.getInstance().searchWeb(text);
			endSelection();
		}
	}

	public void onAddShortcut(String nodeToEdit) {
		String text = selectionModel.extractText();
		if (text != null && text.length() > 0) {
			AppEngine.getInstance().addShortcut(text, "", false);
			// 后取消复选框和Handle
			endSelection();
		}
		AppEngine2.getInstance().getDownloadManager().addStat(136);
	}

	// Calls from MttWebView's touch and scroll handling.

	/**
	 * True while the selection view is up, so a scroll has to move it.
	 */
	public boolean isActive() {
		return selectWordsView != null && isSelecting();
	}

	public void offsetBy(int dy) {
		scrollSelectWords(dy);
	}

	/**
	 * cursor holds the last position given to startDragAt or onPointerMove.
	 */
	public boolean isAtPosition(int x, int y) {
		return cursor.x == x && cursor.y == y;
	}

	public void moveHandleTo(int x, int y) {
		onPointerMove(x, y);
	}

	public boolean releaseHandle() {
		return finishDrag();
	}

	public boolean isEndHandleActive() {
		return isForward();
	}

	public boolean isInSelection(int x, int y) {
		return isPointInRects(x, y);
	}

	public void startSelection(InputEvent pos) {
		beginSelection(pos);
	}
}
