/*
 * Implements Othello over Board positions. tryMove places a disc and flips each bounded opponent
 * run, and it serves both legality checks and move application; getLegalMoves tests every square
 * with it. setPosition, reached through SearchBase, stores the position and side and calls
 * evaluate. evaluate fills the disc counts and the score that getScore, getResult and isGameOver
 * then read. The score is either a raw disc difference or a weighted mix of square weights,
 * frontier exposure and edge stability, and working it out briefly rewrites the shared weights
 * table around occupied corners.
 */
import java.util.Vector;

/**
 * Othello rules and scoring. Cells hold 0 for empty, 1 for side 0 and 2 for side 1; weights holds
 * one weight per square, and grid is a scratch copy of the cells being scored.
 */
public final class Othello extends SearchBase {
    /**
     * Incremented by each setPosition call and zeroed by resetCounter; nothing else in this class
     * reads it.
     */
    private int positionCount = 0;
    /**
     * Indexed [row][col]; evaluate zeroes entries next to occupied corners and writes them back
     * before it returns, so the array passed in changes during that window.
     */
    private int[][] weights;
    private int frontierWeight;
    private int player1Frontier;
    private int player2Frontier;
    /**
     * Disc counts from the last evaluate; isGameOver, getResult and the next evaluate's choice of
     * scoring mode read them.
     */
    public int player1Count;
    public int player2Count;
    private int score;
    private int player1Value;
    private int player2Value;
    /**
     * Hold weights taken by saveAndClearCorner for restoreCorner to write back.
     */
    private int savedValue;
    private int savedNeighbor;
    private int stabilityWeight;
    private boolean useCorners;
    /**
     * Side being scored, 0 or 1; the score is negated for side 1.
     */
    private byte side;
    private Board position;
    private int[][] grid = new int[8][8];

    public Othello(int[][] weights, int frontier, int stability, boolean corners) {
        this.weights = weights;
        frontierWeight = frontier;
        stabilityWeight = stability;
        useCorners = corners;
    }

    /**
     * Returns null when the move is illegal, meaning the square is taken or no opponent run is
     * bounded. Otherwise next holds the resulting board. The array is just next, or, with
     * needResult, a new Board snapshot taken after the placement and after each single flip, in
     * that order.
     */
    private static GameNode[] tryMove(Board current, byte side, Move move, Board next, boolean needResult) {
        int row = move.row;
        int col = move.column;
        // A pass (row 8) skips the occupancy check, since row 8 is off the board.
        if (row != 8 && current.getCell(row, col) != 0) {
            return null;
        } else {
            Vector results = null;
            if (needResult) {
                results = new Vector();
            }

            // next starts as a full copy of current, so only changed cells need writing.
            next.copyFrom(current);
            // row 8 stands for a pass
            if (row == 8) {
                next.setPasses(next.getPasses() + 1);
                return new GameNode[]{next};
            } else {
                // Any placement resets the pass count, so the count reaches 2 only after two
                // passes in a row.
                next.setPasses(0);
                byte opponent = (byte) (1 - side);
                // Cells store side + 1, so side 0 places a 1 and side 1 places a 2.
                next.setCell(row, col, (byte) (side + 1));
                if (needResult) {
                    results.addElement(new Board(next));
                }

                boolean flipped = false;

                for (int dr = -1; dr <= 1; ++dr) {
                    for (int dc = -1; dc <= 1; ++dc) {
                        if (dr != 0 || dc != 0) {
                            int distance;
                            // Walks outward while the squares hold opponent discs; distance stops
                            // at the first square that is off the board or not an opponent disc.
                            for (distance = 1; Move.isOnBoard(row + dr * distance, col + dc * distance) && next.getCell(row + dr * distance, col + dc * distance) == (byte) (opponent + 1); ++distance) {
                            }

                            // distance > 1 demands at least one opponent disc, and the square that
                            // stopped the walk must hold the mover's disc. Example: opponent discs
                            // at steps 1 and 2 and an own disc at step 3 give distance 3, so steps
                            // 1 and 2 flip.
                            if (distance > 1 && Move.isOnBoard(row + dr * distance, col + dc * distance) && next.getCell(row + dr * distance, col + dc * distance) == (byte) (side + 1)) {
                                flipped = true;

                                for (int step = 1; step < distance; ++step) {
                                    int nr = row + dr * step;
                                    int nc = col + dc * step;
                                    // 3 - cell turns 1 into 2 and 2 into 1.
                                    next.setCell(nr, nc, (byte) (3 - next.getCell(nr, nc)));
                                    if (needResult) {
                                        results.addElement(new Board(next));
                                    }
                                }
                            }
                        }
                    }
                }

                if (flipped) {
                    if (needResult) {
                        GameNode[] boardsArray = new GameNode[results.size()];

                        for (int i = 0; i < results.size(); ++i) {
                            boardsArray[i] = (GameNode) results.elementAt(i);
                        }

                        return boardsArray;
                    } else {
                        return new GameNode[]{next};
                    }
                } else {
                    // Undo the placement when nothing flipped, so the move is rejected.
                    next.setCell(row, col, (byte) 0);
                    return null;
                }
            }
        }
    }

    /**
     * Applies a move and returns the step-by-step snapshots, or null when it is illegal; next ends
     * holding the final board.
     */
    public final GameNode[] applyMove(GameNode current, byte side, Settable move, GameNode next) {
        return Othello.tryMove((Board) current, side, (Move) move, (Board) next, true);
    }

    // Squares next to an occupied corner lose their weight while evaluating.
    private void saveAndClearCorner(int row, int col, int rowDir, int colDir) {
        // Saves the weights of the horizontal neighbour and the diagonal, then zeroes the
        // horizontal, vertical and diagonal neighbours. Example: corner (0,7) with directions
        // (1,-1) clears (0,6), (1,7) and (1,6).
        this.savedValue = this.weights[row][col + colDir];
        this.savedNeighbor = this.weights[row + rowDir][col + colDir];
        this.weights[row][col + colDir] = 0;
        this.weights[row + rowDir][col] = 0;
        this.weights[row + rowDir][col + colDir] = 0;
    }

    /**
     * allowHeuristic false, a finished game, or more than 58 discs switch to raw disc counting;
     * otherwise square weights, frontier and edge stability are combined.
     */
    private void evaluate(boolean allowHeuristic) {
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                this.grid[row][col] = this.position.getCell(row, col);
            }
        }

        // The disc counts tested here still come from the previous evaluation, because they are
        // reset only below; isGameOver also reads the new position's pass count. Example: 59 discs
        // at the last evaluation gives raw scoring.
        boolean rawValue = !(allowHeuristic && !this.isGameOver() && this.player1Count + this.player2Count <= 58);
        this.player1Count = 0;
        this.player2Count = 0;
        this.player1Value = 0;
        this.player2Value = 0;
        this.player1Frontier = 0;
        this.player2Frontier = 0;
        // Corner weights are cleared before the tally and restored after it, so the two blocks
        // must stay paired under the same conditions.
        if (!rawValue && this.useCorners) {
            if (this.grid[0][0] != 0) {
                this.saveAndClearCorner(0, 0, 1, 1);
            }

            if (this.grid[0][7] != 0) {
                this.saveAndClearCorner(0, 7, 1, -1);
            }

            if (this.grid[7][7] != 0) {
                this.saveAndClearCorner(7, 7, -1, -1);
            }

            if (this.grid[7][0] != 0) {
                this.saveAndClearCorner(7, 0, -1, 1);
            }
        }

        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                int cell = this.grid[row][col];
                switch (cell) {
                    case 1:
                        ++this.player1Count;
                        if (!rawValue) {
                            this.player1Value += this.weights[row][col];
                            if (this.frontierWeight != 0) {
                                // Frontier sums the empty squares around each disc; the disc's own
                                // square is occupied, so it never counts.
                                this.player1Frontier += this.countEmptyNeighbors(row, col);
                            }
                        }
                        break;
                    case 2:
                        ++this.player2Count;
                        if (!rawValue) {
                            this.player2Value += this.weights[row][col];
                            if (this.frontierWeight != 0) {
                                this.player2Frontier += this.countEmptyNeighbors(row, col);
                            }
                        }
                }
            }
        }

        if (!rawValue && this.useCorners) {
            if (this.grid[0][0] != 0) {
                this.restoreCorner(0, 0, 1, 1);
            }

            if (this.grid[0][7] != 0) {
                this.restoreCorner(0, 7, 1, -1);
            }

            if (this.grid[7][7] != 0) {
                this.restoreCorner(7, 7, -1, -1);
            }

            if (this.grid[7][0] != 0) {
                this.restoreCorner(7, 0, -1, 1);
            }
        }

        int stabilityDiff = 0;
        if (!rawValue) {
            if (this.stabilityWeight != 0) {
                // Count discs along the edges that run unbroken from an occupied corner.
                // An edge flag goes false once one corner's run covers that whole edge, so the
                // same discs are not counted a second time from the other end.
                boolean left = true;
                boolean top = true;
                boolean right = true;
                boolean bottom = true;
                // Indexed by cell value, so count[1] and count[2] collect each player's edge discs
                // and count[0] stays unused.
                int[] count = new int[3];
                count[1] = 0;
                count[2] = 0;
                int topLeft;
                if ((topLeft = this.grid[0][0]) != 0) {
                    int i;
                    for (i = 1; i < 8 && this.grid[0][i] == topLeft; ++i) {
                    }

                    // i stops at the first square that differs, so i - 1 discs past the corner are
                    // counted. Example: a corner followed by three matching discs gives i = 4 and
                    // adds 3.
                    count[topLeft] += i - 1;
                    if (i == 8) {
                        top = false;
                    }
                }

                int topRight;
                if ((topRight = this.grid[0][7]) != 0) {
                    int i;
                    if (top) {
                        for (i = 1; i < 8 && this.grid[0][7 - i] == topRight; ++i) {
                        }

                        count[topRight] += i - 1;
                        if (i == 8) {
                            left = false;
                        }
                    }

                    // Walks down the right column from the top-right corner.
                    for (i = 1; i < 8 && this.grid[i][7] == topRight; ++i) {
                    }

                    count[topRight] += i - 1;
                    if (i == 8) {
                        right = false;
                    }
                }

                int bottomRight;
                if ((bottomRight = this.grid[7][7]) != 0) {
                    int i;
                    if (right) {
                        // Skipped when the top-right run already covered the whole right column.
                        for (i = 1; i < 8 && this.grid[7 - i][7] == bottomRight; ++i) {
                        }

                        count[bottomRight] += i - 1;
                    }

                    for (i = 1; i < 8 && this.grid[7][7 - i] == bottomRight; ++i) {
                    }

                    count[bottomRight] += i - 1;
                    if (i == 8) {
                        bottom = false;
                    }
                }

                int bottomLeft;
                if ((bottomLeft = this.grid[7][0]) != 0) {
                    int i;
                    // Skipped when the bottom-right run already covered the whole bottom row.
                    if (bottom) {
                        for (i = 1; i < 8 && this.grid[7][i] == bottomLeft; ++i) {
                        }

                        count[bottomLeft] += i - 1;
                    }

                    for (i = 1; i < 8 && this.grid[7 - i][0] == bottomLeft; ++i) {
                    }

                    count[bottomLeft] += i - 1;
                    if (i == 8) {
                        left = false;
                    }
                }

                // The left column is walked from the top-left corner last, and only while no
                // earlier run has marked it covered.
                if (topLeft != 0 && left) {
                    int i;
                    for (i = 1; i < 8 && this.grid[i][0] == topLeft; ++i) {
                    }

                    count[topLeft] += i - 1;
                }

                // Corner squares themselves are never added, only the discs after them along an
                // edge.
                stabilityDiff = count[1] - count[2];
            }
        }

        if (rawValue) {
            // The raw score is the disc difference. A finished game adds or subtracts 1000000,
            // which puts a decided win or loss far beyond ordinary disc differences. Example: 40
            // to 24 at the end scores 1000016, and a draw scores 0.
            this.score = this.player1Count - this.player2Count;
            if (this.isGameOver()) {
                if (this.score > 0) {
                    this.score += 1000000;
                } else if (this.score < 0) {
                    this.score -= 1000000;
                }
            }
        } else {
            // The frontier term is player2Frontier minus player1Frontier, so fewer empty
            // neighbours for player 1 raise the score.
            this.score = this.player1Value - this.player2Value
                    + this.frontierWeight * (this.player2Frontier - this.player1Frontier)
                    + this.stabilityWeight * stabilityDiff;
        }

        // Negation puts the score in the scored side's view; side 0 matches cell value 1.
        if (this.side == 1) {
            this.score = -this.score;
        }
    }

    /**
     * Counts empty squares in the 3x3 block around (row, col), skipping squares off the board. It
     * reads grid, so evaluate must have copied the cells first.
     */
    private int countEmptyNeighbors(int row, int col) {
        int sum = 0;

        for (int drow = -1; drow <= 1; ++drow) {
            for (int dcol = -1; dcol <= 1; ++dcol) {
                if (row + drow >= 0 && row + drow < 8 && col + dcol >= 0 && col + dcol < 8 && this.grid[row + drow][col + dcol] == 0) {
                    ++sum;
                }
            }
        }

        return sum;
    }

    /**
     * Returns 1 for a win, 2 for a draw and 3 for a loss for the stored side, using the counts of
     * the last evaluate.
     */
    public final int getResult() {
        int diff = this.player1Count - this.player2Count;
        if (this.side == 1) {
            diff = -diff;
        }

        if (diff > 0) {
            return 1;
        } else {
            return diff < 0 ? 3 : 2;
        }
    }

    public final int getScore() {
        return this.score;
    }

    public final boolean hasMoves(GameNode position, byte side) {
        Move[] moves = (Move[]) this.getLegalMoves(position, side);
        // A non-null array always holds at least one move, so moves[0] exists; a lone row-8 move
        // is a forced pass and does not count.
        return moves != null && (moves.length > 1 || moves[0].row != 8);
    }

    public final boolean isGameOver() {
        // The board is full, one side has no discs, or both sides have just passed.
        return this.player1Count + this.player2Count == 64 || this.player1Count == 0 || this.player2Count == 0 || this.position.getPasses() == 2;
    }

    /**
     * Returns null for a non-Board, after two passes or on a full board; otherwise it returns
     * every legal square, or a single pass Move(8, 8).
     */
    public final Settable[] getLegalMoves(GameNode position, byte player) {
        if (!(position instanceof Board)) {
            return null;
        } else {
            Vector moves = new Vector();
            if (((Board) position).getPasses() == 2) {
                return null;
            } else {
                Board next = new Board();
                // One Move and one scratch Board are reused for every test, and legal moves are
                // copied because move changes on the next square.
                Move move = new Move(0, 0);
                boolean hasSpace = false;

                for (int row = 0; row < 8; ++row) {
                    for (int col = 0; col < 8; ++col) {
                        move.row = row;
                        move.column = col;
                        if (!hasSpace && ((Board) position).getCell(row, col) == 0) {
                            hasSpace = true;
                        }

                        if (this.isValidMove(position, player, move, next)) {
                            moves.addElement(new Move(move));
                        }
                    }
                }

                if (!hasSpace) {
                    return null;
                } else {
                    // no legal move: the only option is a pass
                    if (moves.size() == 0) {
                        moves.addElement(new Move(8, 8));
                    }

                    Settable[] result = new Move[moves.size()];

                    for (int i = 0; i < moves.size(); ++i) {
                        result[i] = (Settable) moves.elementAt(i);
                    }

                    return result;
                }
            }
        }
    }

    public final void resetCounter() {
        this.positionCount = 0;
    }

    /**
     * Writes savedValue to both the horizontal and vertical neighbours and savedNeighbor to the
     * diagonal, using the same directions as saveAndClearCorner.
     */
    private void restoreCorner(int r, int c, int dr, int dc) {
        this.weights[r][c + dc] = this.savedValue;
        this.weights[r + dr][c] = this.savedValue;
        this.weights[r + dr][c + dc] = this.savedNeighbor;
    }

    /**
     * With allowHeuristic false, only raw disc counts are scored. Each call also advances
     * positionCount.
     */
    protected final void setPosition(GameNode position, byte side, boolean allowHeuristic) {
        if (!(position instanceof Board)) {
            throw new IllegalArgumentException();
        } else {
            this.position = (Board) position;
            this.side = side;
            ++this.positionCount;
            this.evaluate(allowHeuristic);
        }
    }

    public final boolean isValidMove(GameNode current, byte side, Settable move, GameNode next) {
        // Runs tryMove without snapshots; next is still overwritten with the resulting board.
        return Othello.tryMove((Board) current, side, (Move) move, (Board) next, false) != null;
    }
}
