/*
 * Pairs an int slot with a SoftReference, whose referent the garbage collector may clear.
 */
package com.tencent.mtt.ui.download;

import java.lang.ref.SoftReference;

class SoftCacheEntry
{
  int slot;
  SoftReference softRef;
}
