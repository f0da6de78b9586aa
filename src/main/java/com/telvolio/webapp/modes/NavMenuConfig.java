package com.telvolio.webapp.modes;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a navigation popup menu; an entry's id says what it does (100 share, 200 scan).
 */
public class NavMenuConfig {
    /**
     * This starts as an empty list, so a menu built without entries has nothing to show rather
     * than a null list.
     */
    private List<NavigtionMenu> navigtionMenu = new ArrayList<>();

    public List getNavigtionMenu() {
        return navigtionMenu;
    }

    public static class NavigtionMenu {
        private int id;

        public int getId() {
            return id;
        }
    }
}
