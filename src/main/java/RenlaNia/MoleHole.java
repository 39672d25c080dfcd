package RenlaNia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One of the nine holes and the mole or item in it. Types are the columns of the stage table:
 * 4, 5 and 10 take 1, 2 and 5 hits, 6 must not be hit, 7 is hit only with its helmet on, 8, 12
 * and 13 show a key and take 1, 2 and 5 hits on it, 9 gives power and 11 gives coins.
 */
public final class MoleHole {
    /**
     * Hits each type needs, indexed by type; 0 for those that should not be hit.
     */
    private static final byte[] typeHits = {0, 0, 0, 0, 1, 2, 0, 1, 1, 0, 5, 0, 2, 5};
    /**
     * Animation strip of each mole type, indexed by type.
     */
    private static final byte[] typeStrips = {0, 0, 0, 0, 1, 2, 0, 4, 5, 0, 3, 0, 6, 7};
    /**
     * -1 while the hole is empty.
     */
    private byte type = -1;
    private byte hitsLeft;
    private byte linkedHole = -1;
    private short stay;
    /**
     * When the mole came up, in ms.
     */
    private long spawnTime;

    /**
     * A mole rises to stay delay ms; a shown-key mole also links this hole to its target.
     */
    public void spawn(byte type, byte target, short delay) {
        this.type = type;
        hitsLeft = typeHits[type];
        stay = delay;
        if (type == 8 || type == 12 || type == 13) {
            linkedHole = target;
        }
        spawnTime = System.currentTimeMillis();
    }

    public byte getLinkedHole() {
        return linkedHole;
    }

    public void setLinkedHole(byte linkedHole) {
        this.linkedHole = linkedHole;
    }

    public boolean isIdle() {
        return type == -1 && linkedHole == -1;
    }

    public boolean canBeTarget() {
        return isIdle();
    }

    /**
     * When the stay is over the mole leaves; one that should have been hit costs power.
     */
    public void update(ScoreKeeper score, MoleHole partner) {
        if (type != -1 && age() >= stay) {
            if (typeHits[type] > 0) {
                score.penalty();
            }
            leave(partner);
        }
    }

    /**
     * The hit lands on the partner when one is given, else on this hole.
     */
    public void finishHit(ScoreKeeper score, MoleHole partner) {
        if (partner == null) {
            takeHit(score, null);
        } else {
            partner.takeHit(score, this);
        }
    }

    private void takeHit(ScoreKeeper score, MoleHole partner) {
        if (type == -1) {
            score.miss();
        } else if (type == 6 || type == 7 && !isHelmetOn()) {
            score.penalty();
            leave(partner);
        } else if (type == 9) {
            score.addPower((byte) 20);
            leave(partner);
        } else if (type == 11) {
            score.addMoney((byte) 5);
            leave(partner);
        } else {
            hitsLeft -= score.getHammer();
            if (hitsLeft <= 0) {
                score.beat(typeHits[type]);
                leave(partner);
            }
        }
    }

    /**
     * The mole goes, and a linked hole loses its link on both sides.
     */
    private void leave(MoleHole partner) {
        type = -1;
        linkedHole = -1;
        if (partner != null) {
            partner.linkedHole = -1;
        }
    }

    private long age() {
        return System.currentTimeMillis() - spawnTime;
    }

    /**
     * The helmet is on and off in turns, 500 ms each, on first.
     */
    private boolean isHelmetOn() {
        return age() / 500 % 2 == 0;
    }

    /**
     * Draws the mole or item standing on the hole centre (x, y).
     */
    public void draw(Graphics g, int x, int y, Image[] animeImages, Image powerFull, Image moneyIcon,
            Image iconHoleCut, Image moneyIcon2, Image moneyIcon3) {
        if (type == -1) {
            return;
        }
        if (type == 9) {
            g.drawImage(powerFull, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        } else if (type == 11) {
            long turn = age() / 100 % 3;
            g.drawImage(turn == 0 ? moneyIcon : turn == 1 ? moneyIcon2 : moneyIcon3, x, y,
                    Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            // Frame 1 once hurt or while the helmet is off, else frame 0.
            int frame = hitsLeft < typeHits[type] || type == 7 && !isHelmetOn() ? 1 : 0;
            g.setClip(x - 17, y - 39, 34, 39);
            g.drawImage(animeImages[typeStrips[type]], x - 17 - frame * 34, y - 39,
                    Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 128, 128);
            if (linkedHole != -1) {
                g.setColor(0);
                g.drawString(Integer.toString(linkedHole + 1), x + 17, y - 39, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(iconHoleCut, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }
}
