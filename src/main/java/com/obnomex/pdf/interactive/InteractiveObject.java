/*
 * Base for rectangular regions on a PDF page that can be hit-tested and serialised. The corners
 * x1, y1, x2, y2 are in the coordinates of a page of pageWidth by pageHeight. scale maps them to
 * canvas coordinates left, top, right and bottom, which contains and the centre getters read, so
 * scale must run before hit-testing. toJson writes the same type/page/b layout the JSON
 * constructor reads, plus the hash and any subclass spec data.
 */
package com.obnomex.pdf.interactive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InteractiveObject {

    public static enum ObjectType {
        BOX,
        CROSSWORD
    }

    protected ObjectType type;

    protected int pageWidth;
    protected int pageHeight;

    protected int x1;
    protected int y1;
    protected int x2;
    protected int y2;
    /**
     * Canvas-space bounds; they stay 0 until scale is called.
     */
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;


    protected double scaleX = 1.0d;
    protected double scaleY = 1.0d;

    protected boolean selected = false;

    protected Object tag;

    /**
     * Cache for getHash, filled on first use.
     */
    protected String hash;

    public InteractiveObject(ObjectType type) {
        this.type = type;
    }

    public InteractiveObject(JSONObject data) throws JSONException {
        JSONObject page = data.getJSONObject("page");
        // Any type string other than "CROSSWORD" becomes BOX.
        this.type = data.getString("type").equals("CROSSWORD") ? InteractiveObject.ObjectType.CROSSWORD : InteractiveObject.ObjectType.BOX;
        this.pageWidth = page.getInt("w");
        this.pageHeight = page.getInt("h");
        // Order in "b" is x1, y1, x2, y2, the same order toJson writes.
        JSONArray boxData = data.getJSONArray("b");
        x1 = boxData.getInt(0);
        y1 = boxData.getInt(1);
        x2 = boxData.getInt(2);
        y2 = boxData.getInt(3);
    }

    public abstract String computeHash();

    public String getHash() {
        // Computed once; a later init call does not change the cached value.
        if (hash == null) {
            hash = computeHash();
        }
        return hash;
    }

    public Object getTag() {
        return tag;
    }

    public int getCenterX() {
        // Shifting right by 1 halves the sum, so left 100 and right 301 give 200.
        return (left + right) >> 1;
    }

    public int getCenterY() {
        return (top + bottom) >> 1;
    }

    public ObjectType getType() {
        return type;
    }

    public void select() {
        selected = true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }

    protected void init(int pageWidth, int pageHeight, int x1, int y1, int x2, int y2) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        // The check runs after the fields are assigned, so the object is already changed when it
        // throws.
        if (x1 > x2 || y1 > y2 || pageHeight < 1 || pageWidth < 1) {
            throw new IllegalArgumentException();
        }
    }

    public void scale(int newCanvasWidth, int newCanvasHeight) {
        // For example, a 600x800 page on a 300x400 canvas gives scale 0.5 on both axes, and x1 =
        // 101 becomes round(50.5) = 51.
        scaleX = (double) newCanvasWidth / (double) pageWidth;
        scaleY = (double) newCanvasHeight / (double) pageHeight;

        left = (int) Math.round(scaleX * x1);
        top = (int) Math.round(scaleY * y1);
        right = (int) Math.round(scaleX * x2);
        bottom = (int) Math.round(scaleY * y2);

        int pageDrawWidth = (int) Math.round(scaleX * pageWidth);
        int pageDrawHeight = (int) Math.round(scaleY * pageHeight);
    }

    public boolean contains(float x, float y) {
        // Edges are inclusive on all four sides.
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    public static String typeName(ObjectType t) {
        switch (t) {
            case CROSSWORD:
                return "CROSSWORD";
            default:
                return "BOX";
        }
    }

    protected abstract JSONObject buildSpecData() throws JSONException;

    public JSONObject getSpecData() throws JSONException {
        return null;
    }

    public final JSONObject toJson() {
        try {
            JSONObject r = new JSONObject();

            r.put("type", typeName(type));

            JSONObject page = new JSONObject();
            page.put("w", pageWidth);
            page.put("h", pageHeight);
            r.put("page", page);

            JSONArray b = new JSONArray();
            b.put(x1);
            b.put(y1);
            b.put(x2);
            b.put(y2);
            r.put("b", b);

            // computeHash is called directly, so the cached hash is neither used nor filled here.
            r.put("hash", computeHash());

            JSONObject spec = buildSpecData();
            if (spec != null) {
                r.put("specData", spec);
            }

            return r;
        } catch (Throwable e) {
            return null;
        }
    }



    public boolean accepts(JSONObject specData) {
        return true;
    }


}
