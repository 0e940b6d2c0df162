package com.tencent.mtt.extractor;

import com.tencent.mtt.form.control.TextNode;
import com.tencent.mtt.graphics.model.Frame;

/**
 * 切分后的文字块，描述一块文字的坐标、字号、矩形框等信息
 *
 */
public class Segment {
    // 该片段在页面中的矩形框
    public Frame bounds = new Frame();
    // 该片段的逻辑行号
    public int lineIndex;
    // 该片段的字号（文字大小乘以密度）
    public int width;
    // 所归属的元素
    public TextNode element;
    // 偏移量
    public int start;
    // 长度
    public int length;
}
