/*
 * Models a placed piece of furniture: model name, size with mirror and high flags, a color pair,
 * position with rotation, and a group number. It reads and writes itself as one XML element that
 * has attributes only and no children. copyFrom copies values into this instance's own nested
 * objects rather than sharing them.
 */
package com.telrivia.floorplan;

import com.dorralio.AttributeWriter;
import com.dorralio.ChildWriter;
import com.dorralio.Element;
import com.dorralio.XmlWritable;

import java.io.Serializable;

public class Furniture implements Element, XmlWritable, Serializable {
    public String model = "";
    public final Dimensions dimensions = new Dimensions();
    public final ColorPair colors = new ColorPair();
    public final Placement placement = new Placement();
    public int group = 0;

    @Override
    public Element getChild(String name) {
        return null;
    }

    public void copyFrom(Furniture item) {
        model = item.model;
        dimensions.copyFrom(item.dimensions);
        colors.copyFrom(item.colors);
        placement.copyFrom(item.placement);
        group = item.group;
    }

    @Override
    public void writeAttributes(AttributeWriter out) {
        out.writeString("Model", model);
        out.writeFloat("W", dimensions.size[0]);
        out.writeFloat("D", dimensions.size[1]);
        // Only the sign of scale is saved; reading the flag back sets scale to exactly -1.
        if (dimensions.scale < 0)
            out.writeFlag("Mirror");
        if (dimensions.high)
            out.writeFlag("High");
        // Colors are written as the alpha byte followed by the full ARGB value.
        out.writeString("Color1", String.format("#%02X%08X",
                this.colors.alpha[0] & 0xFF, this.colors.rgb[0]));
        // Color2 is left out when both its fields are zero.
        if (this.colors.rgb[1] != 0 || this.colors.alpha[1] != 0)
            out.writeString("Color2", String.format("#%02X%08X",
                    this.colors.alpha[1] & 0xFF, this.colors.rgb[1]));
        out.writeFloat("X", placement.x);
        out.writeFloat("Y", placement.y);
        // Rotation is held in radians and saved in degrees; setAttribute converts back.
        out.writeFloat("R", placement.rotation * (180 / (float) Math.PI));
        // A group of 0 or less counts as none and is not written.
        if (group > 0)
            out.writeInt("Group", group);
    }

    @Override
    public void writeChildren(ChildWriter out) {

    }

    @Override
    public void setAttribute(String key, String value) {
        if (key.equals("Model"))
            model = value;
        else if (key.equals("W"))
            dimensions.size[0] = Float.parseFloat(value);
        else if (key.equals("D"))
            dimensions.size[1] = Float.parseFloat(value);
        else if (key.equals("Mirror"))
            dimensions.scale = -1;
        else if (key.equals("High"))
            dimensions.high = true;
        else if (key.equals("Color1")) {
            // The value is read by position: characters 1-2 are the alpha byte, 3-4 (the ARGB's
            // own alpha) are skipped and 5-10 are RGB. For example, #80FF336699 gives alpha 0x80
            // and rgb 0xFF336699.
            colors.alpha[0] = Integer.parseInt(value.substring(1, 3), 16);
            this.colors.rgb[0] = Integer.parseInt(value.substring(5, 11), 16)
                    | 0xFF000000;
        } else if (key.equals("Color2")) {
            colors.alpha[1] = Integer.parseInt(value.substring(1, 3), 16);
            this.colors.rgb[1] = Integer.parseInt(value.substring(5, 11), 16)
                    | 0xFF000000;
        } else if (key.equals("X"))
            placement.x = Float.parseFloat(value);
        else if (key.equals("Y"))
            placement.y = Float.parseFloat(value);
        else if (key.equals("R"))
            placement.rotation = Float.parseFloat(value)
                    * ((float) Math.PI / 180);
        else if (key.equals("Group"))
            group = Integer.parseInt(value);
    }
}
