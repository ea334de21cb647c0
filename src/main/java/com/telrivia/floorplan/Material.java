/*
 * A floor polygon with a pattern name, a color and a completion flag, saved after the polygon's
 * own attributes.
 */
package com.telrivia.floorplan;

import com.dorralio.AttributeWriter;
import com.dorralio.geometry.Polygon;

public class Material extends Polygon {
    public String pattern = "textile";
    public int color = 0xFFFFFFFF;
    public boolean complete = false;

    @Override
    public void writeAttributes(AttributeWriter out) {
        super.writeAttributes(out);
        out.writeString("Pattern", pattern);
        // Only the low 24 bits are saved, e.g. 0xFFF8E0B0 becomes #F8E0B0; reading ORs in
        // 0xFF000000, so alpha comes back opaque.
        out.writeString("Color", String.format("#%06X", color & 0xFFFFFF));
        if (complete)
            out.writeFlag("Complete");
    }

    @Override
    public void setAttribute(String key, String value) {
        // Every key reaches the polygon first, including this class's own keys.
        super.setAttribute(key, value);
        if (key.equals("Pattern"))
            pattern = value;
        else if (key.equals("Color"))
            color = Integer.parseInt(value.substring(1, 7), 16)
					| 0xff000000;
		else if (key.equals("Complete"))
			complete = true;
    }
}
