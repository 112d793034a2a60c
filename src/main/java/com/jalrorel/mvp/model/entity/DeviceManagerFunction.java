package com.jalrorel.mvp.model.entity;

/**
 * One entry of a robot card's function grid: its label, icon, the layout type it is drawn with,
 * and the tag that tells the card which screen to open.
 */
public class DeviceManagerFunction {
    /** Drawn as a tappable entry; any other layout type is drawn as a split. */
    public static final int LAYOUT_TYPE_DATA = 0;

    public static final int DEVICE_FUNCTION_TAG_GO_SWEEP = 1;
    public static final int DEVICE_FUNCTION_TAG_GO_PHOTO = 2;
    public static final int DEVICE_FUNCTION_TAG_GO_DIVI = 3;
    public static final int DEVICE_FUNCTION_TAG_HISTORY = 4;

    private final String name;
    private final int image;
    private final int type;
    private final int tag;

    public DeviceManagerFunction(String name, int image, int type, int tag) {
        this.name = name;
        this.image = image;
        this.type = type;
        this.tag = tag;
    }

    public String getName() {
        return this.name;
    }

    public int getImage() {
        return this.image;
    }

    public int getType() {
        return this.type;
    }

    public int getTag() {
        return this.tag;
    }
}
