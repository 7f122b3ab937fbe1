// Stand-in for the light reflection liveness sequence (native research module, not in the tree):
// a sequence of screen colours, each shown for the flash duration.
package com.qualevik.research.clrmodule;

public class ClrSequence {

    private final int flashDuration;
    private final int[] colors;

    public ClrSequence(int flashDuration, int[] colors) {
        this.flashDuration = flashDuration;
        this.colors = colors;
    }

    public int getFlashDuration() {
        return flashDuration;
    }

    public int[] getSequenceAsHex() {
        return colors;
    }
}
