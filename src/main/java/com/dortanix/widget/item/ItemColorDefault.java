package com.dortanix.widget.item;

/**
 * A background colour: cS alone is a flat colour (cC = cE = -1), otherwise a cS → cC → cE gradient.
 */
public class ItemColorDefault {
    public int cS, cC, cE;

    public ItemColorDefault(int color) {
        this(color, -1, -1);
    }

    public ItemColorDefault(int cS, int cC, int cE) {
        this.cS = cS;
        this.cC = cC;
        this.cE = cE;
    }
}
