package com.tencent.mtt.ui.scroll;

public interface ScrollListener {

    /**
     * 通知监听者滚动坐标已改变
     * 
     * @param oldX 原来的滚动X坐标
     * @param oldY 原来的滚动Y坐标
     * @param x 最新的滚动X坐标
     * @param y 最新的滚动Y坐标
     * @return 需要重新绘制，返回true
     */
    boolean onScrolled(int x, int y, int oldX, int oldY);

    /**
     * 滚动结束时通知监听者
     */
    void stopScrolling();

}
