/*
 * Result whose body under showapi_res_body holds a plain list of strings.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

public class PoetryBean implements Serializable {

    public Body showapi_res_body;

    public static class Body {
        public List<String> list;
    }
}
