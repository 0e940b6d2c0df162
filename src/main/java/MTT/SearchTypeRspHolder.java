/*
 * Empty class with only a public no-argument constructor and no state.
 */
package MTT;

public final class SearchTypeRspHolder
{
    public SearchTypeRspHolder()
    {
    }

}
