/*
 * Gives game canvases a shared base. The constructor fixes the drawing size from the first clip
 * area. startLoop hands the canvas to a RefreshThread that calls the abstract paint, and stopLoop
 * or pause end that loop by raising the thread's stopped flag. The active flag is set by onStart
 * and cleared only by pause, so isActive reports whether a session has started and not been paused
 * since.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class BaseCanvas
extends GameCanvas {
    protected final GameMidlet game;
    protected Graphics graphics;
    protected final int width;
    protected final int height;
    private RefreshThread loopThread;
    private boolean active;
    private boolean fullScreen;
    public ScoreEntry scoreEntry;
    public String title;

    public BaseCanvas(GameMidlet game, boolean flipKeys, boolean fullScreen) {
        // Passing false keeps key events flowing to keyPressed instead of suppressing them.
        super(false);
        this.active = false;
        this.game = game;
        this.fullScreen = fullScreen;
        this.setFullScreenMode(this.fullScreen);
        this.scoreEntry = new ScoreEntry();
        this.graphics = this.getGraphics();
        // Width and height are read once here and stay fixed, even after later screen-mode
        // changes.
        this.width = this.graphics.getClipWidth();
        this.height = this.graphics.getClipHeight();
    }

    public void onStart() {
        this.active = true;
    }

    public final void startLoop() {
        this.setFullScreenMode(this.fullScreen);
        // A change of screen mode gives the canvas a new buffer, drawn through a new Graphics.
        this.graphics = this.getGraphics();
        this.loopThread = new RefreshThread(this);
        this.loopThread.start();
    }

    public abstract boolean paint();

    public final void stopLoop() {
        if (this.loopThread != null) {
            this.loopThread.stopped = true;
            this.loopThread = null;
            this.setFullScreenMode(false);
        }
    }

    public final void pause() {
        this.stopLoop();
        this.active = false;
    }

    public final boolean isActive() {
        return this.active;
    }
}
