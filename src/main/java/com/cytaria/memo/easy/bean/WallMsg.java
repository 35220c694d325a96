/*
 * The tag is fixed at construction and read only through getTag.
 */
package com.cytaria.memo.easy.bean;

/**
 * Sticky EventBus message of the day/night switch: tag 123 = day, 124 = night.
 */
public class WallMsg {
    private final int tag;

    public WallMsg(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
