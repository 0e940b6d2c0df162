/*
 * Empty final class with no members, holding no state or behavior.
 */
package MTT;

public final class AppPageListRspHolder {

}
