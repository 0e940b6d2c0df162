package com.tencent.mtt.extractor;

import com.tencent.mtt.graphics.model.InputEvent;

/**
 * 可能的选择内容
 *
 */
public class ExtractState
{
    // 起始端所在文字块的下标
    public int startIndex = -1;
    // 结束端所在文字块的下标
    public int endIndex = -1;
    // 起始端对齐后的位置
    public InputEvent minBound;
    // 结束端对齐后的位置
    public InputEvent maxBound;
    // 起始端上一次的原始触点
    public InputEvent startRange;
    // 结束端上一次的原始触点
    public InputEvent endRange;
    // 起始端所在文字块的高度
    public int leftOffset;
    // 结束端所在文字块的高度
    public int rightOffset;
}
