/**
 * Base for a game engine. searchScore evaluates a position with heuristics on and returns its
 * score, and updatePosition evaluates it with them off; both go through setPosition, which
 * subclasses implement.
 */
public abstract class SearchBase {
    public abstract int getScore();

    public final int searchScore(GameNode position, byte side) {
        this.setPosition(position, side, true);
        return this.getScore();
    }

    public abstract Settable[] getLegalMoves(GameNode position, byte side);

    public final void updatePosition(GameNode position, byte side) {
        this.setPosition(position, side, false);
    }

    protected abstract void setPosition(GameNode position, byte side, boolean allowHeuristic);

    public abstract boolean isValidMove(GameNode current, byte side, Settable move, GameNode next);
}
