package MTT;

/**
 * JCE enum of the wait-push type in PushRespnoseContent. Only DEFAULT is named by the code; its
 * value 0 means "use the delay the server sent" (the push code treats 1 as "use the local
 * interval" and 2 as "stop pushing").
 */
public final class EWaitPushType
{

    public static final EWaitPushType DEFAULT = new EWaitPushType(0);

    private EWaitPushType(int value_)
    {
        value = value_;
    }

    public int value()
    {
        return value;
    }

    private final int value;
}
