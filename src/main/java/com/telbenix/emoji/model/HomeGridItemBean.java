/*
 * Wraps a list of home list items that starts empty, ready for adding.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeGridItemBean implements Serializable {

    public List<HomeListItemBean> gridItemBeans = new ArrayList<>();
}
