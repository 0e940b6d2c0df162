/*
 * Five fixed error constants, each pairing a code from 0 down to -4 with its name, which toString
 * returns.
 */
package MTT;

public final class ProfileError {

    /**
     * Must stay declared above the constants so the array exists when their constructors run, and
     * its length must exceed the largest index passed in.
     */
    static private ProfileError[] values = new ProfileError[5];

    public static final ProfileError SUCC = new ProfileError( 0, 0, "SUCC");

    public static final ProfileError SYSERR = new ProfileError( 1, -1, "SYSERR");

    public static final ProfileError AUTHERR = new ProfileError( 2, -2, "AUTHERR");

    public static final ProfileError REQERR = new ProfileError( 3, -3, "REQERR");

    public static final ProfileError REPEATERR = new ProfileError( 4, -4, "REPEATERR");

    private String description = new String();

    private int code = 0; 

    private ProfileError(int index, int code, String description){
        this.description = description;
        this.code = code;
        ProfileError.values[index] = this;
    }

    public String toString(){
        return description;
    }

}
