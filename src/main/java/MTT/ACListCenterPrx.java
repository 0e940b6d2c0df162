/*
 * Declares a public interface that has no methods or constants.
 */
package MTT;

public interface ACListCenterPrx
{
}
