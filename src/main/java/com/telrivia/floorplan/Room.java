/*
 * An item list that also carries a name and a room label, saved as attributes after the inherited,
 * empty list attributes.
 */
package com.telrivia.floorplan;

import com.dorralio.AttributeWriter;

public class Room extends ItemList {
    public String name = "", room = "";
    public boolean example = false;

    @Override
    public void writeAttributes(AttributeWriter out) {
        super.writeAttributes(out);
        out.writeString("Name", name);
        out.writeString("Room", room);
    }

    @Override
    public void setAttribute(String key, String value) {
        // Example is only read; writeAttributes never writes it.
        super.setAttribute(key, value);
        if (key.equals("Name"))
            name = value;
        else if (key.equals("Room"))
            room = value;
        else if (key.equals("Example"))
            example = true;
    }
}
