/*
 * Keeps one list of score entries per slot and fills the lists from a record store during
 * construction. The stream holds a signature string and a slot count, then, for each slot, an
 * entry count and that many entries of one string and two ints. getBest returns element 0 and
 * canInsert compares against the last element, so each list is taken to be ordered best first.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class ScoreTable {
  private final String storeName;
  private final String signature;
  private final Vector[] slots;
  private final int slotCapacity;

  public ScoreTable(
      String storeName,
      String signature,
      int slotCount,
      int slotCapacity,
      boolean debugMode) {
    this.storeName = storeName;
    this.slotCapacity = slotCapacity;
    this.signature = signature;
    this.slots = new Vector[slotCount];

    for (int slot = 0; slot < slotCount; slot++) {
      this.slots[slot] = new Vector(slotCapacity);
    }

    this.load();
  }

  public final ScoreEntry getBest(int slot) {
    return this.slots[slot].size() == 0
        ? null
        : (ScoreEntry) this.slots[slot].elementAt(0);
  }

  public final boolean canInsert(int slot, ScoreEntry entry) {
    int size;
    if ((size = this.slots[slot].size()) < this.slotCapacity) {
      return true;
    }
    // With the slot full, a new entry must beat the last, lowest-ranked one.
    ScoreEntry existing = (ScoreEntry) this.slots[slot].elementAt(size - 1);
    return entry.score > existing.score;
  }

  private void load() {
    RecordStore store = DisplayUtil.openStore(this.storeName, false, false);
    DataInputStream input;
    if ((input = DisplayUtil.openStream(store, 1)) != null) {
      try {
        String signature = input.readUTF();
        // A different signature or slot count leaves every slot empty.
        if (this.signature.equals(signature) && input.readInt() == this.slots.length) {
          for (int slot = 0; slot < this.slots.length; slot++) {
            int entriesInSlot = input.readInt();
            int validEntries = 0;
            for (int entry = 0; entry < entriesInSlot; entry++) {
              // Every stored entry is read to keep the stream aligned, but only the first
              // slotCapacity per slot are kept.
              ScoreEntry scoreEntry = new ScoreEntry(input.readUTF(), input.readInt(), input.readInt());
              if (validEntries < this.slotCapacity) {
                this.slots[slot].addElement(scoreEntry);
                validEntries++;
              }
            }
          }
        }
      } catch (IOException exception) {
      }
    }

    DisplayUtil.close(store, input, null);
  }
}
