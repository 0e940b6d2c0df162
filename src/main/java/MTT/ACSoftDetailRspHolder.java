/*
 * Declares an empty final class; it has no fields or methods.
 */
package MTT;

public final class ACSoftDetailRspHolder
{
}
