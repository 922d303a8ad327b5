/**
 * Holds an 8×8 grid of cell owners as 64 bytes indexed row*8+col, with 0 for empty and 1 or 2 for
 * a player, plus a pass count, and serves as the search's game-tree node. A new board starts with
 * two centre cells for each player. getNext and copyFrom duplicate both the cells and the pass
 * count, so a search can branch without touching its source, and getMove returns a fresh Move at
 * (0, 0).
 */
public final class Board
implements GameNode {
    private byte[] cells = new byte[64];
    private int passes = 0;

    public Board() {
        this.setCell(3, 3, (byte)2);
        this.setCell(4, 4, (byte)2);
        this.setCell(3, 4, (byte)1);
        this.setCell(4, 3, (byte)1);
    }

    public Board(Board other) {
        System.arraycopy(other.cells, 0, this.cells, 0, 64);
        this.passes = other.passes;
    }

    public final void copyFrom(GameNode node) {
        Board other = (Board)node;
        System.arraycopy(other.cells, 0, this.cells, 0, 64);
        this.passes = other.passes;
    }

    public final GameNode getNext() {
        return new Board(this);
    }

    public final Settable getMove() {
        return new Move(0, 0);
    }

    public final byte getCell(int row, int col) {
        return this.cells[(row << 3) + col];
    }

    public final int getPasses() {
        return this.passes;
    }

    public final void setCell(int row, int col, byte player) {
        this.cells[(row << 3) + col] = player;
    }

    public final void setPasses(int n) {
        this.passes = n;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer(80);
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                sb.append(this.getCell(col, row));
            }
            sb.append('\n');
        }
        sb.append("pass: ").append(this.passes).append('\n');
        return sb.toString();
    }
}
