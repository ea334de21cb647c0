/*
 * Keeps a floor polygon and the openings on its sides, each side named by a corner id and running
 * from that corner to the next. Doors stay sorted by side id and, within a side, by position;
 * insertDoor keeps this order, and the neighbour lookups, updateOffsets and removeInvalid depend
 * on it. rightGap counts from a side's start corner and leftGap from its end corner. Only the
 * anchored gap is saved, so updateOffsets must run to rebuild the other one after loading or
 * reshaping the floor.
 */
package com.telrivia.floorplan;

import com.telrivia.core.Units;
import com.dorralio.AttributeWriter;
import com.dorralio.ChildWriter;
import com.dorralio.Element;
import com.dorralio.XmlWritable;
import com.dorralio.geometry.Corner;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Vector2;

import java.io.Serializable;
import java.util.ArrayList;

public class Wall implements Element, XmlWritable, Serializable {
    /**
     * Smallest door width, and the core of the smallest free stretch insertDoor accepts.
     */
    private static final float MINIMUM_PART = 0.3f;
    /**
     * Gap kept between a door and a neighbour or the side's end.
     */
    private static final float CLEARANCE = 0.01f;

    public String name = "";
    public boolean example = false;
    public Material floor = null;
    public ArrayList<Opening> doors = new ArrayList<>();

    /**
     * Scratch direction that computeDoorEnds overwrites on every call.
     */
    private final Vector2 cursor = new Vector2();

    /**
     * Leaves floor null until a Floor child is read or ensureFloor runs; the door methods
     * dereference it.
     */
    public Wall() {
    }

    public Wall(String id) {
        floor = new Material();
        floor.setRectangle(Units.roundLength(5), Units.roundLength(4));
        floor.color = 0xFFF8E0B0;
        name = id;
    }

    /**
     * Recalculates the gap on the side that is not anchored, from the current
     * length of each door's wall side.
     */
    public void updateOffsets() {
        // The side length is fetched only when the side id changes, which relies on doors being
        // grouped by side. For example, with side length 4, leftGap 1 and width 0.8, a
        // left-anchored door gets rightGap 2.2.
        int sideId = -1;
        float sideLength = 0;
        for (Opening o : doors) {
            if (o.side != sideId) {
                sideLength = floor.findCornerById(o.side).distanceToNext();
                sideId = o.side;
            }
            if (o.anchor == Anchor.USER_LEFT)
                o.rightGap = sideLength - o.leftGap - o.width;
            else
                o.leftGap = sideLength - o.rightGap - o.width;
        }
    }

    /**
     * Unlike the id constructor, this does not round the 5 by 4 size through Units.
     */
    public void ensureFloor() {
        if (floor == null) {
            floor = new Material();
            floor.setRectangle(5, 4);
        }
    }

    /**
     * End of the previous door on the same side, or 0 when there is none; it uses that door's
     * rightGap, so that gap must be current.
     */
    private float endOfPrevious(Opening o, int index) {
        float result = 0;
        if (index >= 1) {
            Opening prev = doors.get(index - 1);
            if (prev.side == o.side)
                result = prev.rightGap + prev.width;
        }
        return result;
    }

    /**
     * True for the first door in the list or on its side, or when the previous door is
     * right-anchored; anchorRight refuses every other door.
     */
    public boolean isLeftEdge(int index) {
        boolean result = false;
        if (index == 0)
            result = true;
        else {
            Opening o = doors.get(index), prev = doors.get(index - 1);
            if (prev.side != o.side || prev.anchor == Anchor.USER_RIGHT)
                result = true;
        }
        return result;
    }

    /**
     * True for the last door in the list or on its side, or when the next door is left-anchored;
     * anchorLeft refuses every other door.
     */
    public boolean isRightEdge(int index) {
        boolean result = false;
        if (index == doors.size() - 1)
            result = true;
        else {
            Opening o = doors.get(index), next = doors.get(index + 1);
            if (next.side != o.side || next.anchor == Anchor.USER_LEFT)
                result = true;
        }
        return result;
    }

    /**
     * Start of the next door on the same side. Otherwise it returns the side length rebuilt from
     * this door's gaps and width, which needs both gaps to be current.
     */
    private float startOfNext(Opening o, int index) {
        float result = o.rightGap + o.width + o.leftGap;
        if (index < doors.size() - 1) {
            Opening next = doors.get(index + 1);
            if (next.side == o.side)
                result = next.rightGap;
        }
        return result;
    }

    public float leftGapOf(Opening o) {
        return o.leftGap;
    }

    public float rightGapOf(Opening o) {
        return o.rightGap;
    }

    /**
     * Returns -1 when no side lies within maxDist or there is no room. Otherwise it returns the
     * new door's index when write is set, or 0 when it is only testing.
     */
    public int insertDoor(Point point, float width, float maxDist,
            boolean write) {
        Corner edge = floor.findCornerNearEdge(point, maxDist);
        int result = -1;
        if (edge != null) {
            Corner next = edge.getNext();
            int id = edge.getCornerId();
            Point test = new Point();
            test.setIntersectionWithDirection(point, edge, next);

            // Clamp the projected position to the side's length
            float nextLen = edge.distanceToNext();
            float distInc = test.distanceTo(edge);
            float distDec = test.distanceTo(next);
            // The farther corner tells which end the point may have overshot. For example, with
            // length 4, distInc 4.5 and distDec 0.5, distInc becomes 4; a point before the start
            // corner becomes 0.
            if (distInc > distDec) {
                if (distInc > nextLen)
                    distInc = nextLen;
            } else {
                if (distDec > nextLen)
                    distInc = 0;
            }

            // Is there room for the door?

            int index = 0;
            // Skips sides with lower ids, relying on the sort by side.
            while (index < doors.size()
                    && doors.get(index).side < id)
                ++index;
            boolean collision = false;
            float spaceLeft = 0, spaceRight = nextLen;
            boolean prevUserLeft = false, nextUserRight = false;

            // Check against following doors
            while (index < doors.size() && doors.get(index).side == id) {
                Opening cmp = doors.get(index);
                // The first door starting at or after the point ends the free stretch, and its
                // anchor is kept for choosing the new door's anchor.
                if (distInc <= cmp.rightGap) {
                    spaceRight = cmp.rightGap;
                    nextUserRight = (cmp.anchor == Anchor.USER_RIGHT);
                    break;
                }
                ++index;
                // A point past that door's start but before its end lies inside it.
                if (distInc < cmp.rightGap + cmp.width) {
                    collision = true;
                    break;
                }
            }

            // Check against preceding doors
            if (!collision && index >= 1
                    && (doors.get(index - 1)).side == id) {
                Opening cmp = doors.get(index - 1);
                spaceLeft = cmp.rightGap + cmp.width;
                prevUserLeft = (cmp.anchor == Anchor.USER_LEFT);
            }
            // At least 0.32 of free length is needed, whatever width was asked for.
            if (spaceRight - spaceLeft < MINIMUM_PART + 2 * CLEARANCE)
                collision = true;

            if (collision == false) {
                if (write == true) {
                    Opening door = new Opening();
                    // A narrow stretch shrinks the door to fill it minus clearance. For example, a
                    // free stretch from 1.0 to 1.6 with width 0.9 gives width 0.58 and rightGap
                    // 1.01.
                    if (spaceRight - spaceLeft < width + 2 * CLEARANCE) {
                        door.width = spaceRight - spaceLeft - 2 * CLEARANCE;
                        door.rightGap = spaceLeft + CLEARANCE;
                    } else {
                        door.width = width;
                        // Otherwise the door is centred on the point and pushed inward near a
                        // neighbour. For example, a free stretch from 0 to 4 with width 0.9 and
                        // the point at 0.3 gives rightGap 0.01.
                        if (distInc - (door.width * 0.5f) - CLEARANCE < spaceLeft)
                            door.rightGap = spaceLeft + CLEARANCE;
                        else if (distInc + (door.width * 0.5f) + CLEARANCE > spaceRight)
                            door.rightGap = spaceRight - door.width - CLEARANCE;
                        else
                            door.rightGap = distInc - (door.width * 0.5f);
                    }
                    door.leftGap = nextLen - door.rightGap - door.width;
                    // With length 4, the point at 1 and no neighbours, the door becomes
                    // USER_RIGHT.
                    if (nextUserRight == true || (prevUserLeft != true && distInc < 0.5f * nextLen))
                        door.anchor = Anchor.USER_RIGHT;
                    else
                        door.anchor = Anchor.USER_LEFT;
                    door.side = id;
                    doors.add(index, door);
                    result = index;
                }
                else
                    result = 0; // 0 = true
            }
        }
        return result;
    }

    /**
     * Keeps the anchored end fixed and moves the other end. The width is raised to 0.3 first
     * (TOO_SMALL) or cut to fit before the neighbour with clearance (TOO_BIG), and the clamped
     * width is still applied.
     */
    public FitResult resizeFromLeft(int index, float width) {
        FitResult result = FitResult.OK;
        Opening o = doors.get(index);
        if (o.anchor == Anchor.USER_LEFT) {
            float limit = endOfPrevious(o, index);
            if (width < MINIMUM_PART) {
                result = FitResult.TOO_SMALL;
                width = MINIMUM_PART;
            } else if (o.rightGap + o.width - width - CLEARANCE < limit) {
                result = FitResult.TOO_BIG;
                width = o.rightGap + o.width - CLEARANCE - limit;
            }
            o.rightGap += o.width - width;
            o.width = width;
        } else {
            float limit = startOfNext(o, index);
            if (width < MINIMUM_PART) {
                result = FitResult.TOO_SMALL;
                width = MINIMUM_PART;
            } else if (o.rightGap + width + CLEARANCE > limit) {
                result = FitResult.TOO_BIG;
                width = limit - (o.rightGap + CLEARANCE);
            }
            o.leftGap += o.width - width;
            o.width = width;
        }
        return result;
    }

    /**
     * Removes doors whose side is gone or that no longer fit, and returns true if any were
     * removed. limit is the end of the last kept right-anchored door on the side, and
     * left-anchored doors must start clear of it.
     */
    public boolean removeInvalid() {
        Opening o;
        boolean result = false;
        float sideLength = 0;
        float limit = 0;
        int sideId = -1;
        int doorNo = 0;
        while (doorNo < doors.size()) {
            o = doors.get(doorNo);
            boolean remove = false;
            if (o.side != sideId) {
                Corner corner = floor.findCornerById(o.side);
                // sideId stays unchanged, so later doors on the same missing side are removed too.
                if (corner == null)
                    remove = true;
                else {
                    sideLength = corner.distanceToNext();
                    limit = 0;
                    sideId = o.side;
                }
            }
            if (remove == false) {
                if (o.anchor == Anchor.USER_LEFT) {
                    if (sideLength - o.leftGap - o.width - CLEARANCE < limit)
                        remove = true;
                } else {
                    if (o.rightGap + o.width + CLEARANCE > sideLength)
                        remove = true;
                    else
                        limit = o.rightGap + o.width;
                }
            }
            if (remove == true) {
                // doorNo does not advance, because the next door shifts into this index.
                doors.remove(doorNo);
                result = true;
            } else
                ++doorNo;
        }
        return result;
    }

    /**
     * newGap becomes the new rightGap, and leftGap moves the opposite way so the sum is kept. For
     * example, rightGap 1, width 1, leftGap 2 and newGap 1.5 give gaps of 1.5 and 1.5.
     */
    public FitResult anchorRight(int index, float newGap) {
        FitResult result = FitResult.OK;
        if (isLeftEdge(index) == false)
            result = FitResult.FORBIDDEN;
        else {
            Opening o = doors.get(index);
            float limit = endOfPrevious(o, index);
            float limit1 = startOfNext(o, index);
            if (o.width + newGap + CLEARANCE > limit1) {
                result = FitResult.TOO_BIG;
                newGap = limit1 - o.width - CLEARANCE;
            } else if (newGap - CLEARANCE < limit) {
                result = FitResult.TOO_SMALL;
                newGap = limit + CLEARANCE;
            }
            o.leftGap -= newGap - o.rightGap;
            o.rightGap = newGap;
            o.anchor = Anchor.USER_RIGHT;
        }
        return result;
    }

    /**
     * newGap becomes the new leftGap. The door must end clearance before the next door (TOO_SMALL)
     * and start clearance after the previous one (TOO_BIG); with no next door, the first check
     * only demands newGap of 0.01.
     */
    public FitResult anchorLeft(int index, float newGap) {
        FitResult result = FitResult.OK;
        if (isRightEdge(index) == false)
            result = FitResult.FORBIDDEN;
        else {
            Opening o = doors.get(index);
            float limit = endOfPrevious(o, index);
            float limit1 = startOfNext(o, index);
            if (o.rightGap + o.width - newGap + o.leftGap + CLEARANCE > limit1) {
                result = FitResult.TOO_SMALL;
                newGap = o.rightGap + o.width + o.leftGap + CLEARANCE - limit1;
            } else if (o.rightGap - newGap + o.leftGap - CLEARANCE < limit) {
                result = FitResult.TOO_BIG;
                newGap = o.rightGap + o.leftGap - CLEARANCE - limit;
            }
            o.rightGap -= newGap - o.leftGap;
            o.leftGap = newGap;
            o.anchor = Anchor.USER_LEFT;
        }
        return result;
    }

    /**
     * Fills p1 and p2 from the anchored gap alone, so a stale opposite gap does no harm. frame
     * moves both ends inward, and line shifts both along cursor after rotate90Ccw. It returns
     * false and leaves the points untouched when the side is missing.
     */
    public boolean computeDoorEnds(Opening o, float frame, float line, Point p1,
            Point p2) {
        Corner corner = floor.findCornerById(o.side);
        boolean result = false;
        if (corner != null) {
            Corner next = corner.getNext();
            cursor.setFromPoints(corner, next);
            if (o.anchor == Anchor.USER_LEFT) {
                cursor.setLength(o.leftGap + o.width);
                p1.copyFrom(next);
                p1.subtract(cursor);
            } else {
                cursor.setLength(o.rightGap);
                p1.copyFrom(corner);
                p1.add(cursor);
            }
            p2.copyFrom(p1);
            cursor.setLength(o.width);
            p2.add(cursor);
            if (frame != 0) {
                cursor.setLength(frame);
                p1.add(cursor);
                p2.subtract(cursor);
            }
            if (line != 0) {
                cursor.rotate90Ccw();
                cursor.setLength(line);
                p1.add(cursor);
                p2.add(cursor);
            }
            result = true;
        }
        return result;
    }

    @Override
    public Element getChild(String name) {
        Element result = null;
        if (name.equals("Floor")) {
            result = floor = new Material();
        } else if (name.equals("Door")) {
            // Doors are appended in file order, which writeChildren preserves, so a saved list
            // keeps its sort.
            Opening o = new Opening();
            doors.add(o);
            result = o;
        }
        return result;
    }

    @Override
    public void writeAttributes(AttributeWriter out) {
        out.writeString("Name", name);
    }

    @Override
    public void writeChildren(ChildWriter out) {
        out.writeChild("Floor", floor);
        for (Opening o : doors)
            out.writeChild("Door", o);
    }

    @Override
    public void setAttribute(String key, String value) {
        // Example is only read; writeAttributes saves the name alone.
        if (key.equals("Name"))
            name = value;
        else if (key.equals("Example"))
            example = true;
    }
}
