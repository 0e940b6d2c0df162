/*
 * Callbacks for events on a SettingItem: item only, item with a byte code, or with code and flag.
 */
package com.tencent.mtt.engine.settings;

import com.tencent.mtt.engine.setting.item.SettingItem;

public abstract interface TaskEventListener
{
  public abstract void onTaskEvent(SettingItem item);

  public abstract void onTaskEventWithCode(SettingItem item, byte code);

  public abstract void onTaskEventWithCodeAndFlag(SettingItem item, byte code, boolean flag);
}
