package com.tencent.mtt.ui.input;

import android.widget.BaseAdapter;
import android.widget.Filterable;

/**
 * A suggestion list adapter that filters itself; InputView takes it as both a BaseAdapter and a
 * Filterable.
 */
public abstract class FilterableAdapter extends BaseAdapter implements Filterable {
}
