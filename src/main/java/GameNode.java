/**
 * A game position that exposes a following node and a Settable move.
 */
public interface GameNode {
    GameNode getNext();

    Settable getMove();
}
