package com.telrivia.floorplan;

import com.dorralio.AttributeWriter;
import com.dorralio.ChildWriter;
import com.dorralio.Element;
import com.dorralio.XmlWritable;

import java.io.Serializable;

public class Opening implements Element, XmlWritable, Serializable {
    /**
     * Default values are used for attributes that are missing on load.
     */
    public String style = "window";
    public float width = 0.75f;
    public Anchor anchor = Anchor.USER_LEFT;
    public int side = -1;

    /**
     * rightGap and leftGap are the distances from the opening to the two ends
     * of its wall side. The one chosen by the anchor holds the value set by
     * the user; the other one is recalculated when the side's length changes.
     */
    float rightGap = 1, leftGap = 1;

    @Override
    public Element getChild(String name) {
        return null;
    }

    public void copyFrom(Opening i) {
        style = i.style;
        width = i.width;
        rightGap = i.rightGap;
        leftGap = i.leftGap;
        anchor = i.anchor;
        side = i.side;
    }

    @Override
    public void writeAttributes(AttributeWriter out) {
        out.writeString("Style", style);
        out.writeFloat("W", width);
        // Only the anchored gap is stored; the other gap keeps its default until updateOffsets
        // recomputes it.
        if (anchor == Anchor.USER_LEFT)
            out.writeFloat("Left", leftGap);
        else
            out.writeFloat("Right", rightGap);
        out.writeInt("Side", side);
    }

    @Override
    public void writeChildren(ChildWriter out) {

    }

    @Override
    public void setAttribute(String key, String value) {
        if (key.equals("Style"))
            style = value;
        else if (key.equals("W"))
            width = Float.parseFloat(value);
        else if (key.equals("Left")) {
            leftGap = Float.parseFloat(value);
            // The anchor is taken from whichever gap attribute was present; if both are present,
            // the later one wins.
            anchor = Anchor.USER_LEFT;
        } else if (key.equals("Right")) {
            rightGap = Float.parseFloat(value);
            anchor = Anchor.USER_RIGHT;
        } else if (key.equals("Side"))
            side = Integer.parseInt(value);
    }
}
