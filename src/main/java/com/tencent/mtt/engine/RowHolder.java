/*
 * Holds a single TextView reference, visible only within the package.
 */
package com.tencent.mtt.engine;

import android.widget.TextView;

class RowHolder {
	TextView textView;
}
