/*
 * A Link subtype whose two constructors only pass through to Link.
 */
package com.tencent.mtt.ui;

public class FoldLink extends Link
{
    public FoldLink() {
    }

    public FoldLink(String aTitle, String aUrl)
    {
        super(aTitle, aUrl);
    }
}
