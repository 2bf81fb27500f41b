// Stand-in of the Paper 1.21 API; see README.
package org.bukkit;

/**
 * Only UI_BUTTON_CLICK exists here; Paper defines every game sound.
 */
public enum Sound {
    UI_BUTTON_CLICK
}
