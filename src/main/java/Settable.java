/**
 * An object holding one int value that can be read and replaced.
 */
public interface Settable {
    int getValue();

    void setValue(int value);
}
