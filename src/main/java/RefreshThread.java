/**
 * The game loop: paints the canvas and shows the frame until stopped.
 */
public final class RefreshThread
extends Thread {
    public volatile boolean stopped;
    private final BaseCanvas canvas;

    public RefreshThread(BaseCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        while (!this.stopped) {
            if (this.canvas.paint()) {
                this.canvas.flushGraphics();
            }
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException exception) {}
        }
    }
}
