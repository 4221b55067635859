/*
 * One node of a serializable tree with an int id, a name, an expanded flag, a level and a list of
 * child nodes that holds the nesting. The level is stored as it is set and is not derived from the
 * node's position in the tree.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeNode implements Serializable {
    private int id = 0;
    private String name = "";
    private boolean expanded;
    private int level = 0;
    /**
     * Starts as an empty list, so a fresh node's getChildren returns a list. getChildren hands out
     * the live list, so adding to it changes this node.
     */
    private ArrayList<TreeNode> children = new ArrayList<TreeNode>();

    public TreeNode() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<TreeNode> children) {
        this.children = children;
    }

    private int connectedProducts;

    /**
     * Writes the same expanded flag that isExpanded reads.
     */
    public void setActive(boolean value) {
        expanded = value;
    }

    public void setConnectedProducts(int value) {
        connectedProducts = value;
    }
}
