package com.dortanix.widget.view;

/**
 * Mode of the home pages: DEFAULT, or RING while editing (icons jiggle).
 */
public enum StatusView {
    DEFAULT, RING
}
