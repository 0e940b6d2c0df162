package com.tencent.mtt.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages one or several {@link MttBrowserWindow}s. Only one of them is shown
 * at a time.
 * 
 */
public class WindowContainer extends FrameLayout
{
	/**
	 * Id from the last showWindow call that found a window. It is 0 until then.
	 */
	private int currentWindowId;
	/**
	 * Raw collections: map keys and order entries are boxed window ids.
	 */
	private Map windowsById = new HashMap();
	private List windowOrder = new ArrayList();

	public WindowContainer(Context context)
	{
		this(context, null);
	}

	public WindowContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Returns the list of existing window ids, in their order.
	 */
	public List getWindowOrder()
	{
		return windowOrder;
	}

	public MttBrowserWindow getWindow(int id)
	{
		return (MttBrowserWindow) windowsById.get(id);
	}

	public int getWindowCount()
	{
		return windowsById.size();
	}

	public Collection getWindows()
	{
		return windowsById.values();
	}

	/**
	 * Adds the given window to this container.
	 */
	public void addWindow(MttBrowserWindow window, int position)
	{
		windowsById.put(window.getMttWindowId(), window);
		// position must lie in 0..size of windowOrder or add throws. An id added twice keeps one
		// map entry but appears twice in the order.
		windowOrder.add(position, window.getMttWindowId());
	}

	/**
	 * Shows the window that has the specified id, whereas all other windows of
	 * this container are removed from the view hierarchy. If adding the window
	 * fails, the window with id 100 is shown instead. If the window id does not
	 * identify any window in this container, nothing is done.
	 */
	public void showWindow(int id)
	{
		MttBrowserWindow w = (MttBrowserWindow) windowsById.get(id);
		if (w != null)
		{
			currentWindowId = id;


			// currentWindowId is set before the add, so it holds the requested id even when window
			// 100 is shown instead.
			removeAllViews();
			try
			{
				addView(w);
			}
			catch (Exception e)
			{
				w = (MttBrowserWindow) windowsById.get(100);
				addView(w);
			}
			

			w.onWindowFocusChanged(true);
		}
	}

	public int getCurrentWindowId()
	{
		return currentWindowId;
	}

	public MttBrowserWindow getCurrentWindow()
	{
		return (MttBrowserWindow) windowsById.get(currentWindowId);
	}

	/**
	 * Returns the position of the current window in the window order, or the
	 * last position if it is not in it.
	 */
	public int getCurrentWindowIndex()
	{
		// The int is autoboxed to Integer, which matches the boxed entries.
		int index = windowOrder.indexOf(currentWindowId);
		if (index == -1)
		{
			index = getWindowCount() - 1;
		}
		return index;
	}

	/**
	 * Removes the window with the specified id.
	 * 
	 * @return the MttBrowserWindow that was just removed, or null, if no window
	 *         was found for that id.
	 */
	public MttBrowserWindow removeWindow(int id)
	{
		MttBrowserWindow w = (MttBrowserWindow) windowsById.remove(id);
		Integer pos = null;
		for (int i = 0; i < windowOrder.size(); i++)
		{
			if (((Integer) windowOrder.get(i)).intValue() == id)
			{
				pos = i;
				break;
			}
		}
		if (pos != null)
		{
			// remove(int) removes by index. Passing the Integer itself would remove by value
			// instead.
			windowOrder.remove(pos.intValue());
		}
		// After the current window is removed, the one to its left is shown. If the removed window
		// was first, the new first window is shown.
		if (id == currentWindowId)
		{
			// If the current one was removed, then we automatically want the
			// window to the left of it ...
			int indxLeft = 0;
			if (pos != null && pos.intValue() > 0)
			{
				indxLeft = pos.intValue() - 1;
			}
			// ... if that exists (i.e., would be 0 or greater).
			if (indxLeft < windowOrder.size() && indxLeft >= 0)
			{
				// showWindow also updates currentWindowId to the newly shown window.
				showWindow(((Integer) windowOrder.get(indxLeft)).intValue());
			}
			else
			{
				removeAllViews();
				currentWindowId = 0;
			}
		}
		return w;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
