/*
 * An empty class with no fields or methods.
 */
package com.tencent.mtt.ui.home;

class HomePlaceholder
{
}
