/*
 * Envelope with code, message and a data list of T; subclasses here pass themselves as T.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

public class GenericsBaseBean<T> implements Serializable {

    public int code;
    public List<T> data;
    public String message;


}
