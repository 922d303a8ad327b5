/*
 * Timer task that runs one MoveSearch.analyzeMoves pass on the node given by setNode, using
 * BoardCanvas's difficulty, turn and ai, then sets finished. cancel only raises the search's abort
 * flag.
 */
import java.util.TimerTask;

public final class SearchTask extends TimerTask {
  public boolean finished;
  private GameNode node;

  public final boolean cancel() {
    MoveSearch.setAborted(true);
    return true;
  }

  public final void run() {
    this.finished = false;
    MoveSearch.analyzeMoves(
        BoardCanvas.getDifficulty(),
        this.node,
        BoardCanvas.currentTurn(),
        BoardCanvas.ai,
        true,
        0,
        true,
        true);
    System.gc();
    this.finished = true;
  }

  public final void setNode(GameNode node) {
    this.node = node;
  }
}
