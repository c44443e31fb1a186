/*
 * Holds a single praise count.
 */
package com.ixralio.collegedaily.bean;

public class VoteBean {

    private int praises;

    public int getPraises() {
        return praises;
    }
}
