/*
 * A list of furniture mapped to an XML element whose Item children are the pieces, with no
 * attributes of its own.
 */
package com.telrivia.floorplan;

import com.dorralio.AttributeWriter;
import com.dorralio.ChildWriter;
import com.dorralio.Element;
import com.dorralio.XmlWritable;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements Element, XmlWritable, Serializable {
    public ArrayList<Furniture> items = new ArrayList<>();

    @Override
    public Element getChild(String name) {
        Element result = null;
        if (name.equals("Item")) {
            Furniture item;
            // The new Furniture is appended before the reader fills its attributes, so items keep
            // file order; other child names return null.
            items.add(item = new Furniture());
            result = item;
        }
        return result;
    }

    @Override
    public void writeAttributes(AttributeWriter out) {
    }

    @Override
    public void writeChildren(ChildWriter out) {
        // Written in list order, the same order getChild rebuilds on reading.
        for (Furniture f : items)
            out.writeChild("Item", f);
    }

    @Override
    public void setAttribute(String key, String value) {
    }
}
