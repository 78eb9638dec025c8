/*
 * Abstract Part base that stores the session given to its constructor and starts with no folder
 * and expunged false; subclasses must supply setDataHandler.
 */
package jakarta.mail;

public abstract class h_2 implements Part {

    protected int a = 0;
    protected boolean expunged = false;
    protected Folder folder = null;
    protected r_2 session;

    @Override
    public abstract void setDataHandler(activation.DataHandler dataHandler);

    protected h_2(r_2 session) {
        this.session = session;
    }
}
