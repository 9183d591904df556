/*
 * One catalog entry of a course: name, size as text and a relative media link.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class CouserCataLogsItem implements Serializable {
//    "name": "0056",
//            "videoSize": "44.3",
//            "videoLink": "zxxt/00/00/00.mp3"
    public String name;
    public String videoSize;
    public String videoLink;
    /**
     * Has no key in the sample above; starts false and can mark the entry that is currently
     * playing.
     */
    public boolean isPlaying;

}
