/*
 * Runs one game on screen, keeping the position, the side to move and the move counter in static
 * fields that onStart resets. paint draws the grid, the pieces, the legal-move dots, the scores
 * and a message box on every frame, and keyPressed moves the cursor or plays the move under it.
 * Each played move goes through applyMove, which gets the sequence of positions from the Othello
 * engine, steps the shared board through them with pauses, then flips the turn, handles passes and
 * detects the end. After a human move, keyPressed keeps asking MoveSearch for replies while a
 * non-human side is to move.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class BoardCanvas
extends BaseCanvas {
    /**
     * Per-square weights handed to the engine at construction; rows 0 and 7, 1 and 6, 2 and 5, and
     * 3 and 4 are equal, and each row reads the same both ways.
     */
    private static final int[][] weights = new int[][]{{500, -240, 85, 69, 69, 85, -240, 500}, {-240, -130, 49, 23, 23, 49, -130, -240}, {85, 49, 1, 9, 9, 1, 49, 85}, {69, 23, 9, 32, 32, 9, 23, 69}, {69, 23, 9, 32, 32, 9, 23, 69}, {85, 49, 1, 9, 9, 1, 49, 85}, {-240, -130, 49, 23, 23, 49, -130, -240}, {500, -240, 85, 69, 69, 85, -240, 500}};
    private final int sideWidth;
    /**
     * Static and replaced each time a BoardCanvas is built, so every canvas shares the most recent
     * engine.
     */
    public static Othello ai;
    private final int boardX;
    private final int boardY;
    private int cellWidth;
    private int cellHeight;
    private int boardWidth;
    private int boardHeight;
    private final int fontHeight;
    private final int pieceWidth;
    private final int pieceHeight;
    private final int pieceOffX;
    private final int pieceOffY;
    private int cursorCol;
    private int cursorRow;
    private Move[] moves;
    /**
     * Entries 0 and 1 hold the two players' piece counts as text, and entry 2 holds the level
     * label, or null in two-human games.
     */
    private final String[] labels = new String[3];
    /**
     * Recounted from zero on every paint; player code 1 is tallied at index 0 and code 2 at index
     * 1.
     */
    private final int[] counts = new int[2];
    private final Timer timer = new Timer();
    /**
     * Made fresh for each computer move; FIRE cancels it and polls its finished flag before
     * touching the board.
     */
    private SearchTask searchTask;
    private String message;
    /**
     * Zero means the message stays until it is cleared; otherwise it is the clock time after which
     * paint stops drawing it.
     */
    private long messageUntil;
    /**
     * 0 or 1; indexes isHuman and playerNames, and is flipped by applyMove.
     */
    private static byte turn;
    private static int moveCount;
    /**
     * Starts true, so a key pressed before onStart goes straight to finishGame.
     */
    private boolean ended = true;
    private boolean[] isHuman = new boolean[2];
    /**
     * Positions returned by the engine for the last move; a null value marks an illegal move.
     */
    private GameNode[] replay;
    private static Board board;
    private static boolean humanVsHuman;

    public BoardCanvas(GameMidlet game) {
        super(game, false, true);
        ai = new Othello(weights, 10, 18, true);
        this.title = MenuScreens.strings[Reversi.menuTitleIndex];
        // The board first gets 80% of the width, then cells are squeezed so neither side exceeds
        // 4/3 of the other. At 240×320: boardWidth 192, cellWidth 191/8 = 23 and cellHeight 319/8
        // = 39; since 300*39 > 400*23, cellHeight becomes 9200/300 = 30, which gives a 184×240
        // board.
        this.boardWidth = 8 * this.width / 10;
        this.sideWidth = this.width - this.boardWidth;
        this.boardHeight = this.height;
        this.cellWidth = (this.boardWidth - 1) / 8;
        this.cellHeight = (this.boardHeight - 1) / 8;
        if (300 * this.cellWidth > 400 * this.cellHeight) {
            this.cellWidth = 400 * this.cellHeight / 300;
        }
        if (300 * this.cellHeight > 400 * this.cellWidth) {
            this.cellHeight = 400 * this.cellWidth / 300;
        }
        this.boardWidth = this.cellWidth << 3;
        this.boardHeight = this.cellHeight << 3;
        this.fontHeight = this.graphics.getFont().getHeight();
        // Pieces are two thirds of a cell, centred by the offsets; a 23-pixel cell gives a
        // 15-pixel piece inset by 4.
        this.pieceWidth = 20 * this.cellWidth / 30;
        this.pieceHeight = 20 * this.cellHeight / 30;
        this.pieceOffX = (this.cellWidth - this.pieceWidth) / 2;
        this.pieceOffY = (this.cellHeight - this.pieceHeight) / 2;
        this.cursorCol = 0;
        this.cursorRow = 0;
        // The board is centred vertically; with a 240-pixel board on a 320-pixel screen, it starts
        // 40 pixels down.
        this.boardY = (this.height - this.boardHeight) / 2;
        this.boardX = 2;
        this.updateStatus();
    }

    public final void onStart() {
        super.onStart();
        MenuScreens.background = 16777215;
        MenuScreens.foreground = 0;
        this.scoreEntry.reset(1, 0, 0);
        // Setting 1 pits a human at index 0 against the computer at index 1; any other value makes
        // both sides human.
        if (Reversi.sideSetting == 1) {
            this.isHuman[0] = true;
            this.isHuman[1] = false;
            BoardCanvas.humanVsHuman = false;
        } else {
            this.isHuman[0] = true;
            this.isHuman[1] = true;
            BoardCanvas.humanVsHuman = true;
        }
        this.updateStatus();
        this.setMessage(MenuScreens.strings[Reversi.startMessageIndex]);
        this.ended = false;
        BoardCanvas.turn = 0;
        BoardCanvas.moveCount = 1;
        BoardCanvas.board = new Board();
        // Legal moves for side 0 are loaded now, so the first frame already shows their dots.
        this.loadMoves();
    }

    public final boolean paint() {
        int i;
        byte cell;
        BoardCanvas self;
        block5 : {
            this.graphics.setColor(MenuScreens.background);
            this.graphics.fillRect(0, 0, this.width, this.height);
            self = this;
            self.graphics.setColor(16777168);
            self.graphics.fillRect(self.boardX, self.boardY, self.boardWidth, self.boardHeight);
            self.graphics.setColor(0);
            // Nine lines in each direction bound the eight rows and columns.
            for (i = 0; i <= 8; ++i) {
                self.graphics.drawLine(self.boardX, self.boardY + i * self.cellHeight, self.boardX + self.boardWidth, self.boardY + i * self.cellHeight);
                self.graphics.drawLine(self.boardX + i * self.cellWidth, self.boardY, self.boardX + i * self.cellWidth, self.boardY + self.boardHeight);
            }
            self.counts[0] = 0;
            self.counts[1] = 0;
            // Empty cells are skipped, and each occupied cell is drawn and added to its owner's
            // tally.
            for (int col = 0; col < 8; ++col) {
                for (int row = 0; row < 8; ++row) {
                    if ((cell = BoardCanvas.board.getCell(col, row)) == 0) continue;
                    self.drawPiece(col, row, cell);
                    ++self.counts[cell - 1];
                }
            }
            self.labels[0] = Integer.toString(self.counts[0]);
            self.labels[1] = Integer.toString(self.counts[1]);
            // When turn is 0, the cursor takes the colour drawPiece gives code 1; otherwise it
            // takes the other piece colour.
            if (BoardCanvas.turn == 0) {
                self.graphics.setColor(16711680);
            } else {
                self.graphics.setColor(255);
            }
            // The two nested rectangles form an outline two pixels thick.
            self.graphics.drawRect(self.boardX + self.cursorCol * self.cellWidth, self.boardY + self.cursorRow * self.cellHeight, self.cellWidth, self.cellHeight);
            self.graphics.drawRect(self.boardX + self.cursorCol * self.cellWidth + 1, self.boardY + self.cursorRow * self.cellHeight + 1, self.cellWidth - 2, self.cellHeight - 2);
            if (self.moves != null) {
                self.graphics.setColor(0);
                for (i = 0; i < self.moves.length; ++i) {
                    // The dot's x comes from the move's row field and its y from column, the same
                    // mapping keyPressed uses when it sets cursorCol from reply.row.
                    int x = self.boardX + self.moves[i].row * self.cellWidth + self.cellWidth / 2;
                    int y = self.boardY + self.moves[i].column * self.cellHeight + self.cellHeight / 2;
                    self.graphics.fillRect(x, y, 2, 2);
                }
            }
            // Score markers sit in column 9: the top one at row 0 uses the code 1 colour, and the
            // bottom one at row 7 uses the other.
            self.drawPiece(9, 0, 1);
            self.drawPiece(9, 7, 0);
            self.graphics.setColor(MenuScreens.foreground);
            self.graphics.drawString(self.labels[0], self.boardWidth + self.sideWidth, self.boardY + self.cellHeight + 2, Graphics.TOP | Graphics.RIGHT);
            self.graphics.drawString(self.labels[1], self.boardWidth + self.sideWidth, self.boardY + 7 * self.cellHeight, Graphics.BOTTOM | Graphics.RIGHT);
            // The turn dot sits by the top marker for turn 0 and seven cells lower for turn 1.
            self.graphics.fillRect(9 * self.cellWidth - self.cellWidth / 2, self.boardY + self.cellHeight / 2 + BoardCanvas.turn * 7 * self.cellHeight, 2, 2);
            if (self.labels[2] != null) {
                self.graphics.drawString(self.labels[2], self.boardWidth + self.sideWidth, self.height / 2, Graphics.BASELINE | Graphics.RIGHT);
            }
            // No box is drawn when there is no message or its deadline has passed; a deadline of 0
            // never passes.
            if (self.message == null || self.messageUntil != 0 && self.messageUntil < System.currentTimeMillis()) break block5;
            // Starting at -1 makes the first ++i give a line start of 0.
            i = -1;
            int nline = DisplayUtil.lineCount(self.message);
            int width = DisplayUtil.textWidth(self.graphics.getFont(), self.message) + 10;
            int x = (self.boardWidth - width) / 2;
            // If the text is wider than the board, the box is centred across the whole canvas
            // instead.
            x = x < 0 ? (self.width - width) / 2 : x + self.boardX;
            // The box is sized for nline+1 font lines plus a 6-pixel margin and centred on the
            // board.
            int y = self.boardY + (self.boardHeight - (nline + 1) * self.fontHeight - 6) / 2;
            self.graphics.setColor(15658734);
            self.graphics.fillRect(x - 1, y - 1, width, (nline + 1) * self.fontHeight + 6);
            self.graphics.setColor(0);
            self.graphics.drawRect(x - 1, y - 1, width, (nline + 1) * self.fontHeight + 6);
            self.graphics.drawRect(x, y, width - 2, (nline + 1) * self.fontHeight + 4);
            // Each pass draws the text up to the next CRLF or the end, one font height lower than
            // the last.
            while (i < self.message.length()) {
                int lineStart = ++i;
                i = self.message.indexOf("\r\n", lineStart);
                if (i == -1) {
                    i = self.message.length();
                }
                String txt = self.message.substring(lineStart, i);
                self.graphics.drawString(txt, x + 5, y + 2, Graphics.TOP | Graphics.LEFT);
                y += self.fontHeight;
            }
        }
        return true;
    }

    private void drawPiece(int col, int row, int color) {
        int x = this.boardX + col * this.cellWidth + this.pieceOffX;
        int y = this.boardY + row * this.cellHeight + this.pieceOffY;
        if (color == 1) {
            this.graphics.setColor(16711680);
        } else {
            this.graphics.setColor(255);
        }
        this.graphics.fillArc(x, y, this.pieceWidth, this.pieceHeight, 0, 360);
    }

    public final void keyPressed(int key) {
        // Once the game has ended, any key hands control back through finishGame.
        if (this.ended) {
            this.game.finishGame();
            return;
        }
        switch (this.getGameAction(key)) {
            case DOWN: {
                // The cursor wraps at the edges; adding 8 before taking the modulo keeps it
                // non-negative, so UP from row 0 gives 7.
                this.cursorRow = (this.cursorRow + 1) % 8;
                this.message = null;
                break;
            }
            case UP: {
                this.cursorRow = (this.cursorRow + 8 - 1) % 8;
                this.message = null;
                break;
            }
            case RIGHT: {
                this.cursorCol = (this.cursorCol + 1) % 8;
                this.message = null;
                break;
            }
            case LEFT: {
                this.cursorCol = (this.cursorCol + 8 - 1) % 8;
                this.message = null;
                break;
            }
            case FIRE: {
                // A FIRE press while a message is showing only dismisses it.
                if (this.message != null) {
                    this.message = null;
                    return;
                }
                int col = this.cursorCol;
                int row = this.cursorRow;
                // A running search is cancelled, then polled every 50 ms until it reports
                // finished, so the board is never replaced under it.
                if (this.searchTask != null) {
                    this.searchTask.cancel();
                    while (!this.searchTask.finished) {
                        synchronized (this) {
                            try {
                                this.wait(50L);
                            }
                            catch (Exception exception) {}
                        }
                    }
                }
                if (this.ended) break;
                Move move = new Move(col, row);
                // Passing false schedules no search. An illegal move shows the invalid-move
                // message and leaves the turn unchanged, so the loop below does not run.
                this.applyMove(move, false);
                this.loadMoves();
                // Plays computer moves until a human is to move or the game ends; this also covers
                // the computer moving again after the human has to pass.
                while (!this.ended && !this.isHuman[BoardCanvas.turn]) {
                    this.searchTask = new SearchTask();
                    // A reply already worked out for this move is used when one is available;
                    // otherwise a full negamax runs at the depth getDifficulty gives.
                    Move reply = (Move)MoveSearch.replyTo(move);
                    if (reply == null) {
                        this.setMessage(MenuScreens.strings[Reversi.thinkingIndex]);
                        MoveSearch.setAborted(false);
                        reply = (Move)MoveSearch.negamax(BoardCanvas.getDifficulty(), BoardCanvas.board, BoardCanvas.turn, ai, true, 0, true, true, null);
                    }
                    this.message = null;
                    ai.resetCounter();
                    // The cursor jumps to the computer's move, with the fields swapped as in
                    // paint.
                    this.cursorCol = reply.row;
                    this.cursorRow = reply.column;
                    this.applyMove(reply, true);
                    this.loadMoves();
                    MoveSearch.clearResults();
                }
                break;
            }
            default: {
                // Any other game action pauses the game.
                this.game.pauseGame();
            }
        }
    }

    private void setMessage(String msg) {
        this.message = msg;
        this.messageUntil = 0;
    }

    private void setTimedMessage(String msg, int millis) {
        this.message = msg;
        this.messageUntil = System.currentTimeMillis() + millis;
    }

    private void loadMoves() {
        // Refreshes the dots that paint shows for whichever side is now to move.
        this.moves = (Move[])ai.getLegalMoves(BoardCanvas.board, BoardCanvas.turn);
    }

    public final void updateStatus() {
        if (!BoardCanvas.humanVsHuman) {
            this.labels[2] = MenuScreens.strings[Reversi.levelPrefixIndex] + Reversi.levelSetting;
        } else {
            this.labels[2] = null;
        }
    }

    public static byte currentTurn() {
        return BoardCanvas.turn;
    }

    public static int getDifficulty() {
        int difficulty = Reversi.levelSetting;
        // The level is raised by one after move 50 and by one more after move 55; level 3 searches
        // at 4 on move 52 and at 5 on move 56.
        if (moveCount > 50) {
            ++difficulty;
        }
        if (moveCount > 55) {
            ++difficulty;
        }
        return difficulty;
    }

    private void applyMove(Move move, boolean visualize) {
        // The engine fills newBoard with the resulting position and returns the sequence of
        // positions in between, or null for an illegal move.
        Board newBoard = new Board();
        this.replay = ai.applyMove(BoardCanvas.board, BoardCanvas.turn, move, newBoard);
        if (this.replay != null) {
            if (visualize) {
                // The search task gets the final position and is scheduled to run at once on the
                // timer thread.
                this.searchTask.setNode(this.replay[this.replay.length - 1]);
                this.timer.schedule(this.searchTask, 0L);
            }
            // Waits 300 ms between steps while holding the monitor, so paint can show each
            // position; there is no wait after the last one.
            synchronized (this) {
                for (int i = 0; i < this.replay.length; ++i) {
                    BoardCanvas.board = (Board)this.replay[i];
                    if (i >= this.replay.length - 1) continue;
                    try {
                        this.wait(300L);
                    }
                    catch (InterruptedException exception) {}
                }
            }
            boolean moveFound = false;
            // The shared board ends on the engine-filled position.
            BoardCanvas.board = newBoard;
            // Each pass first checks for game over. Otherwise it flips the turn, and when the new
            // side has no moves, it records a pass and loops again, which flips the turn back.
            while (!moveFound && !this.ended) {
                ai.updatePosition(newBoard, BoardCanvas.turn);
                if (ai.isGameOver()) {
                    String result;
                    int resultCode = ai.getResult();
                    // The result code is read against the side that just moved: code 3 while turn
                    // is 0, or code 1 while turn is 1, counts as a win for player index 1, and
                    // code 2 is a draw.
                    boolean secondPlayerWins = resultCode == 3 && BoardCanvas.turn == 0 || resultCode == 1 && BoardCanvas.turn == 1;
                    int p1 = ai.player1Count;
                    int p2 = ai.player2Count;
                    // Against the computer, player index 1 is always the computer, so its win gets
                    // its own message.
                    if (!BoardCanvas.humanVsHuman && secondPlayerWins) {
                        result = MenuScreens.strings[Reversi.computerWinsIndex];
                    } else if (resultCode == 2) {
                        result = MenuScreens.strings[Reversi.drawIndex];
                    } else {
                        if (BoardCanvas.humanVsHuman) {
                            result = Reversi.playerNames[secondPlayerWins ? 1 : 0] + MenuScreens.strings[Reversi.winsIndex];
                        } else {
                            result = MenuScreens.strings[Reversi.youWinIndex];
                        }
                    }
                    String msg = result + "\r\n" + Reversi.playerNames[0] + ": " + p1 + "\r\n" + Reversi.playerNames[1] + ": " + p2;
                    this.setMessage(msg);
                    this.ended = true;
                    // With ended now set, the loop condition exits at once.
                    continue;
                }
                BoardCanvas.turn = (byte)(1 - BoardCanvas.turn);
                ++BoardCanvas.moveCount;
                if (!ai.hasMoves(BoardCanvas.board, BoardCanvas.turn)) {
                    String end;
                    if (!this.isHuman[BoardCanvas.turn]) {
                        end = MenuScreens.strings[Reversi.computerIndex];
                    } else if (BoardCanvas.humanVsHuman) {
                        end = Reversi.playerNames[BoardCanvas.turn];
                    } else {
                        end = MenuScreens.strings[Reversi.youIndex];
                    }
                    // Pass notices vanish after three seconds, unlike the end-of-game message,
                    // which stays until it is cleared.
                    this.setTimedMessage(end + MenuScreens.strings[Reversi.mustPassIndex], 3000);
                    BoardCanvas.board.setPasses(BoardCanvas.board.getPasses() + 1);
                    MoveSearch.clearResults();
                    continue;
                }
                moveFound = true;
            }
        } else {
            this.setTimedMessage(MenuScreens.strings[Reversi.invalidMoveIndex], 2000);
        }
    }
}
