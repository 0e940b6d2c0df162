/*
 * Declares an empty final class with no fields or methods.
 */
package MTT;

public final class BrokerSimplifiedPushResponseHolder
{

}
