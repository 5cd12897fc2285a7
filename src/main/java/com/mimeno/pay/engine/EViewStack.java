/*
 * Ordered list of page ids with the current page first. pushView removes the id and every id in
 * front of it before adding it at the front, so revisiting a page unwinds the list to it instead
 * of adding a duplicate.
 */
package com.mimeno.pay.engine;

import java.util.LinkedList;

public class EViewStack {

    private LinkedList<Integer> views = new LinkedList<Integer>();

    /**
     * Returns the id beneath the front, or -1 when fewer than two ids exist. It removes nothing,
     * so callers pair it with romoveFirst.
     */
    public Integer popView() {
        int viewID = -1;
        if (views.size() > 1) {
            viewID = views.get(1);
        }
        return viewID;
    }

    public void romoveFirst() {
        if (views.size() > 1) {
            views.removeFirst();
        }
    }

    public void pushView(Integer view) {
        popSome(view);
        push(view);
    }

    public void clear() {
        views.clear();
    }

    public int size() {
        return views.size();
    }

    public void remove(Integer view) {
        views.remove(view);
    }

    private void push(Integer view) {
        views.addFirst(view);
    }

    private void popSome(Integer view) {

        // Example: with views [103, 102, 100], pushing 100 finds index 2, so three removals empty
        // the list before 100 is added. An id that is absent gives index -1, so nothing is
        // removed.
        int num = views.indexOf(view) + 1;
        for (int i = 0; i < num; i++) {
            if (!views.isEmpty()) {
                views.removeFirst();
            }
        }
    }

    public LinkedList<Integer> getViews() {
        return views;
    }

}
