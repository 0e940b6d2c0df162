/*
 * Declares an empty final class that has no fields or methods.
 */
package MTT;

public final class ACStartPageRspHolder
{
}
