package com.telbenix.emoji.model;

import java.io.Serializable;

/**
 * The version object inside index answers; the app reads none of its fields.
 */
public class VersionBean implements Serializable {
}
