package com.tencent.mtt.ui.home;

/**
 * Lets the owner veto the engine dialog; returning true stops it from opening.
 */
public interface SearchInputEdit$OnClickEngineListener {
    /**
     * @return true: don't change anymore; false: still change engine
     */
    public boolean interceptEngineClick();
}
