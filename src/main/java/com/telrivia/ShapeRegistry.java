/*
 * Static registry of PlanSymbol instances keyed by their names, filled at class load with twelve
 * symbols; order lists the names in registration order. Openings pick a symbol through their style
 * string: getDepth and drawShape look one up, and drawAll walks a wall's doors, computes each
 * door's end points and hands them to that symbol's prepare.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.SparseArray;

import com.telrivia.floorplan.Opening;
import com.telrivia.floorplan.Wall;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ShapeRegistry {
    private static HashMap shapesByName = null;
    static final SparseArray shadowShaders = new SparseArray();
    public static ArrayList order = null;

    static {
        shapesByName = new HashMap();
        order = new ArrayList();
        register(new WindowSymbol());
        register(new FloorWindowSymbol());
        register(new HingedDoorLeft());
        register(new HingedDoorRight());
        register(new FloorWindowLeft());
        register(new FloorWindowRight());
        register(new HingedGlassDoorLeft());
        register(new HingedGlassDoorRight());
        register(new HatchSymbol());
        register(new PassageSymbol());
        register(new SlidingDoorLeft());
        register(new SlidingDoorRight());
    }

    /**
     * A duplicate name would replace the map entry but appear twice in order, so names must be
     * unique.
     */
    private static void register(PlanSymbol symbol) {
        shapesByName.put(symbol.getName(), symbol);
        order.add(symbol.getName());
    }

    /**
     * An unknown or null style has depth 0.
     */
    public static float getDepth(Opening opening) {
        PlanSymbol symbol = (PlanSymbol) shapesByName.get(opening.style);
        return null != symbol ? symbol.getDepth() : 0.0f;
    }

    public static void drawShape(Canvas canvas, RectF rect, String style) {
        PlanSymbol symbol = (PlanSymbol) shapesByName.get(style);
        // An unknown or null style draws nothing.
        if (null != symbol)
            symbol.drawAt(canvas, rect);
    }

    private final static Point scratchA = new Point();
    private final static Point scratchB = new Point();

    public static void drawAll(Canvas canvas, Transform trafo, Wall wall, int color, int background) {
        // dark shadow on bright colors, light shadow on dark ones
        int shadow = ((0xFF & color) * 11 + (0xFF & (color >> 8)) * 59 + (0xFF & (color >> 16)) * 30 >= 9600) ? 0x40000000 : 0x30FFFFFF;
        for (int i = 0; i < wall.doors.size(); i++) {
            Opening opening = (Opening) wall.doors.get(i);
            // scratchA and scratchB are shared statics, filled by computeDoorEnds and read right after,
            // so this is not reentrant.
            if (wall.computeDoorEnds(opening, 0, 0, scratchA, scratchB)) {
                PlanSymbol symbol = (PlanSymbol) shapesByName.get(opening.style);
                // Doors with an unregistered style are skipped silently.
                if (null != symbol)
                    symbol.prepare(canvas, trafo, scratchA, scratchB, shadow, background, i);
            }
        }
    }
}
